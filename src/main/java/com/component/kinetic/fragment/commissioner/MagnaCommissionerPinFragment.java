package com.component.kinetic.fragment.commissioner;

import androidx.fragment.app.Fragment;

/**
 * Commissioner's PIN screen of MagnaControlActivity (its tag is the class name).
 */
public class MagnaCommissionerPinFragment extends Fragment {

    public MagnaCommissionerPinFragment() {
    }
}
