package com.selvitia.wrapper;

import android.app.Application;
import android.content.Intent;

import com.component.kinetic.KineticComponent;
import com.component.kinetic.listener.OnMagnaInstallationCompleteListener;
import com.component.svara.SvaraComponent;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.wrapper.activity.DeviceListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: gives the business module its context and registers the components.
 * The Bluetooth component must stay at index 1 (the product choice and connection screen use it).
 */
public class VolutionApplication extends Application implements OnMagnaInstallationCompleteListener {

    @Override
    public void onCreate() {
        super.onCreate();
        List<VolutionComponent> components = new ArrayList<>();
        components.add(new KineticComponent());
        components.add(new SvaraComponent());
        VolutionBusinessModule.init(this, components);
    }

    /**
     * A Kinetic unit was stored: the device list comes back in place of the setup screens.
     */
    @Override
    public void onMagnaInstallationComplete() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
