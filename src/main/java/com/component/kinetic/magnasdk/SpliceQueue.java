/*
 * Nodes link through next_ and prev_, and each mutator keeps head_, tail_ and size_ in step with
 * those links. The splice methods relink existing nodes taken from another queue without
 * allocating, and adjust that queue's head, tail and size as well. The iterator keeps the node it
 * will return next (pre_) and the node it last returned (node_), so remove() can unlink the
 * current node and iteration resumes at its successor. validateState walks the links to check
 * these invariants.
 */
package com.component.kinetic.magnasdk;

import java.util.Iterator;

//------------------------------------------------------------------------------
// SpliceQueue
//------------------------------------------------------------------------------
/**
 *  A doubly linked queue. It supports removal of elements while iterating,
 *  as well as splice*() methods that move nodes over from another queue.
 */
public class SpliceQueue<T> implements Iterable<T> {
	
    //--------------------------------------------------------------------
    // SpliceQueueIterator
    //--------------------------------------------------------------------
    /**
     *  Custom Iterator class for SpliceQueue.
     */
	public class SpliceQueueIterator implements Iterator<T> {
		
		/**
		 * pre_ is used only while node_ is null: at the start, and after a remove().
		 */
		SpliceQueue<T>.Node pre_;
		SpliceQueue<T>.Node node_;
		
		public SpliceQueueIterator(SpliceQueue<T> queue) {
			// For an empty queue pre_ starts as null, so hasNext() is false straight away.
			pre_ = queue.head_;
			node_ = null;
		}
		
		@Override
		public T next() {		
			// After a remove() node_ is null and pre_ holds the removed node's successor; e.g. for
			// a, b, c: next gives a, remove, and the next call gives b.
			if (node_ != null) {
				node_ = node_.next_;
				if ( node_ != null ) {
					return node_.value_;
				}
			}
			else if (pre_ != null) {
				node_ = pre_;
				pre_ = null;
				if ( node_ != null ) {
					return node_.value_;
				}
			}
			
			// At the end this returns null rather than throwing, so a stored null cannot be told
			// apart from the end.
			return null;
		}

		@Override
		public boolean hasNext() {
			if ( pre_ != null || (node_ != null && node_.next_ != null) )  {
				return true;
			}
			
			return false;
		}

		@Override
		public void remove() {
			// remove() needs a preceding next() with no remove() in between; otherwise node_ is
			// null and an IllegalStateException is thrown.
			Node node = node_;
			if (node != null) {
				pre_ = node.next_;
				node_ = null;
				/* Fix up head and tail of the queue */
				if (head_ == node) {
					head_ = node.next_;
					if (head_ == null) {
						tail_ = null;
					}
				}
				else if (tail_ == node) {
					tail_ = node.prev_;
				}
				--size_;
				// The neighbours are joined around the node before its own links are cleared, so
				// the chain stays intact.
				if (node.next_ != null) {
					node.next_.prev_ = node.prev_;
				}
				if (node.prev_ != null) {
					node.prev_.next_ = node.next_;
				}
				node.prev_ = null;
				node.next_ = null;
			}
			else {
				throw new IllegalStateException();
			}
		}

	}
	 
    private class Node {
        T value_;
        Node next_;
        Node prev_;

        Node(T x) { value_ = x; }
    }

    private SpliceQueue<T>.Node head_;
    private SpliceQueue<T>.Node tail_;
    private int size_;
	
    //--------------------------------------------------------------------
    // pushBack
    //--------------------------------------------------------------------
	/**
	 *  Adds an object to the back of the SpliceQueue.
	 */
    public void pushBack(T x) {
        // When the queue is empty the new node becomes both head and tail; otherwise it is linked
        // after the old tail.
        Node node = new Node(x);
        if (head_ == null) {
            head_ = node;
            tail_ = node;
        }
        else {
            node.prev_ = tail_;
            tail_.next_ = node;
            tail_ = node;
        }
        ++size_;
    }
	
