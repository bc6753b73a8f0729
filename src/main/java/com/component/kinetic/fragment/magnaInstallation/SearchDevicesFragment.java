package com.component.kinetic.fragment.magnaInstallation;

import com.component.kinetic.R;
import com.component.kinetic.fragment.BaseFragment;

/**
 * SearchDevicesFragment which shows the device search step in magna installation process.
 */
public class SearchDevicesFragment extends BaseFragment {

    /**
     * Layout only; it extends BaseFragment, so it lacks the installation dialog helpers.
     */
    public SearchDevicesFragment() {
        super(R.layout.fragment_magna_setup_search_devices_step);
    }
}
