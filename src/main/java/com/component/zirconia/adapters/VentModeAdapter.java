/*
 * Serves a view pager exactly three pages and builds a new fragment for each page it is asked for.
 * The flag given to the constructor decides, for every page, whether it becomes a zone page or a
 * profile slot page, and each page gets the same context.
 */
package com.component.zirconia.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.component.zirconia.fragments.ProfileVentModeFragment;
import com.component.zirconia.fragments.ZoneVentModeFragment;

/**
 * The three ventilation mode pages, for a zone or for a profile slot.
 */
public class VentModeAdapter extends FragmentPagerAdapter {

    /**
     * Positions 0, 1 and 2 are handed on to the fragment unchanged as its mode position.
     */
    private static final int MODE_COUNT = 3;

    private final Context mContext;
    private final boolean mIsZoneMode;

    public VentModeAdapter(Context context, FragmentManager fragmentManager, boolean isZoneMode) {
        super(fragmentManager);
        mContext = context;
        mIsZoneMode = isZoneMode;
    }

    @Override
    public Fragment getItem(int position) {
        return mIsZoneMode ? new ZoneVentModeFragment(mContext, position) : new ProfileVentModeFragment(mContext, position);
    }

    @Override
    public int getCount() {
        return MODE_COUNT;
    }
}
