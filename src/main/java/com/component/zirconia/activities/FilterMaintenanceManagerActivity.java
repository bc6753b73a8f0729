/*
 * Shows and edits one countdown interval, either the filter replacement timer or the maintenance
 * timer, chosen once in onCreate from the isFilterManager intent extra. onCreate hides the
 * content, shows a progress dialog and asks the presenter for the remaining time.
 * onSettingsReadComplete dismisses that dialog, stores the value and reveals either the value or
 * the disabled message. A ShowSettingsEvent, received only while registered between onResume and
 * onPause, opens a month picker whose choice goes to the presenter, and the reset button asks for
 * confirmation before the presenter resets the timer. The value 255 means a disabled timer
 * throughout.
 */
package com.component.zirconia.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.mev.event.ShowSettingsEvent;
import com.component.zirconia.presenter.FilterMaintenanceManagerPresenter;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(FilterMaintenanceManagerPresenter.class)
public class FilterMaintenanceManagerActivity extends BaseActivity<FilterMaintenanceManagerPresenter> {

    @BindView(R.id.content)
    protected LinearLayout mContentLayout;
    @BindView(R.id.time_value)
    protected TextView mTimeValue;
    @BindView(R.id.reset_btn)
    protected TextView mResetBtn;
    @BindView(R.id.interval_disabled_msg)
    protected TextView mIntervalDisabledMsg;

    // Selectable intervals in months; 255 disables the timer
    private List<Integer> filterTimeList = new ArrayList<>(Arrays.asList(1, 3, 6, 12, 255));
    /**
     * Maintenance choices, kept in the same order as maintenanceMonthList in showSettings, because
     * the picker index reads this list.
     */
    private List<Integer> maintenanceTimeList = new ArrayList<>(Arrays.asList(6, 12, 255));

    /**
     * Index of the picked item in the active interval list, or -1 when nothing matches;
     * showSettings sets it and each picker tap updates it.
     */
    private int mPositionIndex;

    private DialogFragment mProgressDialog;
    /**
     * Holds the value from onSettingsReadComplete, which showSettings uses to preselect a picker
     * entry.
     */
    private int mRemainingTime;

    /**
     * Fixed for the activity's lifetime; false, the default when the extra is absent, selects
     * maintenance mode.
     */
    private boolean mIsFilterManager;

    public FilterMaintenanceManagerActivity() {
        super(R.layout.filter_maintenance_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        header.setVisibility(View.GONE);

        mIsFilterManager = getIntent().getBooleanExtra("isFilterManager", false);

        mToolbar.setTitle(!mIsFilterManager ? getString(R.string.TextMaintenanceManager) : getString(R.string.TxtFilterManager));
        mToolbar.setTitleTextColor(Color.WHITE);

        // Stays hidden until a value is read, so no stale value shows behind the progress dialog.
        mContentLayout.setVisibility(View.GONE);
        mResetBtn.setText(!mIsFilterManager ? getString(R.string.TextResetInterval) : getString(R.string.TxtResetFilter));
        mIntervalDisabledMsg.setText(!mIsFilterManager?getString(R.string.TextMaintenenceDisable):getString(R.string.TextFilterReplacementDisable));

        setupSettings();

        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");

        // onSettingsReadComplete handles the reply and dismisses the progress dialog shown above.
        getPresenter().readRemainingTime(mIsFilterManager);
    }

    @Override
    protected void onResume() {
        // EventBus rejects a second registration of the same subscriber, so it checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void showSettings(ShowSettingsEvent settings) {
        // Labels follow the order of filterTimeList, and the last entry stands for 255.
        String[] filterMonthList = {
                String.format(Locale.getDefault(), "%d %s", 1, getString(R.string.TextMonth)),
                String.format(Locale.getDefault(), "%d %s", 3, getString(R.string.TextMonth)),
                String.format(Locale.getDefault(), "%d %s", 6, getString(R.string.TextMonth)),
                String.format(Locale.getDefault(), "%d %s", 12, getString(R.string.TextMonth)),
                getResources().getString(R.string.TextDisableTimer)
        };
        String[] maintenanceMonthList = {
                String.format(Locale.getDefault(), "%d %s", 6, getString(R.string.TextMonth)),
                String.format(Locale.getDefault(), "%d %s", 12, getString(R.string.TextMonth)),
                getResources().getString(R.string.TextDisableTimer)
        };

        List<Integer> currentList = mIsFilterManager ? filterTimeList : maintenanceTimeList;

        // indexOf gives -1 when the stored value is not a listed interval, such as 4 in filter
        // mode, so no entry is preselected; 12 in maintenance mode gives index 1 and preselects
        // the second label.
        mPositionIndex = currentList.indexOf(mRemainingTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.TextPleaseSelect)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Pressing OK without picking an entry leaves the interval unchanged.
                    if (mPositionIndex < 0) {
                        dialog.dismiss();
                        return;
                    }
                    // The index maps straight into the list because labels and values share one
                    // order, so picking the third filter label gives 6.
                    int interval = (mIsFilterManager ? filterTimeList : maintenanceTimeList).get(mPositionIndex);
                    getPresenter().setFilterMaintenanceInterval(mIsFilterManager, interval);
                    // Set the value
                    mTimeValue.setText(String.valueOf(interval));
                    // 255 hides the value and shows the disabled message, and any other interval
                    // does the reverse.
                    mContentLayout.setVisibility(interval == 255 ? View.GONE : View.VISIBLE);
                    mIntervalDisabledMsg.setVisibility(interval == 255 ? View.VISIBLE: View.GONE);

                    dialog.dismiss();
                });
        builder.setNegativeButton(com.selvitia.wrapper.R.string.simple_no, (dialog, which) -> dialog.dismiss());
        builder.setSingleChoiceItems(
                mIsFilterManager ? filterMonthList : maintenanceMonthList,
                mPositionIndex,
                (dialog, which) -> mPositionIndex = which);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog builds its buttons during show(), so they can be fetched and styled only
        // afterwards.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

        negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    /**
     * Stores the time for later preselection in showSettings, then shows the disabled message for
     * 255 or the value otherwise.
     */
    public void onSettingsReadComplete(int remainingTime) {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }

        mRemainingTime = remainingTime;
        // For 255 the content layout stays hidden, as onCreate left it.
        if (remainingTime == 255) {
            mIntervalDisabledMsg.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
            mTimeValue.setText(String.valueOf(mRemainingTime));
        }
    }

    @OnClick(R.id.reset_btn)
    public void onResetClick() {
        // The message matches the mode; OK asks the presenter to reset that mode's timer, and No
        // only closes the dialog, which cannot be cancelled any other way.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(mIsFilterManager ?R.string.TextResetFlter : R.string.TextResetMaintenance)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    getPresenter().resetTimer(mIsFilterManager);
                    dialog1.dismiss();
                })
                .setNegativeButton(com.selvitia.wrapper.R.string.simple_no, (dialog12, which) -> dialog12.dismiss())
                .setCancelable(false)
                .create();

        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

        negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

}
