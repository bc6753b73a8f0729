/*
 * Inflates a boost control and walks it through four states: an action button, a ring of four time
 * buttons, a cancel button with a countdown ring, and a waiting spinner. Tapping the action button
 * slides the time buttons out from the center. Picking a time slides all four back in, then posts
 * a SwitchedToFanModeEvent with the stored fan mode and the chosen minutes, shows the countdown,
 * and starts waiting. Cancelling posts an OFF event and also starts waiting. Outside callers
 * update the countdown through setRemaining and setRemainingTimeRatio, return the control to its
 * start with switchToActivateModeLayout, and poll the two public timestamps through the timeout
 * checks.
 */
package com.component.kinetic.view.boostButton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.kinetic.R;
import com.component.kinetic.event.SwitchedToFanModeEvent;
import com.component.kinetic.model.FanMode;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.views.AutoResizeTextView;
import com.selvitia.utils.views.CircularCountdownView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Boost button: states:
 * - button
 * |
 * - time selection
 * |
 * - cancel
 * |
 * - wait
 */
public class BoostButton extends LinearLayout {

    private static final String TAG = LogUtils.makeLogTag(BoostButton.class);

    /**
     * Durations in milliseconds; the pressed time button gets the fast value so it reaches the
     * center before the other three.
     */
    private static final int ANIMATION_DEFAULT_DURATION = 500;
    private static final int ANIMATION_FAST_DURATION = 250;
    private static final int DEGREES_360 = 360;
    private static final int FULL_CIRCULAR_FILL = 1;
    /**
     * A ratio of 1 or more becomes this value, so a full countdown draws about 359.9996 degrees
     * rather than exactly 360.
     */
    private static final double FULL_CIRCULAR_FILL_VIEW_FORMAT = 0.999999;
    /**
     * Number of time buttons; clickOnTimeButton waits for this many animation-end callbacks before
     * acting on a choice.
     */
    private static final int TIMES_VARIANTS_COUNT = 4;
    /**
     * A zero offset relative to the parent, so each animation starts or ends at the button's
     * laid-out position.
     */
    private static final int START_ANIMATION_POSITION = 0;

    /**
     * Timeout for mode switching and waiting.
     */
    private static final long SWITCHING_MODE_TIMEOUT = 5000;

    /**
     * Timestamp for when wait mode started. Used to know when timeout occurred.
     */
    public long waitingModeStartTimestamp;

    /**
     * Timestamp for when mode switching started. Used to know when timeout occurred.
     */
    public long switchingModeStartTimestamp;

    /**
     * Minutes sent in the fan-mode event and shown on the countdown label for each time button.
     */
    private static final int TIME_15_MIN = 15;
    private static final int TIME_30_MIN = 30;
    private static final int TIME_45_MIN = 45;
    private static final int TIME_60_MIN = 60;

    /**
     * Container of the four time buttons; half its width sets how far each button travels to reach
     * the center.
     */
    private View mTimeLayout;
    private Button mTime15minButton;
    private Button mTime30minButton;
    private Button mTime45minButton;
    private Button mTime60minButton;

    private CircularCountdownView mCircularCountdownView;
    private ImageView mCircularCountdownViewBackground;
    private TextView mRemainingTimeView;
    private ProgressBar mProgressBar;

    /**
     * Replaced with new objects on every runCenterAnimations call, so isCenterAnimationEnd always
     * checks the latest set.
     */
    private TranslateAnimation mAnimationCenter15;
    private TranslateAnimation mAnimationCenter30;
    private TranslateAnimation mAnimationCenter45;
    private TranslateAnimation mAnimationCenter60;
    /**
     * Its text, colours, clickability and click handler change with each state.
     */
    AutoResizeTextView mModeButton;
    private ButtonModes mButtonMode;
    private FanMode mFanMode;
    /**
     * Set only by cancelMode and cleared by switchToActivateModeLayout; callers read it through
     * isBoostCancelled.
     */
    private boolean mIsBoostCancelled;

    public BoostButton(Context context) {
        super(context);
        initView(context);
    }

    public BoostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BoostButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BoostButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    public ButtonModes getButtonMode() {
        return mButtonMode;
    }

    /**
     * Sent together with the chosen minutes in onTimeSelected; if it was never set, the event
     * carries null.
     */
    public void setFanMode(FanMode fanMode) {
        mFanMode = fanMode;
    }

    public void setRemaining(String text) {
        mRemainingTimeView.setText(text);
    }

