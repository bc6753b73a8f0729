/*
 * Runs a header bar of global controls: play, pause, boost and shutdown buttons, plus message,
 * warning and outside-temperature buttons. Each mode button tints its own icon with colorPrimary
 * and the others with primary_image_bg, sends a command to the connected device through
 * sendCommand, and stores the mode in shared preferences. init must be called after construction;
 * it binds the views and restores the icon tints and the warning and notification marks from the
 * saved play mode and warning mask. setContext and setActivity must be called before the message,
 * warning or temperature buttons are tapped, because those handlers use mContext and mActivity.
 */
package com.component.zirconia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.activities.WarningActivity;
import com.component.zirconia.utils.Utils;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.utils.AlertManager;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HeaderView extends LinearLayout {

    @BindView(R.id.global_boost)
    protected ImageView mGlobalBoost;

    @BindView(R.id.global_play)
    protected ImageView mGlobalPlay;

    @BindView(R.id.global_pause)
    protected ImageView mGlobalPause;

    @BindView(R.id.global_shutdown)
    protected ImageView mGlobalShutdown;

    @BindView(R.id.global_message)
    protected ImageView mGlobalMessage;

    @BindView(R.id.global_warning)
    protected ImageView mGlobalWarning;

    /**
     * Appended to the formatted outside temperature in temperatureClick.
     */
    private static final String CELSIUS_SYMBOL = "°C";
    /**
     * Set only by setContext; used to start WarningActivity from the message and warning buttons.
     */
    private Context mContext;
    /**
     * Set only by setActivity; used for the alert dialog and the string lookups in
     * temperatureClick.
     */
    private Activity mActivity;

    /**
     * Does not call init, so the child views stay unbound until the owner calls it.
     */
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        // inflate with this as root attaches the header layout and returns this, so both branches
        // bind against the header itself. When children already exist, the layout is not inflated
        // again, so a repeated init call adds no second copy.
        View view = getChildCount() == 0 ? inflate(context, R.layout.header, this) : this;
        ButterKnife.bind(this, view);

        int playMode = SharedPreferencesManager.getInstance().getPlayMode();
        // All five icons are first reset to the neutral tint, so the switch below only has to
        // highlight one.
        mGlobalPlay.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalPause.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalBoost.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalShutdown.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalMessage.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        // The cases match the GlobalCommand ordinals stored by the click handlers: PLAY 0, PAUSE
        // 1, BOOST 2, SHUT_DOWN 4. For example, after boostClick stores 2, the next init
        // highlights mGlobalBoost. Any other value, including 3, leaves all icons neutral.
        switch (playMode) {
            case 0:
                mGlobalPlay.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;
            case 1:
                mGlobalPause.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;
            case 2:
                mGlobalBoost.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;
            case 4:
                mGlobalShutdown.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;
        }

        // setup warnings mark active / not active
        int warningMask = SharedPreferencesManager.getInstance().getWarningMode();
        // An active warning shows the icon at full opacity and makes it tappable. Otherwise it is
        // dimmed to half opacity and taps are ignored.
        boolean warningActive = Utils.IsWarningActive(warningMask);
        mGlobalWarning.setAlpha(warningActive?1f:.5f);
        mGlobalWarning.setClickable(warningActive);

        // setup notifications mark active / not active
        boolean notificationActive = Utils.IsNotificationStatus(warningMask);
        // The same mask drives the message icon, which swaps its drawable as well as its opacity
        // and clickability.
        mGlobalMessage.setImageResource(notificationActive?R.drawable.ic_zirconia_message_notification:R.drawable.ic_zirconia_message_no_notification);
        mGlobalMessage.setAlpha(notificationActive?1f:.5f);
        mGlobalMessage.setClickable(notificationActive);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @OnClick(R.id.global_play)
    protected void playClick() {
        // Only the four mode icons are switched here; the message icon keeps its tint.
        mGlobalPlay.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mGlobalPause.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalBoost.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalShutdown.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

        // Play sends the global_cancel code and stores ordinal 0, so init highlights play next
        // time.
        sendCommand("global_cancel");
        // The mode is saved even when no device is set and sendCommand sends nothing.
        SharedPreferencesManager.getInstance().setPlayMode(GlobalCommand.PLAY.ordinal());
    }

    @OnClick(R.id.global_pause)
    protected void pauseClick() {
        mGlobalPlay.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalPause.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mGlobalBoost.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalShutdown.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

        // The stored pause value is written to the device's HOURS parameter before the pause
        // command goes out. With no device, both steps are skipped.
        int timeoutValue = SharedPreferencesManager.getInstance().getGlobalPauseValue();
        if (ACDeviceConnectionManager.getInstance().getDevice() != null)
            ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.HOURS.getName(), timeoutValue);

        sendCommand("global_pause");

        SharedPreferencesManager.getInstance().setPlayMode(GlobalCommand.PAUSE.ordinal());
    }

    @OnClick(R.id.global_boost)
    protected void boostClick() {
        mGlobalPlay.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalPause.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalBoost.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mGlobalShutdown.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);

        // Same order as pauseClick, but with the stored boost value.
        int timeoutValue = SharedPreferencesManager.getInstance().getGlobalBoostValue();
        if (ACDeviceConnectionManager.getInstance().getDevice() != null)
            ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.HOURS.getName(), timeoutValue);

        sendCommand("global_boost");
        SharedPreferencesManager.getInstance().setPlayMode(GlobalCommand.BOOST.ordinal());
    }

    @OnClick(R.id.global_shutdown)
    protected void shutdownClick() {
        mGlobalPlay.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalPause.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalBoost.setColorFilter(getResources().getColor(R.color.primary_image_bg), PorterDuff.Mode.SRC_ATOP);
        mGlobalShutdown.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        sendCommand("global_shutdown");
        // Stores ordinal 4, which init's switch maps back to mGlobalShutdown.
        SharedPreferencesManager.getInstance().setPlayMode(GlobalCommand.SHUT_DOWN.ordinal());
    }

    @OnClick(R.id.global_message)
    protected void messageClick() {
        Intent warningActivityIntent = new Intent(mContext, WarningActivity.class);
        // The message and warning buttons differ only in this extra: false here and true in
        // warningClick.
        warningActivityIntent.putExtra("isWarning", false);
        mContext.startActivity(warningActivityIntent);
    }

    @OnClick(R.id.global_warning)
    protected void warningClick() {
        Intent warningActivityIntent = new Intent(mContext, WarningActivity.class);
        warningActivityIntent.putExtra("isWarning", true);
        mContext.startActivity(warningActivityIntent);
    }

    @OnClick(R.id.global_temperature)
    protected void temperatureClick() {
        AlertManager alertManager = new AlertManager(mActivity);
        String title = null;
        String body = "";
        boolean extTempSensorPresent = SharedPreferencesManager.getInstance().isExtTempSensorPresent();

        // With an external sensor, the dialog shows the stored value to one decimal in the default
        // locale, e.g. 21.47 becomes 21.5°C, or 21,5°C where the locale uses a decimal comma.
        // Without a sensor, the title is null and the body is the TextAddExtTemeprature string.
        if (extTempSensorPresent) {
            title = mActivity.getString(R.string.TextOutTemp);
            float extTemp = SharedPreferencesManager.getInstance().getExtTemperatureValue();
            body = String.format(Locale.getDefault(), "%.1f", extTemp) + CELSIUS_SYMBOL;
        } else {
            title = null;
            body = mActivity.getString(R.string.TextAddExtTemeprature);
        }
        alertManager.showAlertDialog(title, body);
    }

    /**
     * Only the ordinals are used, as the stored play mode. Reordering the constants would change
     * the saved values and break the mapping in init's switch.
     */
    enum GlobalCommand {
        PLAY, PAUSE, BOOST, SHUT_OFF, SHUT_DOWN
    }

    /**
     * No-op handlers for the updateParam result, shared by both paths of sendCommand; neither
     * success nor failure is shown to the user.
     */
    protected Action1<Void> onSuccess = new Action1<Void>() {
        @Override
        public void call(Void args) {

        }
    };

    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable error) {

        }
    };

    private void sendCommand(String code) {
        // Does nothing when no device is set. The cast assumes the connection manager holds a
        // ZirconiaDevice.
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            // A disconnected device is connected first, and the command is sent from the connect
            // success callback. A connect error is dropped, so that command is lost.
            if (!device.isConnected()) {
                final Observable<Void> connectObservable = device.connect();
                // subscribeOn runs the connect work on the io scheduler, and observeOn delivers
                // the callback on the main thread, where the nested updateParam subscription
                // starts.
                connectObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                v -> {
                                    Observable<Void> observable = device.updateParam(code);
                                    observable.observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(onSuccess, onError);
                                },
                                e -> {
                                }
                        );

            } else {
                // Already connected, so the command is sent at once with the same threading.
                Observable<Void> observable = device.updateParam(code);
                observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess, onError);
            }
        }
    }
}
