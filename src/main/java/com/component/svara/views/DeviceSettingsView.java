/*
 * Settings screen for one device. The user picks a display unit, stored as 0 for percentage, 1 for
 * rpm or 2 for lps, and can ask to reset values, reset, delete or rename. Each unit change is
 * written to SvaraDatabaseStorage and posted as a SelectedUnitChangedEvent. onAttachedToWindow
 * reads the stored unit back and checks the matching radio button. The reset, reset values and
 * delete actions each open a dialog that cannot be cancelled and post their event only when Yes is
 * pressed. The event subscribers do the actual work.
 */
package com.component.svara.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.component.svara.R;
import com.component.svara.events.ChangeNameClickedEvent;
import com.component.svara.events.DeleteEvent;
import com.component.svara.events.ResetEvent;
import com.component.svara.events.ResetValuesEvent;
import com.component.svara.events.SelectedUnitChangedEvent;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

public class DeviceSettingsView extends BaseView {

    @BindView(R.id.units_radio_group)
    protected RadioGroup mUnitsRadioGroup;

    @BindView(R.id.show_percentage)
    protected RadioButton mShowUnitsRadioButton;

    @BindView(R.id.show_rpm)
    protected RadioButton mShowRpmRadioButton;

    @BindView(R.id.show_lps)
    protected RadioButton mShowLpsRadioButton;

    public DeviceSettingsView(Context context) {
        super(context);
    }

    public DeviceSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;

        mRootView = inflate(context, R.layout.device_settings_view, null);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        setRootView(mRootView);

        // Each button gets the result of a separate setupRadioButtonDrawable call.
        mShowUnitsRadioButton.setButtonDrawable(setupRadioButtonDrawable());
        mShowRpmRadioButton.setButtonDrawable(setupRadioButtonDrawable());
        mShowLpsRadioButton.setButtonDrawable(setupRadioButtonDrawable());

        // Any checked id other than rpm or lps maps to 0, and that includes the percentage button.
        // RadioGroup.check in onAttachedToWindow also runs this listener when the checked id
        // changes, so attaching can post the event and store the value again.
        mUnitsRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selectedUnit = 0;

            if (checkedId == R.id.show_rpm) {
                selectedUnit = 1;
            } else if (checkedId == R.id.show_lps) {
                selectedUnit = 2;
            }

            EventBus.getDefault().post(new SelectedUnitChangedEvent(selectedUnit));

            SvaraDatabaseStorage.getInstance(mContext).setActiveUnit(selectedUnit);
        });
    }

    private Drawable setupRadioButtonDrawable() {
        Drawable buttonDrawable = SDKResourceHelper.getDrawable(mContext, R.drawable.radio_button);
        // SRC_ATOP keeps the drawable's own alpha shape but replaces its colour with the accent
        // colour.
        buttonDrawable.setColorFilter(SDKResourceHelper.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        return buttonDrawable;
    }

    @Override
    protected void onAttachedToWindow() {
        int activeUnitValue = SvaraDatabaseStorage.getInstance(mContext).getActiveUnit();

        // A stored value outside 0 to 2 leaves the group as it is.
        switch (activeUnitValue) {
            case 0:
                mUnitsRadioGroup.check(R.id.show_percentage);
                break;

            case 1:
                mUnitsRadioGroup.check(R.id.show_rpm);
                break;

            case 2:
                mUnitsRadioGroup.check(R.id.show_lps);
                break;
        }

        super.onAttachedToWindow();
    }

    @OnClick(R.id.device_settings_reset_values_button)
    public void onResetValuesButtonClick() {
        // With setCancelable(false), the back key and outside taps do not dismiss the dialog, so
        // only Yes or No closes it. Only Yes posts ResetValuesEvent.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.are_you_sure_you_want_to_reset_mode_values)
                .setPositiveButton(R.string.simple_yes, (dialog, id) -> {
                    EventBus.getDefault().post(new ResetValuesEvent());
                })
                .setNegativeButton(R.string.simple_no, (dialog, id) -> dialog.dismiss())
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons are fetched after show(), because the dialog's buttons are created when it
        // is first shown.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Both buttons are given the same background and text colours from the wrapper module's
        // resources.
        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    @OnClick(R.id.device_settings_reset_button)
    public void onResetButtonClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // This follows the same confirm-then-post pattern as reset values, but posts ResetEvent.
        builder.setMessage(R.string.are_you_sure_you_want_to_reset_device)
                .setPositiveButton(R.string.simple_yes, (dialog, id) -> {
                    EventBus.getDefault().post(new ResetEvent());
                })
                .setNegativeButton(R.string.simple_no, (dialog, id) -> dialog.dismiss())
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    @OnClick(R.id.device_settings_delete_button)
    public void onDeleteButtonClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // This follows the same confirm-then-post pattern, but posts DeleteEvent.
        builder.setMessage(R.string.are_you_sure_you_want_to_delete_device)
                .setPositiveButton(R.string.simple_yes, (dialog, id) -> {
                    EventBus.getDefault().post(new DeleteEvent());
                })
                .setNegativeButton(R.string.simple_no, (dialog, id) -> dialog.dismiss())
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        negativeButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    @OnClick(R.id.device_settings_change_name_button)
    public void onChangeNameClick() {
        // No confirmation is shown, and the rename itself is left to the event's subscriber.
        EventBus.getDefault().post(new ChangeNameClickedEvent());
    }

}