    /**
     * Turns a 0..1 fraction into a ring angle: 0.5 gives 180 degrees. Values of 1 or more are
     * clamped just below a full turn, and smaller values pass through unchanged.
     */
    public void setRemainingTimeRatio(double timeRatio) {
        if (timeRatio >= FULL_CIRCULAR_FILL) {
            timeRatio = FULL_CIRCULAR_FILL_VIEW_FORMAT;
        }
        mCircularCountdownView.setAngle((float) timeRatio * DEGREES_360);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View view = layoutInflater.inflate(R.layout.boost_button, this, true);

        mModeButton = view.findViewById(R.id.modeButton);
        mTimeLayout = view.findViewById(R.id.timeLayout);
        mCircularCountdownView = view.findViewById(R.id.circularCountdownView);
        mCircularCountdownViewBackground = view.findViewById(R.id.circularCountdownViewBackground);
        // SRC_ATOP tints only the opaque pixels of the background image, keeping its shape.
        mCircularCountdownViewBackground.setColorFilter(SDKResourceHelper.getColor(context, R.color.countdown_color),
                                                        PorterDuff.Mode.SRC_ATOP);
        mRemainingTimeView = view.findViewById(R.id.remainingTime);
        mTime15minButton = view.findViewById(R.id.time15minButton);
        mTime30minButton = view.findViewById(R.id.time30minButton);
        mTime45minButton = view.findViewById(R.id.time45minButton);
        mTime60minButton = view.findViewById(R.id.time60minButton);

        mProgressBar = view.findViewById(R.id.progressBar);
        setListeners(view);
        // Starts in the ACTIVE state, using the label declared in the layout, upper-cased.
        switchToActivateModeLayout(mModeButton.getText().toString());
    }

    private void setListeners(View view) {
        RelativeLayout cancelTimesLayout = view.findViewById(R.id.cancelTimesButton);
        RelativeLayout boostRootLayout = view.findViewById(R.id.boostRootLayout);

        // The cancel area slides the time buttons into the center at the default speed. The root
        // is unclickable while they move, and the control then returns to the ACTIVE state with
        // the current mode-button text.
        cancelTimesLayout.setOnClickListener(v -> runCenterAnimations(ButtonTimes.UNKNOWN, true,
                                                                      new Animation.AnimationListener() {
                                                                          @Override
                                                                          public void onAnimationStart(Animation animation) {
                                                                              if (boostRootLayout != null) {
                                                                                  boostRootLayout.setClickable(false);
                                                                              }
                                                                              setTimesButtonVisible();
                                                                          }

                                                                          @Override
                                                                          public void onAnimationEnd(Animation animation) {
                                                                              switchToActivateModeLayout(
                                                                                      mModeButton.getText().toString());
                                                                              if (boostRootLayout != null) {
                                                                                  boostRootLayout.setClickable(true);
                                                                              }
                                                                          }

                                                                          @Override
                                                                          public void onAnimationRepeat(Animation animation) {
                                                                          }
                                                                      }));

        // The mode button is hidden only while time buttons are showing, so a tap anywhere on the
        // root then acts like the cancel area.
        boostRootLayout.setOnClickListener(v -> {
            if (mModeButton.getVisibility() != VISIBLE) {
                cancelTimesLayout.performClick();
            }
        });

        mTime15minButton.setOnClickListener(this::clickOnTimeButton);

        mTime30minButton.setOnClickListener(this::clickOnTimeButton);

        mTime45minButton.setOnClickListener(this::clickOnTimeButton);

        mTime60minButton.setOnClickListener(this::clickOnTimeButton);
    }

