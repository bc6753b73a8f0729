/*
 * Initializes the device connection provider on create and ties the device API's start and stop to
 * the activity's visible lifetime. The stop is posted 100 ms late, and the next onStart cancels
 * any pending stop, so a quick stop and start never calls stop.
 */
package com.component.kinetic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.selvitia.utils.BaseActivity;

public abstract class BaseKineticActivity extends BaseActivity {

    private static final long STOP_SDK_DELAY = 100L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected BaseKineticActivity(int layoutResourceId) {
        super(layoutResourceId);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WiFiDeviceConnectionProvider.init(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.removeCallbacksAndMessages(null);
        WiFiDeviceConnectionProvider.getDeviceAPI().start(this);
    }

    @Override
    protected void onStop() {
        handler.postDelayed(() -> WiFiDeviceConnectionProvider.getDeviceAPI().stop(this), STOP_SDK_DELAY);
        super.onStop();
    }

}
