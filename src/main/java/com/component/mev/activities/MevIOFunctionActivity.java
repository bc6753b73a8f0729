/*
 * Screen that reads the system settings, shows them as tabbed pages and sends them back when a
 * page button is pressed. The read starts through readOnceResumed and shows a progress dialog. The
 * completion event dismisses the dialog and builds a MevInputPagerAdapter over the presenter's
 * settings, and the TabLayout then mirrors its pages. A ButtonClickedEvent takes the settings held
 * by the adapter class, together with the current page index, and hands both to the presenter.
 * Events are received only between onResume and onPause.
 */
package com.component.mev.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.adapters.MevInputPagerAdapter;
import com.component.mev.event.ButtonClickedEvent;
import com.component.mev.event.SettingsReadingCompleteEvent;
import com.component.mev.models.MevSystemSettings;
import com.component.mev.presenter.MevIOFunctionPresenter;
import com.google.android.material.tabs.TabLayout;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(MevIOFunctionPresenter.class)
public class MevIOFunctionActivity extends BaseActivity<MevIOFunctionPresenter> {
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    protected TabLayout mTabLayout;

    private DialogFragment mProgressDialog;

    public MevIOFunctionActivity() {
        super(R.layout.mev_io_function_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        mToolbar.setTitle(getString(R.string.TxtMevInputFunc));
        mToolbar.setTitleTextColor(Color.WHITE);

        setupToolbarButton();

        // The read starts 500 ms after onResume (held back while paused) and always shows a
        // progress dialog.
        readOnceResumed(this::readSystemSettings);
    }

    @Override
    protected void onResume() {
        // Guarded because EventBus throws on a second registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void readSystemSettings() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().readSystemSettings();
    }

    @Subscribe
    public void onSettingsReadComplete(SettingsReadingCompleteEvent event) {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        MevSystemSettings settings = getPresenter().getSystemSettings();
        // A new adapter is built for each reading, replacing any earlier pages.
        MevInputPagerAdapter mevInputPagerAdapter = new MevInputPagerAdapter(getSupportFragmentManager(), settings, this);
        mViewPager.setAdapter(mevInputPagerAdapter);
        // Creates one tab per adapter page, titled from the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Subscribe
    public void onButtonEvent(ButtonClickedEvent event) {
        // Settings come from MevInputPagerAdapter's static accessor rather than from the
        // presenter's copy.
        MevSystemSettings settings = MevInputPagerAdapter.getSettings();
        int currentPager = mViewPager.getCurrentItem();
        getPresenter().sendSettings(settings, currentPager);
    }

    /**
     * Shows a long toast with the saved-settings message.
     */
    public void onSettingsSendComplete() {
        Toast.makeText(this, getString(R.string.TxtMevSettingsSave), Toast.LENGTH_LONG).show();
    }
}
