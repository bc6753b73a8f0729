package com.component.kinetic.fragment.magraUserFragment;

import androidx.fragment.app.Fragment;

/**
 * End user's main screen of MagnaControlActivity (its tag is the class name).
 */
public class MagnaUserFragment extends Fragment {

    public MagnaUserFragment() {
    }
}
