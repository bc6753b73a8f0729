package com.component.kinetic.fragment.commissioner;

import androidx.fragment.app.Fragment;

/**
 * Commissioner's main screen of MagnaControlActivity (its tag is the class name).
 */
public class MagnaCommissionerFragment extends Fragment {

    public MagnaCommissionerFragment() {
    }
}
