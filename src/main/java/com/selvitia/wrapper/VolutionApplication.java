package com.selvitia.wrapper;

import android.app.Application;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: gives the business module its context and registers the components.
 * The Bluetooth component must stay at index 1 (the product choice and connection screen use it).
 */
public class VolutionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        List<VolutionComponent> components = new ArrayList<>();
        VolutionBusinessModule.init(this, components);
    }
}
