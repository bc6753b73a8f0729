/*
 * Serves one ModeFragment page per entry of FanMode.SWITCHABLE_MODES, passing that mode to the
 * fragment as a serialized "mode" argument; page count and page index both come from the same
 * array, so every position maps to one mode.
 */
package com.component.kinetic.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.component.kinetic.fragment.ModeFragment;
import com.component.kinetic.model.FanMode;

public class ModesAdapter extends FragmentPagerAdapter {

    public ModesAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ModeFragment fragment = new ModeFragment();

        Bundle args = new Bundle();
        // The position indexes the array directly; getCount returns the same array's length, so
        // the pager only requests positions inside it.
        args.putSerializable("mode", FanMode.SWITCHABLE_MODES[position]);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return FanMode.SWITCHABLE_MODES.length;
    }
}
