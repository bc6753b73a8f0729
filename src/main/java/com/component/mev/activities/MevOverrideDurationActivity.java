/*
 * Lets the user choose how long a user override lasts, from a single-choice list. The list labels
 * come from a string-array resource. The value stored for each row comes from mIntervalList at the
 * same index, so the two must match in length and order. onCreate checks the row whose value
 * equals the duration saved in SharedPreferencesManager. A ButtonClickedEvent saves the checked
 * row's value and closes the screen.
 */
package com.component.mev.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;
import com.component.mev.R2;
import com.component.mev.event.ButtonClickedEvent;
import com.component.mev.presenter.MevOverrideDurationPresenter;
import com.selvitia.module.business.managers.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(MevOverrideDurationPresenter.class)
public class MevOverrideDurationActivity extends BaseActivity<MevOverrideDurationPresenter> {

    @BindView(R2.id.duration_view) protected ListView mDurationListView;
    private DialogFragment mProgressDialog;
    /**
     * Maps row position to stored duration. For example, checking row 2 saves 6 and checking row 0
     * saves 1.
     */
    private List<Integer> mIntervalList = new ArrayList<>(Arrays.asList(1, 3, 6, 8));
    /**
     * Index of the saved duration in mIntervalList. indexOf returns -1 when the saved value is
     * none of the four.
     */
    private int timePosition;

    public MevOverrideDurationActivity() {
        super(R.layout.mev_override_duration_activity);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mToolbar.setTitle(getString(R.string.TxtMevUserOverrideDuration));
        mToolbar.setTitleTextColor(Color.WHITE);
        setupToolbarButton();

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.override_duration_array, android.R.layout.simple_list_item_single_choice);
        mDurationListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDurationListView.setAdapter(adapter);
        int overrideDurationTime = SharedPreferencesManager.getInstance().getOverrideDurationTime();
        // For example, a saved duration of 8 gives index 3, so the fourth row starts checked.
        timePosition = mIntervalList.indexOf(overrideDurationTime);
        mDurationListView.setItemChecked(timePosition, true);
    }

    @Override protected void onResume() {
        // Registers for ButtonClickedEvent only while resumed, and avoids registering twice.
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
    public void onButtonEvent(ButtonClickedEvent event) {
        // The checked position is used as the index into mIntervalList.
        int position = mDurationListView.getCheckedItemPosition();
        Toast.makeText(this, getString(R.string.TxtMevDurationSettingsUpdated), Toast.LENGTH_LONG).show();
        // The value is written only to shared preferences; this method does not send it to the
        // device. finish() then returns to the previous screen.
        SharedPreferencesManager.getInstance().setOverrideDurationTime(mIntervalList.get(position));
        finish();
    }
}