    //--------------------------------------------------------------------
    // pushFront
    //--------------------------------------------------------------------
	/**
	 *  Adds an object to the front of the SpliceQueue.
	 */
    public void pushFront(T x) {
        Node node = new Node(x);
        if (head_ == null) {
            head_ = node;
            tail_ = node;
        }
        else {
            // Mirror of pushBack: the new node is linked before the old head.
            node.next_ = head_;
            head_.prev_ = node;
            head_ = node;
        }
        ++size_;
    }
	
    //--------------------------------------------------------------------
    // spliceBackAllOf
    //--------------------------------------------------------------------
	/**
	 *  Splices all objects in another SpliceQueue of same type into back
	 *  of this queue.
	 */
    public void spliceBackAllOf(SpliceQueue<T> sq) {
        // An empty target takes the source's whole chain, null ends included if the source is
        // empty too; either way the source ends up empty with size 0.
        if (head_ == null) {
            head_ = sq.head_;
            tail_ = sq.tail_;
            sq.head_ = null;
            sq.tail_ = null;
        }
        else if (sq.head_ != null) {
            // The source's first node is joined to this tail, and its prev_ is set back to this
            // tail.
            tail_.next_ = sq.head_;
            tail_.next_.prev_ = tail_;
            tail_ = sq.tail_;
            sq.head_ = null;
            sq.tail_ = null;
        }
        size_ += sq.size_;
        sq.size_ = 0;
    }
	
    //--------------------------------------------------------------------
    // spliceBackFromFrontOf
    //--------------------------------------------------------------------
	/**
	 *  Splices first object in another SpliceQueue of same type into back
	 *  of this queue.
	 */
    public void spliceBackFromFrontOf(SpliceQueue<T> sq) {
        // Takes the source's first node; an empty source leaves both queues untouched.
        if (sq.isEmpty()) {
            return;
        }
        else if (head_ == null) {
            head_ = sq.head_;
            if (sq.head_.next_ != null) {
                sq.head_ = sq.head_.next_;
                sq.head_.prev_ = null;
            }
            else {
                sq.head_ = null;
                sq.tail_ = null;
            }
            // The moved node's next_ is cut so that it no longer reaches into the source; its
            // prev_ was already null because it was the source's head.
            head_.next_ = null;
            tail_ = head_;
        }
        else {
            // The source's head is unhooked and its new head's prev_ cleared before the moved node
            // is linked after this tail and given a null next_.
            tail_.next_ = sq.head_;
            if (sq.head_.next_ != null) {
                sq.head_ = sq.head_.next_;
                sq.head_.prev_ = null;
            }
            else {
                sq.tail_ = null;
                sq.head_ = null;
            }
            tail_.next_.prev_ = tail_;
            tail_ = tail_.next_;
            tail_.next_ = null;
        }
        ++size_;
        --sq.size_;
    }
	
    //--------------------------------------------------------------------
    // spliceBackFromBackOf
    //--------------------------------------------------------------------
	/**
	 *  Splices last object in another SpliceQueue of same type into back
	 *  of this queue.
	 */
    public void spliceBackFromBackOf(SpliceQueue<T> sq) {
        // Takes the source's last node; the source's new tail gets a null next_, and an empty
        // source leaves both queues untouched.
        if (sq.isEmpty()) {
            return;
        }
        else if (head_ == null) {
            head_ = sq.tail_;
            tail_ = head_;
            if (sq.tail_.prev_ != null) {
                sq.tail_.prev_.next_ = null;
                sq.tail_ = sq.tail_.prev_;
            }
            else {
                sq.head_ = null;
                sq.tail_ = null;
            }
            // The moved node was the source's tail, so its next_ is already null; only prev_ needs
            // clearing here.
            head_.prev_ = null;
        }
        else {
            tail_.next_ = sq.tail_;
            if (sq.tail_.prev_ != null) {
                sq.tail_.prev_.next_ = null;
                sq.tail_ = sq.tail_.prev_;
            }
            else {
                sq.tail_ = null;
                sq.head_ = null;
            }
            tail_.next_.prev_ = tail_;
            tail_ = tail_.next_;
            tail_.next_ = null;
        }

        ++size_;
        --sq.size_;

    }
	
