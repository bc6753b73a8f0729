/*
 * Base Android activity that ties a Nucleus presenter to its view, binds views with ButterKnife
 * once content is set, and manages a shared toolbar, optional EventBus registration, hidden system
 * bars and a Bluetooth check. The toolbar views are looked up lazily and cached in mToolbar and
 * toolbarRootView, which subclasses also fill. The settings-button helpers read toolbarRootView,
 * so it must already hold the toolbar when they run. Each resume checks the Bluetooth adapter and
 * asks the user to turn it on when it is off or absent. A lost connection is reported by a
 * blocking dialog that returns to the device list.
 */
package com.component.svara.activities.calima;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.component.svara.R;
import com.selvitia.utils.utils.VolutionUtils;
import com.selvitia.wrapper.activity.DeviceListActivity;

import nucleus.presenter.Presenter;
import nucleus.view.NucleusAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity<PresenterType extends Presenter> extends NucleusAppCompatActivity<PresenterType> {
    /**
     * Request code passed with the enable-Bluetooth intent so the result can be matched to this
     * request.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    protected FrameLayout mRootLayout;
    /**
     * Read in both onCreate and onDestroy, so it must be set before super.onCreate runs and left
     * unchanged afterward, or register and unregister calls stop pairing up.
     */
    boolean mShouldUseEventBus = false;
    protected Toolbar mToolbar;
    protected View toolbarRootView;
    /**
     * Remembers that hidden system bars were asked for, so they can be hidden again whenever the
     * window regains focus.
     */
    private boolean mHideSystemNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mShouldUseEventBus) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here rather than in onCreate binds fields after every setContentView call,
        // including the one made from a subclass's layout setup.
        ButterKnife.bind(this); // Init view
    }

    @Override
    protected void onDestroy() {
        if (mShouldUseEventBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /*
    ========
    Toolbar
    ========
     */

    Toolbar getToolbar() {
        // Caches the first successful lookup; if the toolbar include is absent the method returns
        // null and looks again on the next call.
        if (this.mToolbar == null) {
            this.toolbarRootView = findViewById(R.id.toolbar);
            if (toolbarRootView != null) {
                this.mToolbar = toolbarRootView.findViewById(R.id.pax_toolbar_top);
            }
        }
        return this.mToolbar;
    }

    protected ImageView getCenterLogo() {
        // Unlike getToolbar, this repeats the lookup each time and also refreshes toolbarRootView.
        this.toolbarRootView = findViewById(R.id.toolbar);
        if (this.toolbarRootView != null) {
            return toolbarRootView.findViewById(R.id.toolbar_center_logo);
        }
        return null;
    }


    // Toolbar Support - Prepare ActionBar

    protected void setupToolbar(Drawable navigationIcon, View.OnClickListener navigationListener) {
        // Requires the layout to hold the toolbar with both ids, since getToolbar returns null
        // otherwise.
        getToolbar().setNavigationIcon(navigationIcon);
        getToolbar().setNavigationOnClickListener(navigationListener);
    }


    /*
    ================
    Toolbar settings
    ================
    */

    protected void setupSettingsToolbar(Drawable icon, View.OnClickListener listener) {
        // toolbarRootView must already be set by getToolbar, getCenterLogo or a subclass's layout
        // setup before this and the show and hide helpers are called.
        ImageButton settingsButton = toolbarRootView.findViewById(R.id.toolbar_settings_button_core);
        settingsButton.setImageDrawable(icon);
        settingsButton.setOnClickListener(listener);
    }

    protected void showToolbarSettings() {
        ImageButton settingsButton = toolbarRootView.findViewById(R.id.toolbar_settings_button_core);
        settingsButton.setVisibility(View.VISIBLE);
    }

    protected void hideToolbarSettings() {
        ImageButton settingsButton = toolbarRootView.findViewById(R.id.toolbar_settings_button_core);
        settingsButton.setVisibility(View.GONE);
    }


    /*
    =================
    System Navigation
    =================
     */

    protected void hideSystemNavigationUI() {
        mHideSystemNavigation = true;
        VolutionUtils.setSystemUiVisibility(getWindow().getDecorView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or other windows close, and the system bars may have come
        // back, so the setting is applied again, but only when hiding was requested.
        if (hasFocus && mHideSystemNavigation) {
            VolutionUtils.setSystemUiVisibility(getWindow().getDecorView());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the system enable dialog with Bluetooth still
        // off asks again.
        CheckForBluetooth();
    }
    private void CheckForBluetooth() {
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        // A null adapter means the device reports no Bluetooth; that case is handled the same as
        // Bluetooth switched off.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
            // fire an intent to display a dialog asking the user to grant permission to enable it.
            startRequestEnableBluetooth();
        }
    }
    private void startRequestEnableBluetooth() {
        //here we are launching the bluetooth enable dialog for our user to enable the bluetooth
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

    }
    public Context getContext()
    {
        return this;
    }
    public void connectionLost() {
        // The dialog cannot be dismissed by back or an outside touch, so the only way out is OK,
        // which opens the device list and finishes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.connection_was_lost)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent i = new Intent(getApplicationContext(), DeviceListActivity.class);
                        startActivity(i);
                        BaseActivity.this.finish();
                    }
                })
                .setCancelable(false);
        AlertDialog a = builder.create();
        a.show();
        // AlertDialog buttons exist only once the dialog has been shown, hence the styling after
        // show().
        Button btn = a.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setBackgroundColor(getResources().getColor(R.color.dialog_btn_bg));
        btn.setTextColor(getResources().getColor(R.color.dialog_btn_text_color));
    }
}
