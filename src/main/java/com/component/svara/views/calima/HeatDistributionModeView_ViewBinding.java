/*
 * Binds a HeatDistributionModeView's view fields to views found by id under a source view, and
 * forwards the temperature spinner's item selection to onDegreeSpinnerItemSelected. The
 * constructor must run before the view touches any bound field. unbind then sets every bound field
 * to null and detaches the spinner listener. A second unbind throws IllegalStateException.
 */
package com.component.svara.views.calima;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.component.svara.R;
import com.component.svara.views.PulsatingTextView;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;
import com.component.svara.views.discreteseekbar.StartOffDiscreteSeekBar;

public class HeatDistributionModeView_ViewBinding implements Unbinder {
  /**
   * Holds the view until unbind; null means the bindings are already cleared.
   */
  private HeatDistributionModeView target;

  /**
   * Keeps the spinner so unbind can remove its selection listener after the field itself is
   * nulled.
   */
  private View spinnerView;

  public HeatDistributionModeView_ViewBinding(HeatDistributionModeView target) {
    // Uses the target as its own source, so each id is looked up in the view's own hierarchy.
    this(target, target);
  }

  public HeatDistributionModeView_ViewBinding(final HeatDistributionModeView target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the quoted
    // field name appears in that error.
    target.mAboveSeekBar = Utils.findRequiredViewAsType(source, R.id.heat_distribution_above_seek_bar, "field 'mAboveSeekBar'", DiscreteSeekBar.class);
    target.mBelowSeekBar = Utils.findRequiredViewAsType(source, R.id.heat_distribution_below_seek_bar, "field 'mBelowSeekBar'", StartOffDiscreteSeekBar.class);
    target.mAboveLowestAmountTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_above_seek_bar_lowest_amount_text, "field 'mAboveLowestAmountTextView'", TextView.class);
    target.mAboveHighestAmountTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_above_seek_bar_highest_amount_text, "field 'mAboveHighestAmountTextView'", TextView.class);
    target.mBelowLowestAmountTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_below_seek_bar_lowest_amount_text, "field 'mBelowLowestAmountTextView'", TextView.class);
    target.mBelowHighestAmountTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_below_seek_bar_highest_amount_text, "field 'mBelowHighestAmountTextView'", TextView.class);
    // The spinner is found once as a plain View and cast separately, so one reference serves the
    // field, the listener and spinnerView.
    view = Utils.findRequiredView(source, R.id.heat_distribution_temperature_spinner, "field 'mTemperatureSpinner' and method 'onDegreeSpinnerItemSelected'");
    target.mTemperatureSpinner = Utils.castView(view, R.id.heat_distribution_temperature_spinner, "field 'mTemperatureSpinner'", Spinner.class);
    spinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed; the handler reads the selected item text from
        // mTemperatureSpinner itself.
        target.onDegreeSpinnerItemSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.mAboveLiveTestingTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_above_live_testing_text, "field 'mAboveLiveTestingTextView'", PulsatingTextView.class);
    target.mBelowLiveTestingTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_below_live_testing_text, "field 'mBelowLiveTestingTextView'", PulsatingTextView.class);
  }

  @Override
  public void unbind() {
    HeatDistributionModeView target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAboveSeekBar = null;
    target.mBelowSeekBar = null;
    target.mAboveLowestAmountTextView = null;
    target.mAboveHighestAmountTextView = null;
    target.mBelowLowestAmountTextView = null;
    target.mBelowHighestAmountTextView = null;
    target.mTemperatureSpinner = null;
    target.mAboveLiveTestingTextView = null;
    target.mBelowLiveTestingTextView = null;

    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
  }
}