    //--------------------------------------------------------------------
    // isEmpty
    //--------------------------------------------------------------------
	/**
	 *  Returns true if the SpliceQueue contains no elements.
	 */
    public boolean isEmpty() {
        // Emptiness is judged from head_, not size_; validateState checks that the two agree.
        return head_==null;
    }
	
    //--------------------------------------------------------------------
    // validateState
    //--------------------------------------------------------------------
	/**
	 *  Validates the state of the SpliceQueue.
	 */
    public void validateState() {
        // Checks that empty means both ends null, that the ends have no outer links, and that a
        // single node means size 1.
        if (size_ == 0) {
            if (head_ != null || tail_ != null) {
                throw new IllegalStateException();
            }
        }
        else if (head_ == null || tail_ == null) {
            throw new IllegalStateException();
        }
        else if (head_.prev_ != null) {
            throw new IllegalStateException();
        }
        else if (tail_.next_ != null) {
            throw new IllegalStateException();
        }
        else if (head_ == tail_) {
            if (size_ != 1) {
                throw new IllegalStateException();
            }
        }
        else {
            // Otherwise every forward link is walked, checking each back link and that the last
            // node is the tail, then the node count is compared with size_.
            int count = 0;
            Node n = head_;
            while (n != null) {
                if (n.next_==null) {
                    if (n != tail_)
                        throw new IllegalStateException();
                }
                else {
                    if (n.next_.prev_ != n)
                        throw new IllegalStateException();
                }
                n = n.next_;
                ++count;
            }
            if (count != size_) {
                throw new IllegalStateException();
            }
        }
    }
	
    //--------------------------------------------------------------------
    // size
    //--------------------------------------------------------------------
	/**
	 *  Returns the number of objects contained in the SpliceQueue.
	 */
    public int size() {
        return size_;
    }

    //--------------------------------------------------------------------
    // clear
    //--------------------------------------------------------------------
	/**
	 *  Clears all objects from the SpliceQueue.
	 */
    public void clear() {
        Node n = head_;
        // Every link is broken so that no node points to another, then the ends and size are
        // reset.
        while (n != null) {
            n.prev_ = null;
            Node next = n.next_;
            n.next_ = null;
            n = next;
        }
        head_ = null;
        tail_ = null;
        size_ = 0;
    }
	
    //--------------------------------------------------------------------
    // front
    //--------------------------------------------------------------------
	/**
	 *  Returns a reference to the first object in the SpliceQueue.
	 */
    public T front() {
        // Precondition: the queue is not empty; with head_ null this throws NullPointerException
        // (the same holds for back()).
        return head_.value_;
    }
	
    //--------------------------------------------------------------------
    // back
    //--------------------------------------------------------------------
	/**
	 *  Returns a reference to the last object in the SpliceQueue.
	 */
    public T back() {
        return tail_.value_;
    }

    //--------------------------------------------------------------------
    // contains
    //--------------------------------------------------------------------
	/**
	 *  Returns true if the specified object is in the SpliceQueue.
	 */
    public boolean contains(T x) {
        Node n = head_;
        while (n != null) {
            // Calls the stored value's equals, so every element is assumed non-null.
            if (n.value_.equals(x))
                return true;
            else
                n = n.next_;
        }
        return false;
    }

    //--------------------------------------------------------------------
    // removeAll
    //--------------------------------------------------------------------
	/**
	 *  Removes all instances of an object from the SpliceQueue.
	 */
    public void removeAll(T x) {
        Iterator<T> it = iterator();
        // Iterator removal lets the scan continue after each match; e.g. a, x, x, b with x gives
        // a, b.
        while (it.hasNext()) {
            T cmp = it.next();
            if (cmp.equals(x)) {
                it.remove();
            }
        }
    }
	
    //--------------------------------------------------------------------
    // iterator
    //--------------------------------------------------------------------
	/**
	 *  Returns an Iterator<T> for use in iterating items in the queue.
	 */
	@Override
	public Iterator<T> iterator() {
		// Each call starts a new iterator at the current head.
		return new SpliceQueueIterator(this);
	}
	
}
