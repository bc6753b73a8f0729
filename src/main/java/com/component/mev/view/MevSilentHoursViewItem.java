package com.component.mev.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;

import java.util.Locale;

/**
 * One silent-hours slot in the list: its time range and the weekdays it applies to.
 */
public class MevSilentHoursViewItem extends LinearLayout {
    @BindView(R.id.time)
    protected TextView mVentProfileTime;

    @BindView(R.id.days)
    protected TextView mActivePeriod;

    @BindView(R.id.item_selector)
    protected View mSelector;

    public MevSilentHoursViewItem(Context context) {
        super(context);
        inflate(getContext(), R.layout.mev_silent_hours_view_item, this);
        ButterKnife.bind(this);
    }

    public void setItemClickListener(OnClickListener listener) {
        mSelector.setOnClickListener(listener);
    }

    /**
     * Both times are seconds since midnight, shown as "HH:MM - HH:MM".
     */
    public void setTime(int startTime, int endTime) {
        mVentProfileTime.setText(String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d",
                startTime / 3600, (startTime % 3600) / 60, endTime / 3600, (endTime % 3600) / 60));
    }

    /**
     * Bit 0x01 is Monday up to 0x40 for Sunday; the short names are joined by ", ".
     */
    public void setPeriod(int dayBitMask) {
        String[] weekdays = getResources().getStringArray(R.array.weekdays_short_array);
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < weekdays.length; day++) {
            if ((dayBitMask & (1 << day)) != 0) {
                if (days.length() > 0) {
                    days.append(", ");
                }
                days.append(weekdays[day]);
            }
        }
        mActivePeriod.setText(days.toString());
    }
}
