/*
 * Attaches the override-duration screen to the shared presenter base and records the activity as
 * activeView. No device command is sent from it.
 */
package com.component.mev.presenter;

import com.component.mev.activities.MevOverrideDurationActivity;

import org.greenrobot.eventbus.Subscribe;

public class MevOverrideDurationPresenter extends MevBasePresenter<MevOverrideDurationActivity>{


    @Override
    @Subscribe
    public void onTakeView(MevOverrideDurationActivity activity) {
        super.onTakeView(activity);
        this.activeView = activity;
    }

    public void readOverrideDuration() {
    }

    public void updateOverrideDuration() {
    }

}
