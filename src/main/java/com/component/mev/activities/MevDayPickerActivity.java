/*
 * Lets the user choose days of the week from a multiple-choice list and returns them as a 7-bit
 * mask. The incoming dayBitMask extra checks the matching rows. A ButtonClickedEvent received
 * while the activity is resumed reads the rows back into a mask, returns it with RESULT_OK and
 * finishes. If no day is checked, a warning dialog keeps the user here instead. Bits and rows
 * share one mapping, bit 0 Monday through bit 6 Sunday, so weekdays_array must list its rows in
 * that order.
 */
package com.component.mev.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.event.ButtonClickedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MevDayPickerActivity extends BaseActivity {

    /**
     * Row n of the list stands for bit 1 << n of the mask, e.g. Friday is row 4 and bit 0x10.
     */
    private static int MONDAY_POSITION_INDEX = 0;
    private static int TUESDAY_POSITION_INDEX = 1;
    private static int WEDNESDAY_POSITION_INDEX = 2;
    private static int THURSDAY_POSITION_INDEX = 3;
    private static int FRIDAY_POSITION_INDEX = 4;
    private static int SATURDAY_POSITION_INDEX = 5;
    private static int SUNDAY_POSITION_INDEX = 6;

    @BindView(R.id.weekday_view)
    protected ListView mWeekdaysListView;

    private ArrayAdapter<CharSequence> mAdapter;

    public MevDayPickerActivity() {
        super(R.layout.mev_day_picker_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mToolbar.setTitle(getString(R.string.TxtMevDaySelection));
        mToolbar.setTitleTextColor(Color.WHITE);

        setupToolbarButton();

        mAdapter = ArrayAdapter.createFromResource(this, R.array.weekdays_array, android.R.layout.simple_list_item_multiple_choice);
        mWeekdaysListView.setAdapter(mAdapter);

        Intent intent = getIntent();
        // An absent extra gives 0, which leaves every row unchecked.
        int dayBitMask = intent.getIntExtra("dayBitMask", 0);

        // Fill the day list from the bitmask
        fillDayList(dayBitMask);
    }

    @Override
    protected void onResume() {
        // Checked first because EventBus throws when a subscriber that is already registered
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // ButtonClickedEvents posted while this screen is paused are not delivered here.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    // Bit 0 is Monday, bit 6 is Sunday
    private void fillDayList(int dayBitMask) {
        // Bits only check rows, never uncheck them; e.g. 0x15 checks Monday, Wednesday and Friday,
        // and bits above 0x40 are ignored.
        if ((dayBitMask & 0x01) != 0) {
            mWeekdaysListView.setItemChecked(MONDAY_POSITION_INDEX, true);
        }
        if ((dayBitMask & 0x02) != 0) {
            mWeekdaysListView.setItemChecked(TUESDAY_POSITION_INDEX, true);
        }
        if ((dayBitMask & 0x04) != 0) {
            mWeekdaysListView.setItemChecked(WEDNESDAY_POSITION_INDEX, true);
        }
        if ((dayBitMask & 0x08) != 0) {
            mWeekdaysListView.setItemChecked(THURSDAY_POSITION_INDEX, true);
        }
        if ((dayBitMask & 0x10) != 0) {
            mWeekdaysListView.setItemChecked(FRIDAY_POSITION_INDEX, true);
        }
        if ((dayBitMask & 0x20) != 0) {
            mWeekdaysListView.setItemChecked(SATURDAY_POSITION_INDEX, true);
        }
        if ((dayBitMask & 0x40) != 0) {
            mWeekdaysListView.setItemChecked(SUNDAY_POSITION_INDEX, true);
        }
    }

    /**
     * Rebuilds the mask from the checked rows, the inverse of fillDayList; e.g. Saturday and
     * Sunday checked gives 0x60.
     */
    @Subscribe
    public void onButtonEvent(ButtonClickedEvent event) {
        int dayBitMask = 0;

        if (mWeekdaysListView.isItemChecked(MONDAY_POSITION_INDEX)) {
            dayBitMask |= 0x01;
        }
        if (mWeekdaysListView.isItemChecked(TUESDAY_POSITION_INDEX)) {
            dayBitMask |= 0x02;
        }
        if (mWeekdaysListView.isItemChecked(WEDNESDAY_POSITION_INDEX)) {
            dayBitMask |= 0x04;
        }
        if (mWeekdaysListView.isItemChecked(THURSDAY_POSITION_INDEX)) {
            dayBitMask |= 0x08;
        }
        if (mWeekdaysListView.isItemChecked(FRIDAY_POSITION_INDEX)) {
            dayBitMask |= 0x10;
        }
        if (mWeekdaysListView.isItemChecked(SATURDAY_POSITION_INDEX)) {
            dayBitMask |= 0x20;
        }
        if (mWeekdaysListView.isItemChecked(SUNDAY_POSITION_INDEX)) {
            dayBitMask |= 0x40;
        }

        // An empty selection is refused: the dialog only dismisses itself, so the activity stays
        // open and no result is set.
        if (dayBitMask == 0) {
            new AlertDialog.Builder(MevDayPickerActivity.this)
                    .setMessage(R.string.TxtMevSilentDayWarning)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        } else {
            Intent intent = new Intent();
            // Returned under the same dayBitMask key the caller passed in.
            intent.putExtra("dayBitMask", dayBitMask);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
