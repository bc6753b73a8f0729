/*
 * Serial-number entry screen that keeps the system bars hidden and enables a connect control once
 * at least eight characters are typed. Typing flows through a text watcher into setConnectEnabled
 * and updatePulsating, which switch the connect frame's enabled, clickable and activated flags and
 * tint the prompt text. The keyboard's done action calls the ConnectButtonListener, so
 * setConnectButtonListener must be called before the user can press done. A camera button flips
 * cameraScanningActivated and swaps its icon, and the remaining methods run slide and fade
 * animations on the whole view or on that button.
 */
package com.component.svara.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.listeners.ConnectButtonListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvitia.utils.listeners.OnAnimationDoneListener;
import com.selvitia.utils.listeners.OnAnimationDoneListenerAdapter;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.utils.VolutionUtils;
import com.selvitia.utils.views.BaseView;

/**
 * to show the serial input view and programmatically hides the navigation bar to show the full screen
 */
public class EnterSerialNumberKeyboardView extends BaseView {

    /**
     * Starts false and is changed only by toggleCameraActivated; callers read it to know which
     * icon is shown.
     */
    private boolean cameraScanningActivated = false;
    /**
     * Null until setConnectButtonListener is called; the editor action handler calls it without a
     * null check.
     */
    private ConnectButtonListener connectButtonListener;

    public boolean isCameraScanningActivated() {
        return cameraScanningActivated;
    }

    @BindView(R.id.connect_fan_frame)
    protected RelativeLayout connectFrame;

    @BindView(R.id.enter_serial_number_text1)
    protected TextView pulsatingTextView;

    @BindView(R.id.serial_number)
    protected EditText mSerialInput;

    @BindView(R.id.fab_camera_button)
    protected FloatingActionButton fabCameraButton;

    public EnterSerialNumberKeyboardView(Context context) {
        super(context);
    }

