/*
 * Supplies three input pages to a fragment pager. The constructor hands the settings to
 * MevInputPageFragment through its static setter, and getItem builds each page from its position.
 * The settings live in static state of that fragment class, so getSettings returns whatever the
 * most recently constructed adapter stored.
 */
package com.component.mev.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.component.mev.R;
import com.component.mev.fragments.MevInputPageFragment;
import com.component.mev.models.MevSystemSettings;

public class MevInputPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    final int PAGE_COUNT = 3;
    private Integer tabTitles[] = new Integer[]{R.string.TxtMevAnalogueInput1Tab, R.string.TxtMevAnalogueInput2Tab, R.string.TxtMevDigiInputTab};

    public MevInputPagerAdapter(FragmentManager fm, MevSystemSettings settings, Context context) {
        super(fm);
        mContext = context;
        MevInputPageFragment.setSettingsValue(settings);
    }

    public static MevSystemSettings getSettings() {
        return MevInputPageFragment.getSettings();
    }

    @Override
    public Fragment getItem(int position) {
        return MevInputPageFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes tabTitles directly, so it must be 0, 1 or 2, matching PAGE_COUNT;
        // any other value throws ArrayIndexOutOfBoundsException.
        return mContext.getString(tabTitles[position]);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
