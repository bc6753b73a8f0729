/*
 * Manages up to five silent-hour slots shown in MevSilentHoursView. On creation it schedules a
 * read that shows a progress dialog and asks the presenter for the slots. addSilentHoursSlot adds
 * each slot that has a positive start time, and onSilentHoursReadingComplete closes the dialog and
 * refreshes the view. Tapping a slot or the add button opens the editor for a result, after
 * storing the view and slot in mBaseSilentHoursSlots and mSilentHoursSlot. onActivityResult sends
 * mSilentHoursSlot to the presenter. Deletes and edits refresh the view after a 200 ms delay on
 * the main thread.
 */
package com.component.mev.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.mev.R;
import com.component.mev.R2;
import com.component.mev.event.DeleteSlotEvent;
import com.component.mev.event.OpenOptionEvent;
import com.component.mev.models.MevSilentHours;
import com.component.mev.presenter.MevSilentHoursPresenter;
import com.component.mev.view.MevSilentHoursView;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(MevSilentHoursPresenter.class)
public class MevSilentHoursActivity extends BaseActivity<MevSilentHoursPresenter> {

    /**
     * The request codes tell onActivityResult whether the editor returned an added slot or an
     * edited one.
     */
    private static final int SH_ADD_REQUEST_CODE = 1001;
    private static final int SH_EDIT_REQUEST_CODE = 1000;
    @BindView(R2.id.silent_hours_details_view) protected MevSilentHoursView mMevSilentHoursView;

    private DialogFragment mProgressDialog;

    public MevSilentHoursActivity() {
        super(R.layout.mev_silent_hours_activity);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mToolbar.setTitle(getString(R.string.TxtMevSilentHours));
        mToolbar.setTitleTextColor(Color.WHITE);
        // Read 500 ms after onResume (held back while paused), once registered for events.
        readOnceResumed(this::readSilentHoursInfo);
    }

    @Override protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void openOption(OpenOptionEvent event) {
        Intent intent = new Intent(this, MevEditSilentHoursDetailsActivity.class);
        // Set before the editor starts, because onActivityResult later sends mSilentHoursSlot to
        // the presenter.
        mBaseSilentHoursSlots = mMevSilentHoursView;
        mSilentHoursSlot = mMevSilentHoursView.getSilentHoursItem(event.getPosition());
        startActivityForResult(intent, SH_EDIT_REQUEST_CODE);
    }

    @OnClick(R2.id.add_slot_fab) void fabOnClick() {
        // Five is the slot limit. At five, a dialog that can only be closed with OK replaces the
        // editor. For example, with four slots the editor opens.
        if (mMevSilentHoursView.getSlotsCount() == 5) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.TxtMevEmptySlots)
                    .setPositiveButton(android.R.string.ok,
                            (dialog1, which) -> dialog1.dismiss())
                    .setCancelable(false)
                    .show();
        } else {
            Intent intent = new Intent(this, MevEditSilentHoursDetailsActivity.class);
            // The editor receives the isNewItemAdding flag only when adding a new slot.
            intent.putExtra("isNewItemAdding", true);
            mBaseSilentHoursSlots = mMevSilentHoursView;
            startActivityForResult(intent, SH_ADD_REQUEST_CODE);
        }
    }

    public void readSilentHoursInfo() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().readSilentHoursInfo();
    }

    public void addSilentHoursSlot(MevSilentHours slot) {
        // A slot whose start time is 0 or less is not shown.
        if (slot.getStartTime() > 0) {
            mMevSilentHoursView.addSilentHoursItem(slot);
        }
    }

    public void onSilentHoursReadingComplete() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Refreshes the view only after the progress dialog is dismissed.
        mMevSilentHoursView.profileUpdateComplete();
    }

    @Subscribe
    public void deleteSlot(DeleteSlotEvent event) {
        int slot = event.getRowId();
        // The slot is found by row id rather than list position, then the view is refreshed 200 ms
        // after the delete request is issued.
        getPresenter().deleteSilentHoursSlot(mMevSilentHoursView.getSilentHoursItemByRowId(slot));
        new Handler().postDelayed(() -> mMevSilentHoursView.profileUpdateComplete(), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves both the view and the device untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == SH_EDIT_REQUEST_CODE) {
                getPresenter().updateSilentHoursSlot(mSilentHoursSlot);
                new Handler().postDelayed(() -> mMevSilentHoursView.profileUpdateComplete(), 200);
            } else if (requestCode == SH_ADD_REQUEST_CODE) {
                getPresenter().updateSilentHoursSlot(mSilentHoursSlot);
                // For an added slot, the item is added to the view only inside the delayed task,
                // after the update request was issued.
                new Handler().postDelayed(() -> {
                    mMevSilentHoursView.addSilentHoursItem(mSilentHoursSlot);
                    mMevSilentHoursView.profileUpdateComplete();
                }, 200);
            }
        }
    }
}