    public EnterSerialNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterSerialNumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initializes the views
     * @param context current context
     */
    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.serial_number_keyboard_view, null);

        setRootView(mRootView);

        // Any change of system UI visibility and any click on this view re-applies the hiding, so
        // bars that reappear are hidden again.
        setOnSystemUiVisibilityChangeListener(visibility -> hideSystemUI());
        setOnClickListener(view -> hideSystemUI());
        hideSystemUI();

        mSerialInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only on a crossing of the eight-character threshold, using the prompt
                // text's enabled flag as the current state. Typing the 8th character on a disabled
                // prompt enables it and tints it accent. Deleting back to 7 disables it and tints
                // it grey. Further typing past 8 does nothing.
                if (mSerialInput.getText().length() >= 8) {
                    if (!pulsatingTextView.isEnabled()) {
                        setConnectEnabled(true);
                        updatePulsating();
                    }
                } else {
                    if (pulsatingTextView.isEnabled()) {
                        setConnectEnabled(false);
                        updatePulsating();
                    }
                }
            }
        });

        mSerialInput.setFocusable(true);
        mSerialInput.setFocusableInTouchMode(true);
        mSerialInput.setEnabled(true);

        // Labels the keyboard's done key with the connect string, so pressing it reads as the
        // connect action.
        mSerialInput.setImeActionLabel(context.getString(R.string.keyboard_connect_button), EditorInfo.IME_ACTION_DONE);
        mSerialInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                connectButtonListener.onClick();
            }
            // Returning false lets the editor's default handling of the action still run.
            return false;
        });

        // Forces the soft keyboard up for the serial field; restartInput makes the input method
        // reload the editor's settings, including the action label set above.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSerialInput, InputMethodManager.SHOW_FORCED);
        imm.restartInput(mSerialInput);
    }

    /**
     * Returns an empty string rather than null when the field is not bound.
     */
    public String getSerialCode() {
        if (null != mSerialInput) {
            return mSerialInput.getText().toString();
        }

        return "";
    }

    public void setSerialCode(String serial) {
        if (null != mSerialInput) {
           mSerialInput.setText(serial);
        }
    }

    private void hideSystemUI() {
        VolutionUtils.setSystemUiVisibility(this);
    }

    public void toggleCameraActivated() {
        this.cameraScanningActivated = !this.cameraScanningActivated;

        // The icon shows the state just entered: the end icon while scanning is active, the start
        // icon otherwise.
        int iconResId = this.cameraScanningActivated ? R.drawable.camera_end_icon : R.drawable.camera_start_icon;
        fabCameraButton.setImageResource(iconResId);
    }

    public void setCameraOnClickCallback(View.OnClickListener callback) {
        fabCameraButton.setOnClickListener(callback);
    }

    /**
     * Calling this before setCameraOnClickCallback does nothing, because there is no listener to
     * invoke.
     */
    public void fabCameraButtonClick() {
        if (fabCameraButton.hasOnClickListeners()) {
            fabCameraButton.callOnClick();
        }
    }

    public void setConnectOnClickCallback(View.OnClickListener callback) {
        connectFrame.setOnClickListener(callback);
    }

    /**
     * The prompt text's enabled flag doubles as the state the text watcher checks, so it must stay
     * in step with the frame's flags.
     */
    public void setConnectEnabled(boolean status) {
        pulsatingTextView.setEnabled(status);
        connectFrame.setEnabled(status);
        connectFrame.setClickable(status);
        connectFrame.setActivated(status);
    }

    /**
     * The colour depends only on the text length, not on the enabled flags: 8 or more characters
     * give the accent colour and fewer give grey.
     */
    public void updatePulsating() {
        if (mSerialInput.getText().length() >= 8) {
            pulsatingTextView.setTextColor(SDKResourceHelper.getColor(mContext, R.color.colorAccent));
        } else {
            pulsatingTextView.setTextColor(SDKResourceHelper.getColor(mContext, R.color.grey));
        }
    }

    /**
     * The fade only changes drawing; setFillAfter keeps the button invisible, and clickability is
     * switched off separately because the animation does not stop touches.
     */
    public void disableCameraButton() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        fabCameraButton.startAnimation(alphaAnimation);
        fabCameraButton.setClickable(false);
        fabCameraButton.setActivated(false);
    }

    public void enableCameraButton() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        fabCameraButton.startAnimation(alphaAnimation);
        fabCameraButton.setClickable(true);
        fabCameraButton.setActivated(true);
    }

    /**
     * Alpha is reset to 1 first so the view is visible under the slide-in. The set is created with
     * true so both loaded animations share one interpolator.
     */
    public void bringUpFromBottom() {
        setAlpha(1.0f);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_from_bottom_keyboard);
        Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        AnimationSet s = new AnimationSet(true);
        s.setFillEnabled(true);
        s.addAnimation(animation);
        s.addAnimation(fadeIn);
        startAnimation(s);
    }

    /**
     * The listener is attached to the set, so it follows the combined slide and fade rather than
     * either child alone. Fill-after on each child and on the set leaves the view at its final
     * position and opacity.
     */
    public void bringDownToBottom(OnAnimationDoneListener onAnimationDoneListenerGlobal) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_to_bottom);
        animation.setFillAfter(true);

        Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        fadeOut.setFillAfter(true);

        AnimationSet s = new AnimationSet(false);
        s.setFillAfter(true);
        s.addAnimation(animation);
        s.addAnimation(fadeOut);

        OnAnimationDoneListenerAdapter onAnimationDoneListenerLocal = new OnAnimationDoneListenerAdapter(onAnimationDoneListenerGlobal);

        s.setAnimationListener(onAnimationDoneListenerLocal);

        startAnimation(s);
    }

    /**
     * Turns off the connect control, then dims the whole view to 30% opacity over 500 ms and holds
     * that level.
     */
    public void fadeOutToDisabled() {
        setConnectEnabled(false);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.3f);
        aa.setDuration(500);
        aa.setFillAfter(true);
        startAnimation(aa);
    }

    /**
     * Animates the view from 30% back to full opacity over 500 ms; the connect flags are set to
     * false, so the connect control stays off until the text watcher next sees a length of 8 or
     * more.
     */
    public void fadeInToEnabled() {
        setConnectEnabled(false);
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(500);
        aa.setFillAfter(true);
        startAnimation(aa);
    }

    public void setConnectButtonListener(ConnectButtonListener connectButtonListener) {
        this.connectButtonListener = connectButtonListener;

    }
}