    private void clickOnTimeButton(View v) {
        // Ignores taps while a slide is still running, so a second tap cannot restart the
        // animations halfway.
        if (!isCenterAnimationEnd()) return;

        ButtonTimes buttonTime;
        if (v.getId() == R.id.time15minButton) {
            buttonTime = ButtonTimes.MINUTES_15;
        } else if (v.getId() == R.id.time30minButton) {
            buttonTime = ButtonTimes.MINUTES_30;
        } else if (v.getId() == R.id.time45minButton) {
            buttonTime = ButtonTimes.MINUTES_45;
        } else if (v.getId() == R.id.time60minButton) {
            buttonTime = ButtonTimes.MINUTES_60;
        } else {
            buttonTime = ButtonTimes.UNKNOWN;
        }

        // One-element array so the anonymous listener can count. The same listener is attached to
        // all four animations, so onAnimationEnd runs four times and only the fourth call acts.
        final int[] animationCounts = {0};
        ButtonTimes pressedButton = buttonTime;
        runCenterAnimations(buttonTime, true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setTimesButtonVisible();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationCounts[0]++;
                if (TIMES_VARIANTS_COUNT == animationCounts[0]) {
                    // Order matters here. switchToCancelLayout hides the progress bar and makes
                    // the button clickable, and cancelToWaitMode then shows the bar, blanks the
                    // text and disables the button. Reversing the two calls would leave the
                    // control out of the waiting state.
                    onTimeSelected(pressedButton);
                    switchToCancelLayout();
                    cancelToWaitMode();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The time buttons are INVISIBLE before an outward slide and are shown only when it starts, so
     * they don't flash at their final positions.
     */
    final void setTimesButtonVisible() {
        mTime15minButton.setVisibility(VISIBLE);
        mTime30minButton.setVisibility(VISIBLE);
        mTime45minButton.setVisibility(VISIBLE);
        mTime60minButton.setVisibility(VISIBLE);
    }

    /**
     * True before any animation has been built, or once all four have ended; && binds tighter than
     * ||, so the null checks take precedence.
     */
    private boolean isCenterAnimationEnd() {
        return null == mAnimationCenter15 || null == mAnimationCenter30 || null == mAnimationCenter45 ||
                null == mAnimationCenter60 || mAnimationCenter15.hasEnded() && mAnimationCenter30.hasEnded() &&
                mAnimationCenter45.hasEnded() && mAnimationCenter60.hasEnded();
    }

    /**
     * Each button moves from its own position by (half container width − half button width) on
     * both axes, toward the center: 15 moves right and down, 30 left and down, 45 right and up, 60
     * left and up. With a 300 px container and 100 px buttons that is 150 − 50 = 100 px. The
     * 15-minute button's width is used for all four.
     */
    private void setupAnimationToCenter() {
        mAnimationCenter15 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    centerLocation() - centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    centerLocation() - centerButton());
        mAnimationCenter30 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    -centerLocation() + centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    centerLocation() - centerButton());
        mAnimationCenter45 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    centerLocation() - centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    -centerLocation() + centerButton());
        mAnimationCenter60 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    -centerLocation() + centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    -centerLocation() + centerButton());
    }

    /**
     * Mirror of setupAnimationToCenter: each button starts at the center offset and ends at its
     * laid-out position.
     */
    private void setupAnimationFromCenter() {
        mAnimationCenter15 = new TranslateAnimation(Animation.ABSOLUTE, centerLocation() - centerButton(),
                                                    Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    centerLocation() - centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION);
        mAnimationCenter30 = new TranslateAnimation(Animation.ABSOLUTE, -centerLocation() + centerButton(),
                                                    Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    centerLocation() - centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION);
        mAnimationCenter45 = new TranslateAnimation(Animation.ABSOLUTE, centerLocation() - centerButton(),
                                                    Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    -centerLocation() + centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION);
        mAnimationCenter60 = new TranslateAnimation(Animation.ABSOLUTE, -centerLocation() + centerButton(),
                                                    Animation.RELATIVE_TO_PARENT, START_ANIMATION_POSITION, Animation.ABSOLUTE,
                                                    -centerLocation() + centerButton(), Animation.RELATIVE_TO_PARENT,
                                                    START_ANIMATION_POSITION);
    }

    /**
     * closeAnimation true slides inward and false slides outward. timeButton only selects which
     * button gets the fast duration, and UNKNOWN leaves all four at the default.
     */
    private void runCenterAnimations(ButtonTimes timeButton, boolean closeAnimation,
                                     Animation.AnimationListener animationListener) {
        if (closeAnimation) {
            setupAnimationToCenter();
        } else {
            setupAnimationFromCenter();
        }
        setupDurationToCenter(timeButton);
        mAnimationCenter15.setAnimationListener(animationListener);
        mAnimationCenter30.setAnimationListener(animationListener);
        mAnimationCenter45.setAnimationListener(animationListener);
        mAnimationCenter60.setAnimationListener(animationListener);
        // Fill-after keeps each button at its end offset once finished; the offsets stay until
        // switchToButtonLayout clears the animations.
        mAnimationCenter15.setFillAfter(true);
        mAnimationCenter30.setFillAfter(true);
        mAnimationCenter45.setFillAfter(true);
        mAnimationCenter60.setFillAfter(true);

        mTime15minButton.startAnimation(mAnimationCenter15);
        mTime30minButton.startAnimation(mAnimationCenter30);
        mTime45minButton.startAnimation(mAnimationCenter45);
        mTime60minButton.startAnimation(mAnimationCenter60);
    }

    /**
     * The matching button gets 250 ms and the rest 500 ms; with UNKNOWN all four take 500 ms.
     */
    private void setupDurationToCenter(ButtonTimes timeButton) {
        mAnimationCenter15.setDuration(
                timeButton == ButtonTimes.MINUTES_15 ? ANIMATION_FAST_DURATION : ANIMATION_DEFAULT_DURATION);
        mAnimationCenter30.setDuration(
                timeButton == ButtonTimes.MINUTES_30 ? ANIMATION_FAST_DURATION : ANIMATION_DEFAULT_DURATION);
        mAnimationCenter45.setDuration(
                timeButton == ButtonTimes.MINUTES_45 ? ANIMATION_FAST_DURATION : ANIMATION_DEFAULT_DURATION);
        mAnimationCenter60.setDuration(
                timeButton == ButtonTimes.MINUTES_60 ? ANIMATION_FAST_DURATION : ANIMATION_DEFAULT_DURATION);
    }

    /**
     * Both halves are pixel widths, and they are 0 until the views have been laid out.
     */
    private int centerLocation() {
        return mTimeLayout.getWidth() / 2;
    }

    private int centerButton() {
        return mTime15minButton.getWidth() / 2;
    }

    /**
     * Resets the control to its start. It clears the cancel flag, hides the spinner and the
     * countdown (animated if the ring is showing) and applies the white outlined style. The button
     * is wired to open the time ring, and the given text is shown upper-cased.
     */
    public void switchToActivateModeLayout(String text) {
        mIsBoostCancelled = false;
        mProgressBar.setVisibility(GONE);
        switchToButtonLayout();
        // switchToButtonLayout set BUTTON just above; this overwrites it with the final state.
        mButtonMode = ButtonModes.ACTIVE;
        hideTimeIndicator();
        ColorStateList white = SDKResourceHelper.getColorStateList(getContext(), android.R.color.white);
        mModeButton.setTextColor(white);
        mModeButton.setBackgroundResource(R.drawable.mode_button_contour_bg);
        mModeButton.setOnClickListener(v -> switchToTimeSelectorLayout());
        setBootButtonText(text);
    }

    /**
     * Shows the countdown (bouncing in if it was hidden) and restyles the mode button as a
     * clickable Cancel that calls cancelMode.
     */
    public void switchToCancelLayout() {
        mProgressBar.setVisibility(GONE);
        switchToButtonLayout();
        mButtonMode = ButtonModes.CANCEL;
        showTimeIndicator();
        ColorStateList color = SDKResourceHelper.getColorStateList(getContext(), R.color.mode_button_selected);
        mModeButton.setTextColor(color);
        mModeButton.setBackgroundResource(R.drawable.mode_button_white_bg);
        mModeButton.setOnClickListener(v -> cancelMode());
        setBootButtonText(R.string.cancel);
        mModeButton.setClickable(true);
    }

    private void setBootButtonText(int resId) {
        String text = getResources().getString(resId);
        setBootButtonText(text);
    }

    private void setBootButtonText(String text) {
        // Upper-cases with the default locale.
        mModeButton.setText(text.toUpperCase());
    }

    private void showTimeIndicator() {
        mCircularCountdownViewBackground.setVisibility(VISIBLE);
        mRemainingTimeView.setVisibility(VISIBLE);

        // The bounce plays only when the ring was hidden, so repeated calls while the countdown is
        // showing don't replay it. One Animation instance drives all three views.
        if (mCircularCountdownView.getVisibility() != VISIBLE) {
            Animation bounceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_bounce);
            mCircularCountdownView.setVisibility(VISIBLE);
            mCircularCountdownView.startAnimation(bounceAnim);
            mCircularCountdownViewBackground.startAnimation(bounceAnim);
            mRemainingTimeView.startAnimation(bounceAnim);
        }
    }

    private void hideTimeIndicator() {
        // If the ring is already hidden, its background and label are hidden at once without
        // animation.
        if (mCircularCountdownView.getVisibility() != VISIBLE) {
            mCircularCountdownViewBackground.setVisibility(GONE);
            mRemainingTimeView.setVisibility(GONE);
            return;
        }
        Animation bounceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down_bounce);
        bounceAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            // The views are hidden only after the scale-down ends, so the shrink stays visible.
            @Override public void onAnimationEnd(Animation animation) {
                hideTimeIndicatorWithoutAnimation();
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
        mCircularCountdownViewBackground.startAnimation(bounceAnim);
        mRemainingTimeView.startAnimation(bounceAnim);
        mCircularCountdownView.startAnimation(bounceAnim);
    }

    public void hideTimeIndicatorWithoutAnimation() {
        mCircularCountdownView.setVisibility(GONE);
        mCircularCountdownViewBackground.setVisibility(GONE);
        mRemainingTimeView.setVisibility(GONE);
    }

    /**
     * Hides everything but the time container. The buttons start INVISIBLE and appear when the
     * outward slide begins.
     */
    private void switchToTimeSelectorLayout() {
        mButtonMode = ButtonModes.TIME_SELECTION;
        mProgressBar.setVisibility(GONE);
        mRemainingTimeView.setVisibility(GONE);
        mModeButton.setVisibility(GONE);
        mCircularCountdownView.setVisibility(GONE);
        mCircularCountdownViewBackground.setVisibility(GONE);
        mTimeLayout.setVisibility(VISIBLE);
        mTime15minButton.setVisibility(INVISIBLE);
        mTime30minButton.setVisibility(INVISIBLE);
        mTime45minButton.setVisibility(INVISIBLE);
        mTime60minButton.setVisibility(INVISIBLE);
        // Deferred with post, so the container shown just above can be laid out first. Unmeasured
        // views report width 0, which would give zero offsets and no visible slide.
        mTimeLayout.post(() -> runCenterAnimations(ButtonTimes.UNKNOWN, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setTimesButtonVisible();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
    }

    /**
     * Shared by the layouts that show the mode button; callers overwrite the BUTTON state
     * afterwards. clearAnimation drops the fill-after offsets so the time buttons sit at their
     * laid-out positions again.
     */
    private void switchToButtonLayout() {
        mButtonMode = ButtonModes.BUTTON;
        mProgressBar.setVisibility(GONE);
        mModeButton.setVisibility(VISIBLE);
        mTimeLayout.setVisibility(GONE);
        mTime15minButton.clearAnimation();
        mTime30minButton.clearAnimation();
        mTime45minButton.clearAnimation();
        mTime60minButton.clearAnimation();
    }

    /**
     * False while switchingModeStartTimestamp is 0 or less. That field is only read in this class,
     * so it must be set from outside. Example: a start of 10000 and a current time of 15000 gives
     * true.
     */
    public boolean isProgressTimeOuted() {
        return (switchingModeStartTimestamp > 0 &&
                SystemClock.elapsedRealtime() - switchingModeStartTimestamp >= SWITCHING_MODE_TIMEOUT);
    }

    /**
     * Checks the timestamp set by cancelToWaitMode. Nothing here resets it, so once 5000 ms have
     * passed it stays true until the field is changed or waiting starts again.
     */
    public boolean isWaitModeTimeout() {
        return (waitingModeStartTimestamp > 0 &&
                SystemClock.elapsedRealtime() - waitingModeStartTimestamp >= SWITCHING_MODE_TIMEOUT);
    }

    private void cancelMode() {
        mIsBoostCancelled = true;

        // Enters waiting before posting, so the control already shows the spinner when listeners
        // handle the OFF event.
        cancelToWaitMode();
        EventBus.getDefault().post(new SwitchedToFanModeEvent(FanMode.OFF));
    }

    /**
     * Waiting state: the button is blank and unclickable and the spinner shows, which is what
     * isWaiting reports. The state lasts until a layout method hides the spinner again.
     */
    private void cancelToWaitMode() {
        waitingModeStartTimestamp = SystemClock.elapsedRealtime();
        mModeButton.setClickable(false);
        setBootButtonText("");
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * UNKNOWN leaves minutes at 0, so the label reads "0:00" and the event carries 0 minutes.
     */
    private void onTimeSelected(ButtonTimes timeButton) {
        int minutes = 0;
        if (timeButton == ButtonTimes.MINUTES_15) {
            minutes = TIME_15_MIN;
        } else if (timeButton == ButtonTimes.MINUTES_30) {
            minutes = TIME_30_MIN;
        } else if (timeButton == ButtonTimes.MINUTES_45) {
            minutes = TIME_45_MIN;
        } else if (timeButton == ButtonTimes.MINUTES_60) {
            minutes = TIME_60_MIN;
        }
        // Minutes and zero seconds, e.g. 45 becomes "45:00".
        setRemaining(String.format(Locale.getDefault(), "%d:%02d", (long) minutes, 0L));
        // Starts the ring full, clamped to about 359.9996 degrees by setRemainingTimeRatio.
        setRemainingTimeRatio(1);
        showTimeIndicator();
        EventBus.getDefault().post(new SwitchedToFanModeEvent(mFanMode, minutes));
    }

    public boolean isBoostCancelled() {
        return mIsBoostCancelled;
    }

    /**
     * Every layout-switching method hides the progress bar, and only cancelToWaitMode shows it.
     */
    public boolean isWaiting() {
        return mProgressBar.getVisibility() == VISIBLE;
    }
}
