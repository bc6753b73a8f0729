/*
 * Shows the active device's zones as pages of a ViewPager with tabs, under a header. The zone
 * count lives in a static field, so a new instance can rebuild the pager from it without reading.
 * When the cached zone list is empty or the count is unknown, it reads the zone header through the
 * presenter behind a progress dialog instead. Pull-to-refresh clears the cache and reads the
 * global banner, and the completion event starts a header read without a dialog. fillZoneInfo
 * shows the views and rebuilds the pager for a given count, and events arrive only between
 * onResume and onPause.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.adapters.ZonePagerAdapter;
import com.component.mev.event.CloseActivityEvent;
import com.component.zirconia.event.EmptyZoneEvent;
import com.component.zirconia.event.GlobalBannerReadingCompleteEvent;
import com.component.zirconia.presenter.ZoneViewPresenter;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.google.android.material.tabs.TabLayout;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.utils.utils.AlertManager;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(ZoneViewPresenter.class)
public class ZoneViewActivity extends BaseActivity<ZoneViewPresenter> {

    @BindView(R.id.zone_view_pager)
    protected ViewPager mZoneViewPager;
    @BindView(R.id.tab_layout)
    protected TabLayout mTabLayout;
    @BindView(R.id.swipe_container)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.zone_title)
    protected TextView mZoneTitle;
    @BindView(R.id.top_line)
    protected ImageView mTopLine;
    @BindView(R.id.bottom_line)
    protected ImageView mBottomLine;
    private DialogFragment mProgressDialog;

    /**
     * Page saved in onPause and restored by fillZoneInfo, so rebuilding the adapter keeps the user
     * on the same zone.
     */
    private int mPosition;

    /**
     * Static, so it outlives this activity instance; 0 means no count is known yet, which forces a
     * fresh read in onCreate.
     */
    private static int sZonesCount;

    /**
     * True until the first fillZoneInfo; after that onResume rebuilds the pager and the entry
     * animations are not replayed.
     */
    private boolean mIsShowInitAnimation = true;

    public ZoneViewActivity() {
        super(R.layout.zone_view_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // When zone info is flagged as updated, the cached zones are dropped, which makes the
        // empty check below go to a fresh read; the flag is reset just after.
        if (SharedPreferencesManager.getInstance().isZoneInfoUpdated()) {
            ZirconiaDatabaseStorage.getInstance(getApplicationContext()).clearZoneInfo();
        }

        // An empty cache or an unknown count hides the header and reads with a progress dialog.
        // Otherwise the pager is rebuilt from the last count.
        if (ZirconiaDatabaseStorage.getInstance(getApplicationContext()).readAddedZones().isEmpty()
                || sZonesCount == 0) {
            header.setVisibility(View.INVISIBLE);
            readZoneViewHeader(true);
        } else {
            fillZoneInfo(sZonesCount);
        }
        SharedPreferencesManager.getInstance().setZoneInfoUpdated(false);

        String address = SvaraDatabaseStorage.getInstance(this).readAddedDevice(
                SvaraDatabaseStorage.getInstance(this).getActiveDeviceId()).getDisplayName();

        mToolbar.setTitle(address);
        mToolbar.setTitleTextColor(Color.WHITE);

        // Refresh hides the zone views, clears the cached zones and reads the global banner first;
        // onGlobalBannerReadingCompleted carries on with the zone header.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mZoneTitle.setVisibility(View.INVISIBLE);
                mTopLine.setVisibility(View.INVISIBLE);
                mBottomLine.setVisibility(View.INVISIBLE);
                mZoneViewPager.setVisibility(View.INVISIBLE);
                mTabLayout.setVisibility(View.INVISIBLE);
                ZirconiaDatabaseStorage.getInstance(getApplicationContext()).clearZoneInfo();
                getPresenter().readGlobalBannerInfo();
            }
        });

        mZoneViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is the idle scroll state, so pull-to-refresh is off while the pager is
                // dragged or settling and a sideways swipe can't start a refresh.
                enableDisableSwipeRefresh((i == 0));
            }
        });
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    @Subscribe
    public void onGlobalBannerReadingCompleted(GlobalBannerReadingCompleteEvent globalBannerReadingCompleteEvent) {
        // Re-initialises the header, then reads the zone header without a progress dialog, since
        // this path starts from a pull-to-refresh.
        header.init(this);
        readZoneViewHeader(false);
    }

    @Override
    protected void onResume() {
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // On a return to the screen the pager is rebuilt from the stored count; on first start
        // onCreate has already chosen between reading and filling.
        if (!mIsShowInitAnimation) {
            fillZoneInfo(sZonesCount);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        mPosition = mZoneViewPager.getCurrentItem();
        super.onPause();
    }

    /**
     * With showProgress true a progress dialog is shown; either way the zone views stay hidden
     * until fillZoneInfo shows them.
     */
    public void readZoneViewHeader(boolean showProgress) {
        if (showProgress) {
            mProgressDialog = new ProgressDialogFragment();
            mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        }
        mZoneTitle.setVisibility(View.INVISIBLE);
        mTopLine.setVisibility(View.INVISIBLE);
        mBottomLine.setVisibility(View.INVISIBLE);
        mZoneViewPager.setVisibility(View.INVISIBLE);
        mTabLayout.setVisibility(View.INVISIBLE);
        getPresenter().readZoneHeaderInfo();
    }

    @Subscribe
    public void closeActivity(CloseActivityEvent closeActivityEvent) {
        finish();
    }

    @Subscribe
    public void showEmptyZoneDialog(EmptyZoneEvent emptyZoneEvent) {
        new AlertManager(this).showAlertDialog("", getString(R.string.TextNoDeviceZone));
    }

    public void fillZoneInfo(int zonesCount) {
        // Dismisses the dialog that readZoneViewHeader showed, if there was one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        sZonesCount = zonesCount;
        mZoneTitle.setVisibility(View.VISIBLE);
        mTopLine.setVisibility(View.VISIBLE);
        mBottomLine.setVisibility(View.VISIBLE);
        mZoneViewPager.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);

        header.init(this);

        // Runs only on the first fill. The title fades in, the two lines slide in opposite
        // directions, and the pager and tabs share one animation that starts 600 ms later.
        // setupWithViewPager is called only here; later fills just replace the adapter.
        if (mIsShowInitAnimation) {
            mIsShowInitAnimation = false;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_appearance);
            mZoneTitle.startAnimation(animation);

            Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_to_left);
            mTopLine.startAnimation(animation2);

            Animation animation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_to_right);
            mBottomLine.startAnimation(animation3);

            mTabLayout.setupWithViewPager(mZoneViewPager, true);
            Animation animationPager = AnimationUtils.loadAnimation(this, R.anim.view_appearance);
            animationPager.setStartOffset(600);
            mZoneViewPager.startAnimation(animationPager);
            mTabLayout.startAnimation(animationPager);
        }

        // A new adapter is built on every call with the current count, then the saved page is
        // selected again.
        ZonePagerAdapter adapter = new ZonePagerAdapter(this, getSupportFragmentManager(), sZonesCount);
        mZoneViewPager.setAdapter(adapter);
        mZoneViewPager.setCurrentItem(mPosition);

        mSwipeRefreshLayout.setRefreshing(false);
    }
}
