/*
 * Dialog that lets the user pick a ventilation mode page from a pager with tab dots and reports
 * the choice as a VentilationModeEvent on the default EventBus. It sends nothing to the device and
 * writes nothing to storage itself. The starting page comes from the position saved in the
 * arguments, so a fragment the system recreates opens on the same page.
 */
package com.component.zirconia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.adapters.VentModeAdapter;
import com.component.zirconia.event.VentilationModeEvent;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class VentProfileModeFragment extends DialogFragment {

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    @BindView(R.id.tab_dots)
    protected TabLayout mTabLayout;

    private static final String ARG_POSITION = "position";

    private int mPosition;

    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {
        }
    };

    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    /**
     * The system rebuilds the fragment with this constructor; the position comes back from the
     * arguments.
     */
    public VentProfileModeFragment() {
    }

    public VentProfileModeFragment(int position) {
        Bundle args = new Bundle();
        // Positions above 2 fall back to page 0, so 5 is stored as 0. Values from 0 to 2 pass
        // through unchanged.
        args.putInt(ARG_POSITION, position > 2 ? 0 : position);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPosition = getArguments().getInt(ARG_POSITION);
        View view = inflater.inflate(R.layout.select_ventilation_mode_dialog, container, false);
        ButterKnife.bind(this, view);

        VentModeAdapter ventModeAdapter = new VentModeAdapter(getContext(), getChildFragmentManager(), false);
        mViewPager.setAdapter(ventModeAdapter);
        mTabLayout.setupWithViewPager(mViewPager, true);

        // Opens the pager on the stored position, which the constructor has already limited to at
        // most 2.
        mViewPager.setCurrentItem(mPosition);

        return view;
    }

    @OnClick(R.id.save)
    public void saveClick() {
        int selectedTab = mViewPager.getCurrentItem();

        int actualSelectedTab = 0;
        // Pages 1 and 2 keep their own numbers, and page 0 or any other page gives 0; no reversal
        // is applied here, unlike in SelectVentModeFragment.
        switch (selectedTab) {
            case 1:
                actualSelectedTab = 1;
                break;

            case 2:
                actualSelectedTab = 2;
                break;
        }

        // The event is the only way the choice leaves this dialog; nothing is saved here, so
        // subscribers must act on the mode they receive.
        EventBus.getDefault().post(new VentilationModeEvent(actualSelectedTab));

        dismiss();
    }

    @OnClick(R.id.cancel)
    public void cancelClick() {
        dismiss();
    }
}
