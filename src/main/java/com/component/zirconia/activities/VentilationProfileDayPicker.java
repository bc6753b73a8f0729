/*
 * Lets the user pick the weekdays a ventilation profile applies to, and returns them to the caller
 * as a bit mask. The incoming "dayBitMask" extra checks the matching rows. Bit n stands for row n,
 * so 0x05 checks rows 0 and 2. When a ButtonClickedEvent arrives, the mask is rebuilt from the
 * checked rows. An empty selection shows a warning. Otherwise the mask is returned with RESULT_OK
 * and the screen closes.
 */
package com.component.zirconia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.mev.event.ButtonClickedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


public class VentilationProfileDayPicker extends BaseActivity {

    private ArrayAdapter<CharSequence> mAdapter;

    @BindView(R.id.weekdays_listview)
    protected ListView mWeekdaysListView;

    public VentilationProfileDayPicker() {
        super(R.layout.vent_profile_day_picker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);

        mToolbar.setTitle(getString(R.string.TextDaySelection));
        mToolbar.setTitleTextColor(Color.WHITE);

        setupToolbarButton();

        // Rows come from the weekdays string array, with one checkable row per day, and their
        // order decides which bit each row stands for.
        mAdapter = ArrayAdapter.createFromResource(this,
                R.array.weekdays_short_array, android.R.layout.simple_list_item_multiple_choice);

        mWeekdaysListView.setAdapter(mAdapter);

        // A missing extra gives 0, so no day starts checked.
        int bitmask = getIntent().getIntExtra("dayBitMask", 0);
        fillDayList(bitmask);

    }

    @Override
    protected void onResume() {
          // The check avoids registering twice, which EventBus rejects.
          if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Only the lowest seven bits are read. Higher bits are ignored, so 0x85 checks rows 0 and 2
     * only.
     */
    private void fillDayList(int daysBitmask) {

        if ((daysBitmask & 0x01) != 0) {
            mWeekdaysListView.setItemChecked(0, true);
        }

        if ((daysBitmask & 0x02) != 0) {
            mWeekdaysListView.setItemChecked(1, true);
        }

        if ((daysBitmask & 0x04) != 0) {
            mWeekdaysListView.setItemChecked(2, true);
        }

        if ((daysBitmask & 0x08) != 0) {
            mWeekdaysListView.setItemChecked(3, true);
        }

        if ((daysBitmask & 0x10) != 0) {
            mWeekdaysListView.setItemChecked(4, true);
        }

        if ((daysBitmask & 0x20) != 0) {
            mWeekdaysListView.setItemChecked(5, true);
        }

        if ((daysBitmask & 0x40) != 0) {
            mWeekdaysListView.setItemChecked(6, true);
        }

    }


    /**
     * The event is handled only while this screen is resumed and registered.
     */
    @Subscribe
    public void onButtonEvent(ButtonClickedEvent event)
    {

        // Rows checked at 0, 1 and 6 give 0x01 | 0x02 | 0x40 = 0x43.
        int daysBitMask = 0;

        if (mWeekdaysListView.isItemChecked(0)) {
            daysBitMask |= 0x01;
        }

        if (mWeekdaysListView.isItemChecked(1)) {
            daysBitMask |= 0x02;
        }

        if (mWeekdaysListView.isItemChecked(2)) {
            daysBitMask |= 0x04;
        }

        if (mWeekdaysListView.isItemChecked(3)) {
            daysBitMask |= 0x08;
        }

        if (mWeekdaysListView.isItemChecked(4)) {
            daysBitMask |= 0x10;
        }

        if (mWeekdaysListView.isItemChecked(5)) {
            daysBitMask |= 0x20;
        }

        if (mWeekdaysListView.isItemChecked(6)) {
            daysBitMask |= 0x40;
        }

        // With no day checked, the warning is shown, no result is set and the screen stays open.
        if (daysBitMask == 0)
        {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.TextDaySelectionWarning)
                    .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                        dialog1.dismiss();
                    })
                    .setCancelable(false)
                    .create();

            dialog.show();

            // Styled after show(), because the button is only there once the dialog is shown.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
            positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

        }
        else
        {
            // The caller reads the mask under the same "dayBitMask" key used for the input.
            Intent intent = new Intent();
            intent.putExtra("dayBitMask", daysBitMask);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
