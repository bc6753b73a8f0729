/*
 * Shows the time slots of one custom ventilation profile and lets the user edit, add or delete
 * them. The ProfileId extra picks the toolbar title, and onCreate starts a read through the
 * presenter behind a progress dialog. Slots arrive through addVentProfileSlot, and
 * onProfileReadingComplete closes the dialog. Edits and additions open the edit screen with
 * startActivityForResult, handing the slot and view over through the static base fields.
 * onActivityResult then sends the slot to the presenter and refreshes the view after a short
 * delay.
 */
package com.component.zirconia.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.mev.event.DeleteSlotEvent;
import com.component.mev.event.OpenOptionEvent;
import com.selvitia.wrapper.acdeviceconnection.connection.ZirconiaSdk.VentilationProfile;
import com.component.zirconia.presenter.VentilationProfileDetailsPresenter;
import com.component.zirconia.view.VentilationProfileDetailsView;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(VentilationProfileDetailsPresenter.class)
public class CustomVentilationProfileDetailsActivity extends BaseActivity<VentilationProfileDetailsPresenter> {

    private DialogFragment mProgressDialog;
    private int mProfileId;
    /**
     * The two request codes let onActivityResult tell a returned edit from a returned addition.
     */
    private static final int VENT_EDIT_REQUEST_CODE = 1000;
    private static final int VENT_ADD_REQUEST_CODE = 1001;

    @BindView(R.id.vent_profile_details_view)
    protected VentilationProfileDetailsView mVentProvileDetailsView;

    public CustomVentilationProfileDetailsActivity() {
        super(R.layout.vent_profile_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        header.setVisibility(View.GONE);

        // A missing extra gives 0, the first profile. A value outside 0 to 5 makes get throw an
        // IndexOutOfBoundsException.
        mProfileId = getIntent().getIntExtra("ProfileId", 0);
        String item = mCustomVentProfileArray.get(mProfileId);
        mToolbar.setTitle(item);
        mToolbar.setTitleTextColor(Color.WHITE);
        readVentilationProfileInfo(mProfileId);
    }

    @Override
    protected void onResume() {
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
        Intent intent = new Intent(CustomVentilationProfileDetailsActivity.this,
                EditVentilationProfileDetailsActivity.class);
        intent.putExtra("ProfileId", mProfileId);
        // The view and the chosen slot go into the static base fields before the edit screen
        // starts. onActivityResult later sends that same slot object to the presenter.
        mBaseVentilationProfileSlots = mVentProvileDetailsView;
        mVentilationProfileSlot = mVentProvileDetailsView.getVentilationProfile(event.getPosition());
        startActivityForResult(intent, VENT_EDIT_REQUEST_CODE);
    }

    @OnClick(R.id.add_slot_fab)
    void fabOnClick() {
        // 20 is the slot limit; at that count a dialog is shown instead of the add screen.
        if (mVentProvileDetailsView.getSlotsCount() == 20) {
            AlertDialog alertDialog = new AlertDialog.Builder(CustomVentilationProfileDetailsActivity.this)
                    .setMessage(R.string.TextVentProfileNoEmptySlots)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(false)
                    .create();

            alertDialog.show();
            Button buttonPos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonPos.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
            buttonPos.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        } else {
            Intent intent = new Intent(CustomVentilationProfileDetailsActivity.this,
                    EditVentilationProfileDetailsActivity.class);
            intent.putExtra("ProfileId", mProfileId);
            // For an addition, mVentilationProfileSlot is not set here, so onActivityResult uses
            // whatever the static field holds when the result arrives.
            intent.putExtra("isNewItemAdding", true);
            mBaseVentilationProfileSlots = mVentProvileDetailsView;
            startActivityForResult(intent, VENT_ADD_REQUEST_CODE);
        }
    }

    public void readVentilationProfileInfo(int profileId) {
        // Each call creates a new dialog, and onProfileReadingComplete dismisses only the one
        // stored last.
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().readVentilationProfileInfo(profileId);
    }

    public void addVentProfileSlot(VentilationProfile ventilationProfile) {
        // Only slots with at least one day bit set are shown; a slot whose mask is 0 is skipped.
        if (ventilationProfile.getDayBitMask() > 0) {
            mVentProvileDetailsView.addVentilationProfile(ventilationProfile);
        }
    }

    public void onProfileReadingComplete() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        mVentProvileDetailsView.profileUpdateComplete();
    }

    @Subscribe
    public void deleteSlot(DeleteSlotEvent event) {
        int rowId = event.getRowId();
        // The row id is resolved to a slot through the view before the presenter deletes it, and
        // the view is refreshed 200 ms later.
        getPresenter().deleteVentProfileSlot(mVentProvileDetailsView.getVentilationProfileByRowId(rowId));
        new Handler().postDelayed(() -> {
            mVentProvileDetailsView.profileUpdateComplete();
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit or addition leaves both the presenter and the view untouched.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == VENT_EDIT_REQUEST_CODE) {
            getPresenter().updateVentProfileSlot(mVentilationProfileSlot);
            new Handler().postDelayed(() -> {
                mVentProvileDetailsView.profileUpdateComplete();
            }, 200);
        } else if (requestCode == VENT_ADD_REQUEST_CODE) {
            // For an addition, the slot is added to the view only after the 200 ms delay, followed
            // by a refresh.
            getPresenter().updateVentProfileSlot(mVentilationProfileSlot);
            new Handler().postDelayed(() -> {
                mVentProvileDetailsView.addVentilationProfile(mVentilationProfileSlot);
                mVentProvileDetailsView.profileUpdateComplete();
            }, 200);
        }
    }
}
