package com.component.svara.activities.calima;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.component.svara.R;
import com.component.svara.presenters.ModePresenter;

import nucleus.factory.RequiresPresenter;

/**
 * Shown while a stored unit is being connected and read; its presenter then opens the unit's
 * screen.
 */
@RequiresPresenter(ModePresenter.class)
public class ModeActivity extends CalimaBaseActivity<ModePresenter> {

    private View mLoadingSpinnerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.mode_activity, R.id.mode_root_frame);
        mLoadingSpinnerView = findViewById(R.id.mode_loading_spinner);
        getCenterLogo().setVisibility(View.GONE);
        hideToolbarSettings();
    }

    public void removeLoadingSpinnerView() {
        mLoadingSpinnerView.setVisibility(View.GONE);
    }

    /**
     * The unit did not answer: tells so and closes this screen.
     */
    public void deviceNotFound() {
        removeLoadingSpinnerView();
        new AlertDialog.Builder(this)
                .setMessage(R.string.device_not_found_message)
                .setPositiveButton(R.string.simple_ok, (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }
}
