/*
 * Fans out each MagnaDeviceDelegate callback to a list of registered observers, so one delegate
 * slot can feed many listeners. Observers are held only through weak references, so registering
 * here does not keep them alive. addObserver and removeObserver replace observers_ with a fresh
 * list rather than editing it. Every callback loops over the list in registration order, forwards
 * to each observer still alive, and afterwards calls cleanupObservers if it met a cleared
 * reference.
 */
package com.component.kinetic.magnasdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MagnaDeviceDelegateBus implements MagnaDeviceDelegate
{
    // Copy-on-write: every change builds a new list and swaps it in,
    // so a loop that is iterating over the previous list is not disturbed.

    ArrayList<WeakReference<MagnaDeviceDelegate>> observers_ = new ArrayList<>();

    /**
     * Package-private, so instances are made only from within com.component.kinetic.magnasdk; the
     * list starts empty.
     */
    MagnaDeviceDelegateBus()
    {
    }

    /**
     * Keeps only references whose referent is still reachable, reusing the same reference objects,
     * so the survivors keep their relative order.
     */
    private void cleanupObservers()
    {
        ArrayList<WeakReference<MagnaDeviceDelegate>> tmpObservers = observers_;
        observers_ = new ArrayList<>();

        // Copy all still alive observers to the new list.
        for (WeakReference<MagnaDeviceDelegate> weak_ref : tmpObservers)
        {
            MagnaDeviceDelegate agent = weak_ref.get();
            if (agent != null)
            {
                observers_.add(weak_ref);
            }
        }
    }

    /**
     * Duplicates are judged by identity (==), not equals, so adding the same object twice leaves
     * one entry; an observer added from inside a callback first hears the next event, not the one
     * being dispatched.
     */
    public void addObserver(MagnaDeviceDelegate agent)
    {
        // The list holds weak references, so compare against their referents.
        boolean already_added = false;
        for (WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            if (ref.get() == agent)
            {
                already_added = true;
                break;
            }
        }

        if (!already_added)
        {
            ArrayList<WeakReference<MagnaDeviceDelegate>> tmpObservers = new ArrayList<>();
            tmpObservers.addAll(observers_);
            observers_ = tmpObservers;

            WeakReference<MagnaDeviceDelegate> new_ref = new WeakReference<>(agent);
            observers_.add(new_ref);
        }
    }

    /**
     * Matches by identity and keeps every other reference; an absent object leaves the contents
     * unchanged, and passing null drops all cleared references, the same result as
     * cleanupObservers.
     */
    public void removeObserver(MagnaDeviceDelegate agent)
    {
        ArrayList<WeakReference<MagnaDeviceDelegate>> tmpObservers = observers_;
        observers_ = new ArrayList<>();

        for (WeakReference<MagnaDeviceDelegate> ref : tmpObservers)
        {
            if (agent != ref.get())
            {
                observers_.add(ref);
            }
        }
    }

    /**
     * Each callback uses the same pattern: the for-each reads observers_ once, so an observer
     * removed during dispatch that sits later in that list still receives this event.
     */
    @Override
    public void magnaDidError(String err_msg)
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidError(err_msg);
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            // Runs after the loop and only when a cleared reference was seen, so an event with all
            // observers alive builds no new list; it rereads observers_, keeping any adds or
            // removes made during dispatch.
            cleanupObservers();
        }
    }

    @Override
    public void magnaDidConnectToHost(String host_name)
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidConnectToHost(host_name);
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    @Override
    public void magnaDidChangeState(MagnaEnum.SocketState curr_state)
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidChangeState(curr_state);
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    /**
     * The same array and len go to every observer in turn, so a change one observer makes to the
     * array is seen by the observers after it.
     */
    @Override
    public void magnaDidReceiveData(byte[] data, int len)
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidReceiveData(data, len);
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    @Override
    public void magnaDidReceiveDeliveryReceipt(int magna_call)
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidReceiveDeliveryReceipt(magna_call);
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    @Override
    public void magnaDidSynchronizeTimestamp()
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidSynchronizeTimestamp();
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    @Override
    public void magnaDidVarsChange()
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidVarsChange();
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    @Override
    public void magnaDidVarsChangeEE()
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaDidVarsChangeEE();
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    @Override
    public void magnaTickTimer()
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaTickTimer();
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

    /**
     * As in every callback here, an exception thrown by an observer leaves the loop, so later
     * observers miss the event and the cleanup step is skipped.
     */
    @Override
    public void magnaUpdateBoostDisplay()
    {
        boolean has_dead_refs = false;
        for(WeakReference<MagnaDeviceDelegate> ref : observers_)
        {
            MagnaDeviceDelegate curr_agent = ref.get();

            if (curr_agent != null)
            {
                curr_agent.magnaUpdateBoostDisplay();
            }
            else
                has_dead_refs = true;
        }

        // Remove refs to any observers who have died.
        if (has_dead_refs)
        {
            cleanupObservers();
        }
    }

}
