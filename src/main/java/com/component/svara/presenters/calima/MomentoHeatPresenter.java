package com.component.svara.presenters.calima;

import com.component.svara.activities.calima.MomentoHeatActivity;

/**
 * Presenter of the Momento heat screen.
 */
public class MomentoHeatPresenter extends CalimaBasePresenter<MomentoHeatActivity> {
}
