package com.selvitia.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.component.kinetic.magnasdk.StandInMagnaUnit;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.SvaraDevice;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.standin.StandInBleUnit;
import com.selvitia.standin.StandInUnits;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the real app under Robolectric as a user would: the launcher activity from the manifest,
 * then taps, typing, back and waiting, following every activity the app starts or finishes (the
 * part Android's activity manager plays). {@link #screen()} prints what the user would see.
 * Used by {@link StartApp} (the start command) and by tests.
 */
public final class AppDriver {
    private static final String DEVICE_LIST = "com.selvitia.wrapper.activity.DeviceListActivity";

    private enum State { RESUMED, PAUSED, STOPPED }

    /** One activity in the back stack, with who started it and how, for delivering its result. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Entry caller;
        State state = State.RESUMED;
        Object[] pendingResult; // {request intent, result code, result data}

        Entry(ActivityController<? extends Activity> c, Intent intent, int requestCode, Entry caller) {
            this.controller = c;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** A step that cannot be done on this screen (no such view, disabled, bad syntax). */
    public static final class StepError extends IllegalArgumentException {
        StepError(String message) {
            super(message);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private boolean closed;
    private int toastsSeen;

    private AppDriver() {}

    /** Puts the stand-in units of -Dunits in range and starts the manifest's launcher activity. */
    public static AppDriver launch() {
        return launch(System.getProperty("units", ""));
    }

    /** The same with the stand-in units given (comma list, e.g. "calima,sky"; "" for none). */
    public static AppDriver launch(String units) {
        AppDriver d = new AppDriver();
        StandInUnits.install(d.app, units);
        Intent main = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(d.app.getPackageName());
        ResolveInfo ri = d.app.getPackageManager().resolveActivity(main, 0);
        if (ri == null || ri.activityInfo == null) {
            throw new IllegalStateException("no launcher activity in the manifest of " + d.app.getPackageName());
        }
        main.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        d.open(main, -1, null);
        d.settle();
        return d;
    }

    /** Stores a Bluetooth unit as the add flow does: the product name, the unit's address as its id. */
    public static void storeUnit(String name, String address, int pin) {
        SvaraDevice device = new SvaraDevice();
        device.setName(name);
        device.setDeviceId(address);
        device.setAddress(address);
        device.setPin(pin);
        device.generateId(device);
        SvaraDatabaseStorage.getInstance(RuntimeEnvironment.getApplication()).writeAddedDevice(device);
    }

    /** Deletes every unit that any component stored, as a fresh install has none. */
    public static void forgetStoredUnits() {
        for (VolutionComponent component : VolutionBusinessModule.getInstance().getVolutionComponentsManager().getVolutionComponents()) {
            for (VolutionDevice device : component.getVolutionDatabaseStorage().readAddedDevices()) {
                component.getVolutionDatabaseStorage().deleteAddedDevice(device.getId(), () -> { }, error -> { });
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- steps ------------------------------------------------------------------------------

    /**
     * Runs one step written as tap:X, type:X=text, done:X, set:X=N, swipe:X, back, wait:SECONDS or
     * leave:UNIT (the stand-in unit of that kind goes out of range; magna: it is switched off).
     */
    public void step(String step) {
        String s = step.trim();
        int colon = s.indexOf(':');
        String verb = colon < 0 ? s : s.substring(0, colon).trim();
        String arg = colon < 0 ? "" : s.substring(colon + 1);
        switch (verb) {
            case "tap": tap(arg.trim()); break;
            case "type": {
                int eq = arg.indexOf('=');
                if (eq < 0) throw new StepError("type needs type:X=text, got '" + step + "'");
                type(arg.substring(0, eq).trim(), arg.substring(eq + 1));
                break;
            }
            case "done": done(arg.trim()); break;
            case "back": back(); break;
            case "rotate": recreate(); break;
            case "swipe": swipe(arg.trim()); break;
            case "set": {
                int eq = arg.indexOf('=');
                if (eq < 0) throw new StepError("set needs set:X=N, got '" + step + "'");
                try {
                    set(arg.substring(0, eq).trim(), Integer.parseInt(arg.substring(eq + 1).trim()));
                } catch (NumberFormatException e) {
                    throw new StepError("set needs a whole number, got '" + step + "'");
                }
                break;
            }
            case "leave": {
                if (arg.trim().equals("magna") && StandInMagnaUnit.current() != null) {
                    StandInMagnaUnit.current().close(); // the Kinetic unit is switched off
                    break;
                }
                if (StandInUnits.unit(arg.trim()) == null) throw new StepError("no unit '" + arg.trim() + "' in range");
                StandInUnits.unit(arg.trim()).setInRange(false);
                break;
            }
            case "slide": {
                int eq = arg.indexOf('=');
                double percent;
                try {
                    percent = Double.parseDouble(arg.substring(eq + 1).trim());
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    throw new StepError("slide needs slide:X=PERCENT, got '" + step + "'");
                }
                slide(arg.substring(0, eq).trim(), percent);
                break;
            }
            case "away": away(arg.trim()); break;
            case "wait": {
                double seconds;
                try {
                    seconds = Double.parseDouble(arg.trim());
                } catch (NumberFormatException e) {
                    throw new StepError("wait needs wait:SECONDS, got '" + step + "'");
                }
                waitSeconds(seconds);
                break;
            }
            default:
                throw new StepError("unknown step '" + step + "' (tap:X, type:X=text, done:X, set:X=N, slide:X=PERCENT, swipe:X, back, wait:SECONDS, leave:UNIT, away:UNIT)");
        }
    }

    /**
     * Clicks the visible, enabled view with that id name or text as a finger would: the clickable
     * view on top at its centre takes the click (the view itself, its row, or a clickable overlay);
     * a row of a ListView gets an item click.
     */
    public void tap(String idOrText) {
        View v = view(idOrText);
        View hit = null;
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            hit = hit(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
        }
        if (hit != null && !(hit instanceof AdapterView)) {
            if (!hit.isEnabled()) throw new StepError("'" + idOrText + "' is disabled");
            hit.performClick();
        } else {
            clickUp(v);
        }
        settle();
    }

    /** Without a layout to hit: the view, a clickable overlay, its first clickable parent, or its ListView row. */
    /** Moves the slider (SeekBar) or turns the wheel (NumberPicker) with that id name to n. */
    public void set(String idOrText, int n) {
        View v = view(idOrText);
        if (v instanceof SeekBar) {
            ((SeekBar) v).setProgress(n);
        } else if (v instanceof NumberPicker) {
            // as a finger turns the wheel: the scroll starts, the value changes, the scroll settles
            NumberPicker picker = (NumberPicker) v;
            NumberPicker.OnScrollListener scroll = ReflectionHelpers.getField(picker, "mOnScrollListener");
            if (scroll != null) scroll.onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            int old = picker.getValue();
            picker.setValue(n);
            NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
            if (listener != null && old != picker.getValue()) listener.onValueChange(picker, old, picker.getValue());
            if (scroll != null) scroll.onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
        } else {
            throw new StepError("'" + idOrText + "' is a " + v.getClass().getSimpleName() + ", not a slider or picker");
        }
        settle();
    }

    /** Swipes away the RecyclerView row that holds the view, as the list's ItemTouchHelper sees a finger do. */
    public void swipe(String idOrText) {
        View row = view(idOrText);
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        if (!(row.getParent() instanceof RecyclerView)) throw new StepError("'" + idOrText + "' is not in a list");
        RecyclerView list = (RecyclerView) row.getParent();
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                    callback.setAccessible(true);
                    ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                settle();
                return;
            }
        }
        throw new StepError("the list of '" + idOrText + "' cannot be swiped");
    }

    private static void clickUp(View v) {
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.isClickable()) {
                t.performClick();
                return;
            }
            View over = overlay(t);
            if (over != null) {
                over.performClick();
                return;
            }
            if (t.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) t.getParent();
                int pos = list.getPositionForView(t);
                list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    /** The clickable view that a touch at (x, y) in the window reaches: top child first. */
    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View h = hit(g.getChildAt(i), x, y);
                if (h != null) return h;
            }
        }
        return v.isClickable() ? v : null;
    }

    /**
     * Touches the seek bar with that id name (or the one inside that view) at the given percent of
     * its track and lifts the finger there, as a user sets a slider.
     */
    public void slide(String idOrText, double percent) {
        AbsSeekBar bar = seekBar(view(idOrText));
        if (bar == null) throw new StepError("'" + idOrText + "' is not a slider");
        float x = bar.getPaddingLeft() + (float) (percent / 100) * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static AbsSeekBar seekBar(View v) {
        if (v instanceof AbsSeekBar) return (AbsSeekBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsSeekBar bar = seekBar(((ViewGroup) v).getChildAt(i));
                if (bar != null) return bar;
            }
        }
        return null;
    }

    /** The stand-in unit of that kind (-Dunits) goes out of range. */
    public void away(String kind) {
        StandInBleUnit unit = StandInUnits.unit(kind);
        if (unit == null) throw new StepError("no stand-in unit '" + kind + "' in range");
        unit.goAway();
        settle();
    }

    /** Replaces the text of the EditText with that id name, text or hint. */
    public void type(String idOrText, String text) {
        View v = view(idOrText);
        if (!(v instanceof EditText)) {
            throw new StepError("'" + idOrText + "' is a " + v.getClass().getSimpleName() + ", not a text field");
        }
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
    }

    /** The keyboard's Done key in the EditText with that id name, text or hint. */
    public void done(String idOrText) {
        View v = view(idOrText);
        if (!(v instanceof EditText)) {
            throw new StepError("'" + idOrText + "' is a " + v.getClass().getSimpleName() + ", not a text field");
        }
        ((EditText) v).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** The back key: the top dialog's if one shows, else the activity's. */
    public void back() {
        checkOpen();
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
        } else if (current().getClass().getName().equals(DEVICE_LIST)) {
            // DeviceListActivity.onBackPressed ends the process with System.exit(0), which would end this JVM.
            System.out.println("(back on the device list: the app closes)");
            closed = true;
            return;
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** The screen in front is rebuilt from its saved state, as after a rotation. */
    public void recreate() {
        checkOpen();
        stack.get(stack.size() - 1).controller.recreate();
        settle();
    }

    /** Lets time pass: real time for background threads and the same on the main looper's clock. */
    public void waitSeconds(double seconds) {
        long left = Math.round(seconds * 1000);
        while (left > 0 && !closed) {
            long slice = Math.min(50, left);
            try {
                Thread.sleep(slice);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            left -= slice;
            settle();
        }
    }

    /**
     * The user leaves the app: every screen is paused, stopped and destroyed, top first, and the
     * work they leave on the main looper runs (a test's end, so the next test starts clean).
     */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            pause(e);
            stop(e);
            e.controller.destroy();
        }
        stack.clear();
        closed = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // ---- what is on screen ------------------------------------------------------------------

    /** The activity in front, or null once the app is closed. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public boolean isClosed() {
        return closed;
    }

    /** The visible view with that id name (or text, content description, hint): top dialog first. */
    public View view(String idOrText) {
        checkOpen();
        List<View> roots = new ArrayList<>();
        Dialog d = topDialog();
        if (d != null) roots.add(d.getWindow().getDecorView());
        roots.add(current().getWindow().getDecorView());
        View disabled = null;
        for (View root : roots) {
            List<View> views = new ArrayList<>();
            collect(root, views);
            for (int how = 0; how < 5; how++) {
                for (View v : views) {
                    if (!matches(v, idOrText, how)) continue;
                    if (enabled(v)) return v;
                    if (disabled == null) disabled = v;
                }
            }
        }
        if (disabled != null) throw new StepError("'" + idOrText + "' is disabled");
        throw new StepError("no view '" + idOrText + "' on " + current().getClass().getSimpleName()
                + (d != null ? " or its dialog" : ""));
    }

    /** The screen as text: activity, its view tree, a showing dialog, new toasts. */
    public String screen() {
        if (closed || current() == null) return "(the app is closed)\n";
        StringBuilder sb = new StringBuilder(current().getClass().getSimpleName()).append('\n');
        dump(current().getWindow().getDecorView(), 1, false, sb);
        Dialog d = topDialog();
        if (d != null) {
            sb.append("-- dialog ").append(d.getClass().getSimpleName()).append(" --\n");
            dump(d.getWindow().getDecorView(), 1, false, sb);
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            sb.append("-- toast").append(toasts - toastsSeen > 1 ? " (latest of " + (toasts - toastsSeen) + ")" : "")
                    .append(": \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
            toastsSeen = toasts;
        }
        return sb.toString();
    }

    private void dump(View v, int depth, boolean inContent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        inContent |= v.getId() == android.R.id.content;
        String id = idName(v);
        CharSequence text = text(v);
        CharSequence desc = v.getContentDescription();
        // Inside the window's content: views with an id, text or a check state. Around it (status
        // bar, toolbars of the theme): only what has text or a description.
        boolean show = v.getId() != android.R.id.content && (inContent
                ? id != null || text != null || checkable(v)
                : text != null || (desc != null && desc.length() > 0));
        if (show) {
            sb.append("  ".repeat(depth)).append(simpleName(v));
            if (id != null) sb.append(" #").append(id);
            if (text != null) sb.append(" \"").append(oneLine(text)).append('"');
            else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                sb.append(" hint:\"").append(oneLine(((EditText) v).getHint())).append('"');
            }
            if (text == null && desc != null && desc.length() > 0) sb.append(" desc:\"").append(oneLine(desc)).append('"');
            if (checkable(v)) sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            if (v.isActivated()) sb.append(" [activated]");
            if (!v.isEnabled()) sb.append(" [disabled]");
            if (v instanceof ImageView) sb.append(((ImageView) v).getDrawable() != null ? " [image]" : " [no image]");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), show ? depth + 1 : depth, inContent, sb);
        }
    }

    // ---- navigation: what Android's activity manager does ------------------------------------

    /** Idles the main looper and follows started/finished activities until nothing changes. */
    private void settle() {
        for (int round = 0; round < 100 && !closed; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<IntentForResult> started = drainStarted();
            if (!started.isEmpty()) {
                Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                for (IntentForResult s : started) open(s.intent, s.requestCode, caller);
                continue;
            }
            if (removeFinished()) continue;
            if (stack.isEmpty()) {
                System.out.println("(the last screen closed: the app closes)");
                closed = true;
                return;
            }
            if (!resumeTop()) return;
        }
    }

    /** Activities started since the last look, oldest first, with their request codes. */
    private List<IntentForResult> drainStarted() {
        // In Robolectric the activity's and the application's lists are one Instrumentation log
        // (startActivity with an application context lands there too); both are read to miss none.
        List<IntentForResult> out = new ArrayList<>();
        IntentForResult r;
        while (current() != null && (r = shadowOf(current()).getNextStartedActivityForResult()) != null) out.add(0, r);
        while ((r = shadowOf(app).getNextStartedActivityForResult()) != null) out.add(0, r);
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            boolean known = false;
            for (IntentForResult o : out) known |= o.intent == i;
            if (!known) out.add(0, new IntentForResult(i, -1));
        }
        return out;
    }

    private void open(Intent intent, int requestCode, Entry caller) {
        Class<? extends Activity> cls = appActivity(intent);
        if (cls == null) {
            System.out.println("(opens outside the app: " + intent + "; the user comes back)");
            if (requestCode >= 0 && caller != null && stack.contains(caller)) {
                pause(caller);
                caller.pendingResult = new Object[] {intent, Activity.RESULT_CANCELED, null};
            }
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Entry e : stack) e.activity().finish();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() != cls) continue;
                for (int j = i + 1; j < stack.size(); j++) stack.get(j).activity().finish();
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    stack.get(i).controller.newIntent(intent);
                    return;
                }
                stack.get(i).activity().finish();
                break;
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) pause(below);
        Intent explicit = new Intent(intent).setClassName(app, cls.getName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, explicit).create();
        if (c.get().isFinishing()) {
            // finish() in onCreate: Android goes straight to onDestroy; what it started comes next.
            c.destroy();
            return;
        }
        c.start().postCreate(null).resume().visible().topActivityResumed(true);
        stack.add(new Entry(c, intent, requestCode, caller));
        if (below != null) stop(below);
    }

    /**
     * Removes finished activities as Android does: paused, the one now on top resumed (with the
     * result it asked for), then stopped and destroyed.
     */
    private boolean removeFinished() {
        List<Entry> gone = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity().isFinishing()) continue;
            pause(e);
            stack.remove(i);
            if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
                e.caller.pendingResult = new Object[] {
                    e.intent, shadowOf(e.activity()).getResultCode(), shadowOf(e.activity()).getResultIntent()};
            }
            gone.add(e);
        }
        if (gone.isEmpty()) return false;
        if (!stack.isEmpty()) resumeTop();
        for (Entry e : gone) {
            stop(e);
            e.controller.destroy();
        }
        return true;
    }

    /** Brings the top activity back: onRestart/onStart, then its pending result, then onResume. */
    private boolean resumeTop() {
        Entry t = stack.get(stack.size() - 1);
        if (t.state == State.RESUMED) return false;
        if (t.state == State.STOPPED) t.controller.restart();
        if (t.pendingResult != null) {
            Object[] r = t.pendingResult;
            t.pendingResult = null;
            shadowOf(t.activity()).receiveResult((Intent) r[0], (Integer) r[1], (Intent) r[2]);
        }
        t.controller.resume().topActivityResumed(true);
        t.state = State.RESUMED;
        return true;
    }

    private static void pause(Entry e) {
        if (e.state == State.RESUMED) {
            e.controller.topActivityResumed(false).pause();
            e.state = State.PAUSED;
        }
    }

    private static void stop(Entry e) {
        if (e.state == State.PAUSED) {
            e.controller.stop();
            e.state = State.STOPPED;
        }
    }

    /** The app's activity class the intent opens, or null when it leaves the app. */
    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null) return null;
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (!cn.getPackageName().equals(app.getPackageName())) return null;
        try {
            return (Class<? extends Activity>) Class.forName(cn.getClassName(), true, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            // On a device: the app crashes the same way.
            throw new IllegalStateException("the app starts " + cn.getClassName() + ", which is not in the build", e);
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    private void checkOpen() {
        if (closed || current() == null) throw new StepError("the app is closed");
    }

    /** The dialog in front, if one is showing. */
    private static Dialog topDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) return latest;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** how: 0 id name, 1 text, 2 text ignoring case and spaces around, 3 content description, 4 hint. */
    private static boolean matches(View v, String q, int how) {
        switch (how) {
            case 0: return q.equals(idName(v));
            case 1: return v instanceof TextView && q.equals(String.valueOf(((TextView) v).getText()));
            case 2: return v instanceof TextView && q.trim().equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim());
            case 3: return v.getContentDescription() != null && q.equals(v.getContentDescription().toString());
            default: return v instanceof TextView && ((TextView) v).getHint() != null
                    && q.equals(((TextView) v).getHint().toString());
        }
    }

    /** A clickable view drawn over this one in the same parent (a row's touch overlay), or null. */
    private static View overlay(View v) {
        if (!(v.getParent() instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v.getParent();
        for (int i = g.indexOfChild(v) + 1; i < g.getChildCount(); i++) {
            View o = g.getChildAt(i);
            if (o.getVisibility() == View.VISIBLE && o.isClickable() && o.getLeft() <= v.getLeft() && o.getTop() <= v.getTop()
                    && o.getRight() >= v.getRight() && o.getBottom() >= v.getBottom()) {
                return o;
            }
        }
        return null;
    }

    /** Enabled, and so is the row or button that takes its click. */
    private static boolean enabled(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (!p.isEnabled()) return false;
            if (p.isClickable()) return true;
        }
        return true;
    }

    /** Checkable and meant to be: MaterialButton and MaterialCardView say so with isCheckable(). */
    private static boolean checkable(View v) {
        if (!(v instanceof Checkable)) return false;
        try {
            return (Boolean) v.getClass().getMethod("isCheckable").invoke(v);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return true;
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static CharSequence text(View v) {
        if (!(v instanceof TextView)) return null;
        CharSequence t = ((TextView) v).getText();
        return t == null || t.length() == 0 ? null : t;
    }

    private static String simpleName(View v) {
        Class<?> c = v.getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass(); // anonymous: the class it extends
        return c.getSimpleName();
    }

    private static String oneLine(CharSequence s) {
        return s.toString().replace("\n", "\\n");
    }
}
