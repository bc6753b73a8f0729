/*
 * Renders one row of a ventilation schedule by filling bound child views through separate setters
 * for the time range, level, mode icon and active weekdays. The constructor inflates and binds the
 * layout and tints three static images, so the setters work only after it has run. setMode can
 * hide the level through setLevel(0), and whichever of the two runs last decides, so callers
 * should call setLevel after setMode. Clicks are taken by the ripple child, not by the row itself.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VentilationProfileDetailsViewItem extends LinearLayout {
    @BindView(R.id.time)
    protected TextView mVentProfileTime;

    @BindView(R.id.level)
    protected TextView mVentProfileLevel;

    @BindView(R.id.active_period)
    protected TextView mActivePeriod;

    @BindView(R.id.mode_icon)
    protected ImageView mModeIcon;

    @BindView(R.id.timerImage)
    protected ImageView mTimerImage;

    @BindView(R.id.clockImage)
    protected ImageView mCalendarImage;

    @BindView(R.id.fanImage)
    protected ImageView mFanImage;

    @BindView(R.id.ripple_view)
    protected View mSelector;

    private Context mContext;

    public VentilationProfileDetailsViewItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as parent attaches the layout's views to this row before binding, so
        // the annotated fields resolve against them; a missing id fails here.
        ButterKnife.bind(this, inflate(getContext(), R.layout.vent_profile_details_view_item, this));

        // SRC_ATOP paints colorPrimary over the image's opaque pixels only, keeping the icon
        // shape.
        mTimerImage.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mCalendarImage.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mFanImage.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    public void setItemClickListener(OnClickListener listener) {
        // The listener goes on the ripple child, so touches on this row outside that child are not
        // reported.
        mSelector.setOnClickListener(listener);
    }

    public void setTime(int scheduleStartTime, int scheduleEndTime) {
        // Both arguments are split as seconds, 3600 per hour and 60 per minute, and leftover
        // seconds are dropped: 27000 gives 7 and 30, shown as 07:30, and 86400 shows as 24:00.
        int startHrs = scheduleStartTime / 3600;
        int startMins = (scheduleStartTime % 3600) / 60;
        int endHrs = scheduleEndTime / 3600;
        int endMins = (scheduleEndTime % 3600) / 60;
        String timeString = String.format(Locale.getDefault(), "%02d:%02d - %02d:%02d", startHrs, startMins, endHrs, endMins);
        mVentProfileTime.setText(timeString);
    }

    public void setLevel(int level) {
        mVentProfileLevel.setText(String.format(Locale.getDefault(), "%s: %d", mContext.getResources().getString(R.string.TextLvl), level));
        // INVISIBLE keeps the text's space reserved; zero or negative levels still set the text
        // but hide it.
        int visibility = (level > 0) ? VISIBLE : INVISIBLE;
        mVentProfileLevel.setVisibility(visibility);
    }

    public void setMode(int mode) {
        switch(mode) {
            case 0:
                // Stopped: no level is shown
                mModeIcon.setImageResource(R.drawable.ic_zirconia_fan_stop);
                // Hides the level; cases 1 and 2 do not make it visible again, so only a later
                // setLevel with a positive value shows it.
                setLevel(0);
                break;
            case 1:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_heat_recovery_fan);
                break;
            case 2:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_ventilation_mode);
                break;
            // Any value other than 0, 1 or 2 gets the same icon as 0 but, unlike 0, leaves the
            // level text as it was.
            default:
                mModeIcon.setImageResource(R.drawable.ic_zirconia_fan_stop);
                break;
        }
    }

    /**
     * Bits 0 through 6 pick entries 0 through 6 of the weekday array in order, joined with ", ",
     * and higher bits are ignored: 0x05 gives entry 0 then entry 2, and 0 gives an empty text.
     * Each set bit needs the array to have an entry at that index, or get throws
     * IndexOutOfBoundsException.
     */
    public void setPeriod(int startPeriod4Scheduling){
        StringBuilder dateRepresentation = new StringBuilder();

        List<String> weekNames = Arrays.asList(getResources().getStringArray(R.array.weekdays_short_array));

        // 1st listed weekday = byte 1 with first bit

        if ((startPeriod4Scheduling & 0x01) != 0){
            dateRepresentation.append(weekNames.get(0));
        }
        // 2nd entry = byte 1 with second bit
        if ((startPeriod4Scheduling & 0x02) != 0){
            if(dateRepresentation.length()>0){
                dateRepresentation.append(", ");
            }
            dateRepresentation.append( weekNames.get(1));
        }
        // 3rd entry = byte 1 with third bit
        if ((startPeriod4Scheduling & 0x04) != 0){
            if(dateRepresentation.length()>0){
                dateRepresentation.append(", ");
            }
            dateRepresentation.append( weekNames.get(2));
        }
        // 4th entry = byte 1 with fourth bit
        if ((startPeriod4Scheduling & 0x08) != 0){
            if(dateRepresentation.length()>0){
                dateRepresentation.append(", ");
            }
            dateRepresentation.append( weekNames.get(3));
        }
        // 5th entry = byte 1 with fifth bit
        if ((startPeriod4Scheduling & 0x10) != 0){
            if(dateRepresentation.length()>0){
                dateRepresentation.append(", ");
            }
            dateRepresentation.append( weekNames.get(4));
        }
        // 6th entry = byte 1 with sixth bit
        if ((startPeriod4Scheduling & 0x20) != 0){
            if(dateRepresentation.length()>0){
                dateRepresentation.append(", ");
            }
            dateRepresentation.append( weekNames.get(5));
        }
        // 7th entry = byte 1 with seventh bit
        if ((startPeriod4Scheduling & 0x40) != 0){
            if(dateRepresentation.length()>0){
                dateRepresentation.append(", ");
            }
            dateRepresentation.append( weekNames.get(6));
        }

        mActivePeriod.setText(dateRepresentation.toString());
    }
}
