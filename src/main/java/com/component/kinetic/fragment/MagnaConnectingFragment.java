/*
 * Fragment that only inflates the connecting layout and has no behaviour of its own.
 */
package com.component.kinetic.fragment;

import com.component.kinetic.R;

public class MagnaConnectingFragment extends BaseFragment {

    public MagnaConnectingFragment() {
        super(R.layout.fragment_magna_control_connecting);
    }
}
