/*
 * Connects FanSpeedView's annotated fields to the views found by id under a source view, and wires
 * the options button to optionsButtonClick through a debouncing click listener. The constructor
 * looks up and casts each required view, failing if one is missing or of the wrong type. unbind
 * clears every field and the click listener, and throws if called a second time.
 */
package com.component.svara.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.component.svara.R;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;

import pl.droidsonroids.gif.GifImageView;

/**
 * view binding class for fan speed view
 */
public class FanSpeedView_ViewBinding implements Unbinder {

    /**
     * Non-null between construction and unbind; unbind uses its null value to detect a second
     * call.
     */
    private FanSpeedView target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View optionsButtonView;

    public FanSpeedView_ViewBinding(FanSpeedView target) {
        // Uses the view itself as the source to search for child ids.
        this(target, target);
    }

    public FanSpeedView_ViewBinding(final FanSpeedView target, View source) {
        this.target = target;

        target.mFanAnimation1ImageView = Utils.findRequiredViewAsType(source, R.id.fan_speed_animation_image_animation, "field 'mFanAnimation1ImageView'", GifImageView.class);
        target.mFanSpeedSeekBar = Utils.findRequiredViewAsType(source, R.id.fan_speed_seek_bar, "field 'mFanSpeedSeekBar'", DiscreteSeekBar.class);
        // Looked up once as a plain View because it is needed both for the field cast and for the
        // click listener.
        View optionsButton = Utils.findRequiredView(source, R.id.fan_speed_options_button, "field 'mFanSpeedOptionsButton' and method 'optionsButtonClick'");
        target.mFanSpeedOptionsButton = Utils.castView(optionsButton, R.id.fan_speed_options_button, "field 'mFanSpeedOptionsButton'", Button.class);
        optionsButtonView = optionsButton;
        optionsButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.optionsButtonClick();
            }
        });
        target.mFanSpeedTextView = Utils.findRequiredViewAsType(source, R.id.fan_speed_text, "field 'mFanSpeedTextView'", TextView.class);
        target.mLowestAmountTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_above_seek_bar_lowest_amount_text, "field 'mLowestAmountTextView'", TextView.class);
        target.mHighestAmountTextView = Utils.findRequiredViewAsType(source, R.id.heat_distribution_above_seek_bar_highest_amount_text, "field 'mHighestAmountTextView'", TextView.class);
        target.mLiveTestingTextView = Utils.findRequiredViewAsType(source, R.id.fan_speed_live_testing_text, "field 'mLiveTestingTextView'", PulsatingTextView.class);
    }

    @Override
    public void unbind() {
        FanSpeedView target = this.target;
        // A second unbind is rejected, because the target reference was already cleared by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFanAnimation1ImageView = null;
        target.mFanSpeedSeekBar = null;
        target.mFanSpeedOptionsButton = null;
        target.mFanSpeedTextView = null;
        target.mLowestAmountTextView = null;
        target.mHighestAmountTextView = null;
        target.mLiveTestingTextView = null;

        // Removes the listener so the button no longer holds a reference to the unbound target.
        optionsButtonView.setOnClickListener(null);
        optionsButtonView = null;
    }
}
