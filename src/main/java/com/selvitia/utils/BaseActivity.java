/*
 * Screens extending it pass their layout to the constructor and get helpers for the toolbar, click
 * listeners, starting screens by class and OK alerts. requestStateChange runs UI work at once
 * while the screen is resumed. Otherwise it queues the work, and the queue runs in request order
 * on the next onResume. The resumed flag is the only state these methods share.
 */
package com.selvitia.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvitia.utils.utils.AlertManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the shell's and Kinetic's screens: content layout, toolbar, click and start helpers,
 * and UI changes that wait until the screen is resumed.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Changes requested while the screen is not resumed; emptied at each onResume.
     */
    private final List<Runnable> mPendingStateChanges = new ArrayList<>();

    private boolean mIsResumed;

    public BaseActivity(@LayoutRes int layoutId) {
        super(layoutId);
    }

    protected void setupToolbar(Drawable navigationIcon, View.OnClickListener navigationListener) {
        // The layout must contain a Toolbar with this id; otherwise findViewById returns null and
        // the next line throws.
        Toolbar toolbar = findViewById(R.id.pax_toolbar_top);
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(navigationListener);
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        // Throws if the current layout has no view with this id.
        findViewById(viewId).setOnClickListener(listener);
    }

    public void startActivity(Class<? extends Activity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void startActivityForResult(Class<? extends Activity> activityClass, int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    public void showNoConnectionAlertDialog(@StringRes int title, @StringRes int message) {
        // With no listener, closing the alert runs nothing more.
        showNoConnectionAlertDialog(title, message, null);
    }

    public void showNoConnectionAlertDialog(@StringRes int title, @StringRes int message, AlertManager.OnAlertViewDismissListener listener) {
        new AlertManager(this).showAlertDialog(getString(title), getString(message), listener);
    }

    /**
     * Runs the change now if the screen is resumed, otherwise when it next resumes.
     */
    public void requestStateChange(Runnable stateChange) {
        if (mIsResumed) {
            stateChange.run();
        } else {
            mPendingStateChanges.add(stateChange);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        // Copying and clearing first means a change that requests another change runs it directly,
        // because the screen is already marked resumed, instead of adding to the list being
        // iterated.
        List<Runnable> pending = new ArrayList<>(mPendingStateChanges);
        mPendingStateChanges.clear();
        for (Runnable stateChange : pending) {
            stateChange.run();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before the parent pause, so anything requested from here on waits for the next
        // resume.
        mIsResumed = false;
        super.onPause();
    }

    public static void openWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
