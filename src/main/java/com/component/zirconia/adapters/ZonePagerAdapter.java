/*
 * Pages one ZoneSlidePageFragment per zone, with the count fixed at construction. As a state pager
 * it may destroy pages away from the current one and keep only their saved state, so getItem
 * builds a new fragment each time it is called.
 */
package com.component.zirconia.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.component.zirconia.fragments.ZoneSlidePageFragment;

/**
 * One zone card per stored zone.
 */
public class ZonePagerAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    private final int mZoneCount;

    public ZonePagerAdapter(Context context, FragmentManager fragmentManager, int zoneCount) {
        super(fragmentManager);
        mContext = context;
        mZoneCount = zoneCount;
    }

    @Override
    public Fragment getItem(int position) {
        return new ZoneSlidePageFragment(mContext, position);
    }

    @Override
    public int getCount() {
        return mZoneCount;
    }
}
