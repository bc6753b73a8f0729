/*
 * Front end for device discovery: each constructor creates the implementation, installs service
 * filters and starts it at once, and the other methods forward unchanged. With no filters given, a
 * single filter for brand 0 is used.
 */
package com.component.kinetic.magnasdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 
 * MagnaSDK functionality
 *
 */
public class MagnaDetector {  
	
    /** Default Vent-Axia brand ID. */
    static final int VENT_AXIA_BRAND_ID = 0;
    
    /**
     * Builds the service filter used to discover devices of the given brand.
     */
    static MagnaDeviceServiceFilter createServiceFilterForBrand(int brandID) {
        // The same fixed UUID is used for every brand; only the service type differs.
        UUID broadcastUUID = UUID.fromString("0fb970ce-13e3-453b-93cb-ce35143d8c1f");
        
        String serviceType;
        if (brandID == VENT_AXIA_BRAND_ID) {
            serviceType = "_tcp.VentAxia.KineticAdvance";
        } else {
            // Any other brand gets a numbered type, e.g. brand 3 gives "_tcp.mhvr.wifi.3".
            serviceType = String.format("_tcp.mhvr.wifi.%d", brandID);
        }
        
        return new MagnaDeviceServiceFilter(broadcastUUID, serviceType);
    }

	private MagnaDetectorImpl impl_;

	public MagnaDetector(Context context) {
		impl_ = new MagnaDetectorImpl(context);
        // Default to the Vent-Axia brand ID.
        impl_.addServiceFilter(createServiceFilterForBrand(VENT_AXIA_BRAND_ID));
		impl_.start();
	}
	
    public MagnaDetector(Context context, ArrayList<MagnaDeviceServiceFilter> serviceFilters) {
        impl_ = new MagnaDetectorImpl(context);
        // Filters are added before start so discovery begins with all of them; an empty list
        // starts with none.
        for (MagnaDeviceServiceFilter serviceFilter : serviceFilters) {
            impl_.addServiceFilter(serviceFilter);
        }
        impl_.start();
    }

	public void shutdown() {
		impl_.shutdown();
	}

	public void addObserver(MagnaDetectorDelegate o) {
		impl_.addObserver(o);
	}
	public void removeObserver(MagnaDetectorDelegate o) {
		impl_.removeObserver(o);
	}

	public void issueSearch() {
		impl_.issueSearch();
	}
	
	public void setPingInterval(int milli) {
		impl_.setPingInterval(milli);
	}
	
	public void setAllowableMissedPings(int count) {
		impl_.setAllowableMissedPings(count);
	}
	
	public void clear() { impl_.clear(); }
	public ArrayList<MagnaDeviceInfo> deviceList() { return impl_.deviceList(); }
}
