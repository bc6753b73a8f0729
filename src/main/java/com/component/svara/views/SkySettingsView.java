/*
 * Inflates the device settings layout to fill its parent and reacts to two buttons through
 * annotated click methods. Delete asks for confirmation in a dialog that cannot be dismissed
 * without choosing, and posts a DeleteEvent only on yes. Change name posts a
 * ChangeNameClickedEvent straight away. Listeners on the default event bus do the actual work for
 * both.
 */
package com.component.svara.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.OnClick;

import com.component.svara.R;
import com.component.svara.R2;
import com.component.svara.events.ChangeNameClickedEvent;
import com.component.svara.events.DeleteEvent;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.BaseView;

import org.greenrobot.eventbus.EventBus;

public class SkySettingsView extends BaseView {
    public SkySettingsView(Context context) {
        super(context);
    }

    public SkySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkySettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.sky_settings_view, null);
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setRootView(mRootView);
    }

    /**
     * Loads the radio button drawable and tints it with the accent colour using SRC_ATOP, so the
     * colour replaces the drawn pixels and keeps their transparency.
     */
    private Drawable setupRadioButtonDrawable() {
        Drawable drawable = SDKResourceHelper.getDrawable(mContext, R.drawable.radio_button);
        drawable.setColorFilter(SDKResourceHelper.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @OnClick(R2.id.device_settings_delete_button)
    public void onDeleteButtonClick() {
        // No event is posted on no; the dialog just closes.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.are_you_sure_you_want_to_delete_device)
                .setPositiveButton(R.string.simple_yes, (dialog, which) ->
                        EventBus.getDefault().post(new DeleteEvent()))
                .setNegativeButton(R.string.simple_no, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    @OnClick(R2.id.device_settings_change_name_button)
    public void onChangeNameClick() {
        EventBus.getDefault().post(new ChangeNameClickedEvent());
    }
}
