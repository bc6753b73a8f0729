package com.selvitia.module.business;

import android.content.Context;

import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.managers.VolutionComponentsManager;

import java.util.List;

/**
 * Entry point of the business layer: holds the application context and the registered components.
 * {@link #init(Context, List)} must run before any screen, storage or preference is used.
 */
public class VolutionBusinessModule {

    private static VolutionBusinessModule sInstance;

    private final Context mContext;

    private final VolutionComponentsManager mVolutionComponentsManager;

    private VolutionBusinessModule(Context context, List<VolutionComponent> components) {
        mContext = context.getApplicationContext();
        // The components' scanners read the context from this instance while the manager is built.
        sInstance = this;
        mVolutionComponentsManager = new VolutionComponentsManager(components);
    }

    public static void init(Context context, List<VolutionComponent> components) {
        sInstance = new VolutionBusinessModule(context, components);
    }

    public static VolutionBusinessModule getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public VolutionComponentsManager getVolutionComponentsManager() {
        return mVolutionComponentsManager;
    }

    /**
     * True when a Magna (Kinetic) component has at least one stored device.
     */
    public boolean hasMagnaDeviceInDatabase() {
        VolutionComponent component = mVolutionComponentsManager.getComponentByDeviceType(VolutionComponent.DEVICE_TYPE_MAGNA);
        return component != null && !component.getVolutionDatabaseStorage().readAddedDevices().isEmpty();
    }
}
