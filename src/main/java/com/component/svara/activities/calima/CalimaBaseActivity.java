/*
 * Base for fan screens that layers settings views over the main layout with an in-memory back
 * stack. It offers three ways back: popping that stack, disconnecting the device, or falling
 * through to inherited back handling. setupLayout must run first, since it sets the content, the
 * root container that receives stacked views, and mToolbar, which the toolbar overrides use
 * directly. Settings buttons either push a prebuilt settings view onto the stack or start a
 * separate settings activity. The toolbar settings button is hidden while a pushed view is on top
 * and shown again once only one view remains.
 */
package com.component.svara.activities.calima;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.component.svara.R;
import com.component.svara.presenters.calima.CalimaBasePresenter;
import com.component.svara.views.DeviceSettingsView;
import com.component.svara.views.SkySettingsView;
import com.selvitia.utils.dialogs.ChangeDeviceNameDialog;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.component.svara.activities.calima.momento.Control;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;
import com.component.svara.acdeviceconnection.device.SkyDevice;
import com.selvitia.wrapper.activity.DeviceListActivity;

import java.util.Stack;

import nucleus.factory.RequiresPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RequiresPresenter(CalimaBasePresenter.class)
public class CalimaBaseActivity<Presenter> extends BaseActivity<CalimaBasePresenter> {

