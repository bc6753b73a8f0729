/*
 * Shows a device's scheduled modes as a vertical list of rows under an add row, reusing row views
 * between refreshes. Child 0 is always the add row; children 1..n hold the modes in order, each
 * tagged with a Holder caching its text views. Clicks post OpenScheduledModeEditorEvent on the
 * default EventBus, carrying null from the add row and the mode from a mode row. setDevice stores
 * the device and refreshes; update() does nothing until a device is set.
 */
package com.component.kinetic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.kinetic.R;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.OpenScheduledModeEditorEvent;
import com.component.kinetic.model.ScheduledMode;
import com.component.kinetic.model.Time;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScheduledModeList extends LinearLayout {
    private View newScheduledModeView;
    private List<ScheduledMode> scheduledModes = new ArrayList<>();
    private WifiDevice device;

    public ScheduledModeList(final Context context) {
        super(context);
        init(context);
    }

    public ScheduledModeList(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScheduledModeList(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(LinearLayout.VERTICAL);

        newScheduledModeView = LayoutInflater.from(context).inflate(R.layout.view_add_scheduled_mode, this, false);
        newScheduledModeView.findViewById(R.id.addScheduledModeContainer).setOnClickListener(v -> {
            EventBus.getDefault().post(new OpenScheduledModeEditorEvent(null));
        });
        addView(newScheduledModeView);
    }

    public void setDevice(final WifiDevice device) {
        this.device = device;

        update();
    }

    public void update() {
        if (device != null) {
            scheduledModes.clear();
            // Copies the device's current list, so rendering works from the modes returned at this
            // call.
            scheduledModes.addAll(device.getScheduledModes());

            final int scheduledModeCount = scheduledModes.size();
            // Trimming rows first means the loop below either finds an existing row or runs past
            // the end and inflates a new one.
            removeRedundantViews(scheduledModeCount);

            // The add row is hidden once the mode count reaches the device's maximum.
            final boolean shouldShowButton = scheduledModeCount < device.getMaxScheduledModesNumber();
            newScheduledModeView.setVisibility(shouldShowButton ? VISIBLE : GONE);

            final Context context = getContext();

            final LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < scheduledModeCount; i++) {
                Holder holder;
                // Offset by one to skip the add row at index 0. A null result means no row exists
                // yet for this mode, so one is inflated, tagged and appended.
                final View scheduledModeView = getChildAt(i + 1);
                if (scheduledModeView != null) {
                    holder = (Holder) scheduledModeView.getTag();
                } else {
                    final View view = inflater.inflate(R.layout.view_scheduled_mode, this, false);
                    holder = new Holder(view.findViewById(R.id.button));
                    view.setTag(holder);
                    addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                renderScheduledMode(context, holder, scheduledModes.get(i));
            }
        }
    }

    private void renderScheduledMode(final Context context, final Holder holder, final ScheduledMode scheduledMode) {
        holder.time.setText(String.format("%s - %s", Time.format(context, scheduledMode.getStartTime()), Time.format(context, scheduledMode.getEndTime())));
        holder.name.setText(device.getFanModeName(context, scheduledMode.getFanMode()));
        // Set again on every render, so a reused row opens the mode it currently shows rather than
        // the one it first displayed.
        holder.button.setOnClickListener(view -> EventBus.getDefault().post(new OpenScheduledModeEditorEvent(scheduledMode)));
    }

    private void removeRedundantViews(final int scheduledModeCount) {
        final int childCount = getChildCount();
        // Mode rows start at index 1, so index count+1 is the first surplus row. Example: with 5
        // children (add row plus 4 modes) and 2 modes, 5-2-1 = 2 views are removed starting at
        // index 3.
        final int firstIndex = scheduledModeCount + 1;
        if (childCount > firstIndex) {
            removeViews(firstIndex, childCount - scheduledModeCount - 1);
        }
    }

    private static class Holder {
        private final TextView time;
        private final TextView name;
        private final View button;

        /**
         * The row's button view itself is made clickable, and both text views are looked up inside
         * it.
         */
        private Holder(final View button) {
            this.button = button;
            button.setClickable(true);
            time = (TextView) button.findViewById(R.id.time);
            name = (TextView) button.findViewById(R.id.name);
        }
    }
}
