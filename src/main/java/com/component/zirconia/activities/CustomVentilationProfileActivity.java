/*
 * Lists the six custom ventilation profiles and opens the details screen for the one that is
 * tapped. The names come from the base class list and the icons from a string array, paired by
 * index. A tap arrives as an OpenOptionEvent, and its position becomes the ProfileId extra.
 */
package com.component.zirconia.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.mev.event.OpenOptionEvent;
import com.component.zirconia.view.VentilationProfileView;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomVentilationProfileActivity extends com.component.zirconia.activities.BaseActivity {

    @BindView(R.id.vent_profile_view)
    protected VentilationProfileView mVentProvileView;

    public CustomVentilationProfileActivity() {
        super(R.layout.vent_profile_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The shared header is hidden, and the toolbar title set here replaces the device name
        // that the base class wrote.
        header.setVisibility(View.GONE);

        mVentProvileView.updateOptionsList(mCustomVentProfileArray,
                Arrays.asList(getResources().getStringArray(R.array.custom_vent_icon_path_array)));
        mToolbar.setTitle(getString(R.string.TxtCustVentiProfile));
        mToolbar.setTitleTextColor(Color.WHITE);
    }

    @Override
    protected void onResume() {
        // The check matters because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void openOption(OpenOptionEvent event) {
        Intent intent = new Intent(CustomVentilationProfileActivity.this, CustomVentilationProfileDetailsActivity.class);
        // Positions 0 to 5 map to the same index in mCustomVentProfileArray that the details
        // screen reads.
        intent.putExtra("ProfileId", event.getPosition());
        startActivity(intent);
    }
}