    /**
     * Views shown on top of mRootLayout; only the top one is visible, and those beneath it are set
     * GONE.
     */
    private final Stack<View> mBackStack = new Stack<>();
    protected Context mContext;
    private DeviceSettingsView mDeviceSettingsView;
    private SkySettingsView mSkySettingsView;
    private MomentoSettingScreen momentoSettingScreen;
    private int mUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both settings views are built once per activity and reused, so reopening settings shows
        // the same instances.
        mDeviceSettingsView = new DeviceSettingsView(this);
        mSkySettingsView = new SkySettingsView(this);
        // Defaults to 0 when the launching intent has no "unit" extra.
        mUnit = getIntent().getIntExtra("unit", 0);
    }

    /**
     * Logs a write the fan did not take and tells the user.
     */
    protected void showWriteError(String tag, String what, Throwable throwable) {
        // The tag and message go only to the log; the user always sees the same fixed toast.
        Log.e(tag, what, throwable);
        Toast.makeText(this, "The setting could not be written to the fan", Toast.LENGTH_LONG).show();
    }

    void setupLayout(int layoutRid, int layoutToShow) {
        setContentView(layoutRid);
        mRootLayout = findViewById(layoutToShow);
        // Also fills the fields read by the inherited toolbar helpers, so later settings-button
        // calls find the toolbar.
        toolbarRootView = findViewById(R.id.toolbar);

        //Setup appbar
        if (toolbarRootView != null) {
            mToolbar = toolbarRootView.findViewById(R.id.pax_toolbar_top);
            if (mToolbar != null) {
                // The action bar is installed only when both the include and the inner toolbar
                // exist.
                setSupportActionBar(mToolbar);
            }
        }
    }

    /*
    Toolbar support
     */

    void setupBackPressToolbar() {
        Drawable navigationIcon = SDKResourceHelper.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        // SRC_ATOP tints the icon's opaque pixels with the theme tint while keeping its shape.
        navigationIcon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupToolbar(navigationIcon, v -> onBackPressed());
    }

    void setupBackPressMomToolbar() {
        Drawable navigationIcon = SDKResourceHelper.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        navigationIcon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        // Same icon as setupBackPressToolbar; only the handler differs, here disconnecting the
        // device before leaving.
        setupToolbar(navigationIcon, v -> onBackPressed2());
    }

    void setupBackPressMomToolbar2() {
        Drawable navigationIcon = SDKResourceHelper.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        navigationIcon.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupToolbar(navigationIcon, v -> onBackPressed3());
    }


    @Override
    public void setupToolbar(Drawable navigationIcon, View.OnClickListener navigationListener) {
        // Uses the field set in setupLayout rather than getToolbar, so setupLayout must have found
        // the toolbar first.
        mToolbar.setNavigationIcon(navigationIcon);
        mToolbar.setNavigationOnClickListener(navigationListener);
    }

    public void setToolBarTitle(String string) {
        // Forces white title text, while setTitleForMode changes only the text and keeps whatever
        // colour is set.
        mToolbar.setTitleTextColor(SDKResourceHelper.getColor(this, R.color.white));
        mToolbar.setTitle(string);
    }
    public void setTitleForMode(String string) {
        mToolbar.setTitle(string);
    }

    void setupSettings() {
        Drawable settingsDrawable = SDKResourceHelper.getDrawable(this, R.drawable.settings);
        settingsDrawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupSettingsToolbar(settingsDrawable, v -> showDeviceSettings());
    }

    void setupMomentoSettings() {
        Drawable settingsDrawable = SDKResourceHelper.getDrawable(this, R.drawable.settings);
        settingsDrawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupSettingsToolbar(settingsDrawable, v -> showMomentoSettings());
    }

    void setupSkySettings() {
        Drawable settingsDrawable = SDKResourceHelper.getDrawable(this, R.drawable.settings);
        settingsDrawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupSettingsToolbar(settingsDrawable, v -> showSkyDeviceSettings());
    }

    private void showMomentoSettings() {

        // Opens the Momento settings as a separate activity, so that screen never enters the view
        // back stack.
        final Intent intent = new Intent(getApplicationContext(), MomentoSettingScreen.class);
        startActivity(intent);
    }

    private void showDeviceSettings() {
        addViewWithBackStack(mDeviceSettingsView);
    }

    private void showSkyDeviceSettings() {
        addViewWithBackStack(mSkySettingsView);
    }

    public void addViewWithBackStack(View viewToAdd) {
        //Hide top most view
        if (!mBackStack.isEmpty()) {
            // Hides rather than removes the current top so it can be shown again when the new view
            // is popped.
            View topMostView = mBackStack.peek();
            topMostView.setVisibility(View.GONE);
        }

        mBackStack.add(viewToAdd);
        // The view is added with no layout params, on top of the existing children of mRootLayout.
        mRootLayout.addView(viewToAdd);

        updateActionBarButton();
    }


    //DEFAULT
    @Override
    public void onBackPressed() {
        // The bottom view is never popped here: with stack [main, settings], back removes settings
        // and shows main, but with one view left, back starts the device list without finishing
        // this activity.
        if (mBackStack.size() > 1) {
            //Remove view from layout
            mRootLayout.removeView(mBackStack.peek());

            //Remove from stack
            mBackStack.pop();

            //Show previous view
            View previousView = mBackStack.peek();
            previousView.setVisibility(View.VISIBLE);

            updateActionBarButton();
        } else {
            final Intent i = new Intent(getApplicationContext(), DeviceListActivity.class);
            startActivity(i);
        }
    }

    public void onBackPressed2() {
        // Disconnect runs on an IO thread and its callbacks run on the main thread. The device
        // list opens either way, but Control data is cleared only after a successful disconnect.
        ACDeviceConnectionManager.getInstance().getDevice().disconnect().
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(o -> {
                    Log.d("Disc", "Success");
                    Control.getInstance().clearData();
                    final Intent i = new Intent(getApplicationContext(), DeviceListActivity.class);
                    startActivity(i);
                },throwable -> {
                    final Intent i = new Intent(getApplicationContext(), DeviceListActivity.class);
                    startActivity(i);
                    Log.e("Disc", "Failure", throwable);
                });
    }

    public void onBackPressed3() {
        if (mBackStack.size() > 1) {
            //Remove view from layout
            mRootLayout.removeView(mBackStack.peek());

            //Remove from stack
            mBackStack.pop();

            //Show previous view
            View previousView = mBackStack.peek();
            previousView.setVisibility(View.VISIBLE);

            updateActionBarButton();
        } else {
            // Once one view is left, the inherited back behaviour applies instead of opening the
            // device list.
            super.onBackPressed();
         }
    }



    private void updateActionBarButton() {
        // Example: pushing the device settings view onto [main] makes the size 2 and hides the
        // button; popping back to size 1 shows it again.
        if (mBackStack.size() > 1)
            hideToolbarSettings();
        else
            showToolbarSettings();
    }

    public void showChangeNameView() {
        ChangeDeviceNameDialog changeDeviceNameDialog = new ChangeDeviceNameDialog();
        // Reads the current name from the connected device's fan description parameter as a String
        // and puts it in the dialog before showing it.
        String oldDeviceName = ACDeviceConnectionManager.getInstance().getDevice().getParam(CalimaDevice.Param.FAN_DESCRIPTION.getName(), String.class);
        changeDeviceNameDialog.setOldName(oldDeviceName);

        changeDeviceNameDialog.show(getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
    }

    public void showChangeSkyNameView() {
        ChangeDeviceNameDialog changeDeviceNameDialog = new ChangeDeviceNameDialog();
        // Same as showChangeNameView, but the key is the Sky device's parameter name.
        String oldDeviceName = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.FAN_DESCRIPTION.getName(), String.class);
        changeDeviceNameDialog.setOldName(oldDeviceName);

        changeDeviceNameDialog.show(getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
    }

    @Override
    public void connectionLost() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Unlike the inherited version, OK opens the device list without finishing this activity,
        // and the button colours come from the wrapper library's resources.
        builder.setMessage(R.string.connection_was_lost)
                .setPositiveButton(R.string.simple_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        final Intent i = new Intent(getApplicationContext(), DeviceListActivity.class);
                        startActivity(i);
                    }
                })
                .setCancelable(false);
        AlertDialog a = builder.create();
        a.show();
        Button btn = a.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        btn.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }
}
