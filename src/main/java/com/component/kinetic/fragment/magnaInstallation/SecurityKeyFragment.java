/*
 * Collects the device security key, either typed into the field or scanned with the camera from a
 * QR or CODE_128 code, and hands the device id and key to the hosting activity through
 * OnConnectToDeviceClickListener. Scanned codes arrive as ScannedCodeEvent messages on the
 * EventBus, which this fragment listens to only between onStart and onStop. The camera follows the
 * toggle button: checking it requests permission when needed and starts the preview, unchecking
 * stops it, and mCameraWasOn carries its state across a pause. The host reports back through
 * showWrongDeviceCredentialsMessage and setNumberOfDevices.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.kinetic.R;
import com.component.kinetic.event.ScannedCodeEvent;
import com.component.kinetic.listener.OnConnectDirectlyClickListener;
import com.component.kinetic.listener.OnConnectToDeviceClickListener;
import com.component.kinetic.utils.BarcodeTrackerFactory;
import com.component.kinetic.view.CameraPreview;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selvitia.utils.utils.AlertManager;
import com.selvitia.utils.utils.ConnectionUtils;
import com.selvitia.utils.utils.KeyboardUtils;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.VolutionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityKeyFragment extends InstallationBaseFragment {
    private static final String TAG = LogUtils.makeLogTag(SecurityKeyFragment.class);
    /**
     * Both constants are matched as substrings of connection error text in
     * InstallationBaseFragment.showErrorMessage.
     */
    public static final String MESSAGE_TIMEOUT = "timeout";
    public static final String MESSAGE_WRONG_SECRET_KEY = "Internal TLS error";
    /**
     * Sent with the camera permission request and compared in handleAppPermissions to recognise
     * its answer.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 123;
    /**
     * Both listeners are taken from the activity in onAttach and stay null when it does not
     * implement them; connect and direct-connect actions then do nothing.
     */
    private OnConnectToDeviceClickListener mOnConnectToDeviceClickListener;
    private OnConnectDirectlyClickListener mOnConnectDirectlyClickListener;

    @BindView(R.id.securityKeyInputLayout)
    protected TextInputLayout securityKeyInputLayout;
    @BindView(R.id.securityKeyEditText)
    protected TextInputEditText securityKeyEditText;
    @BindView(R.id.deviceFoundTitle)
    protected TextView deviceFoundTitle;
    @BindView(R.id.errorMessageTextView)
    protected TextView errorMessageTextView;
    @BindView(R.id.cameraPreview)
    protected CameraPreview cameraPreview;
    @BindView(R.id.cameraIconToggleButton)
    protected ToggleButton cameraIconToggleButton;

    /**
     * Changes only when a code is scanned, so a key typed by hand is sent with an empty device id.
     */
    private String mDeviceId = "";
    private String mSecurityKey = "";
    /**
     * Application context, assigned in onStart and used for toasts and the barcode detector.
     */
    private Context mContext;

    private BarcodeDetector mBarcodeDetector;
    /**
     * Set in onPause from the toggle and consumed in onResume, which re-checks the toggle so the
     * camera path runs again; a permission result clears it.
     */
    private boolean mCameraWasOn;

    public SecurityKeyFragment() {
        super(R.layout.fragment_magna_setup_security_key);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnConnectToDeviceClickListener) {
            mOnConnectToDeviceClickListener = (OnConnectToDeviceClickListener) activity;
        }
        if (activity instanceof OnConnectDirectlyClickListener) {
            mOnConnectDirectlyClickListener = (OnConnectDirectlyClickListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop; EventBus refuses to register the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        mContext = getActivity().getApplicationContext();
        VolutionUtils.checkGooglePlayServicesAvailability(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the annotated fields and the connect click; the setup calls below use those views,
        // so binding has to come first.
        ButterKnife.bind(this, view);
        setupCameraButton();
        setupInputField();
    }

    private void setupCameraButton() {
        cameraIconToggleButton.setChecked(false);
        // CompoundButton calls this only when the checked state actually changes, so setChecked
        // with the current value neither reopens nor stops the camera.
        cameraIconToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                KeyboardUtils.hide(securityKeyEditText);
                openCamera();
            } else {
                stopCamera();
            }
        });
    }

    private void setupInputField() {
        resetErrorState();
        securityKeyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int selection) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears an earlier empty-key or wrong-credentials error.
                resetErrorState();
            }
        });

        securityKeyEditText.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Done action hides the preview and takes the same route as the connect
            // button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                cameraPreview.setVisibility(View.GONE);
                onSecurityKeyEntered();
                return true;
            }
            return false;
        });

        KeyboardUtils.show(securityKeyEditText);
    }

    private void resetErrorState() {
        // An empty error hides the layout's error while error mode stays enabled. The single space
        // used elsewhere is non-empty, so it turns on the error state without text; the real
        // message goes to errorMessageTextView.
        securityKeyInputLayout.setErrorEnabled(true);
        securityKeyInputLayout.setError("");
        errorMessageTextView.setVisibility(View.GONE);
    }

    private void openCamera() {
        // Before Android 6.0 the camera permission is granted at install time, so the camera is
        // set up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askCameraPermission();
        } else {
            setupCamera();
        }
    }

    /**
     * Delivered on the main thread, so views can be updated here. Only a non-empty code containing
     * a semicolon is accepted; anything else just shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScannedCodeEvent event) {
        String scannedCode = event.getScannedCode();
        if (!TextUtils.isEmpty(scannedCode) && scannedCode.contains(";")) {
            processSuccessfulCode(event);
        } else {
            showToast(R.string.qr_code_not_correct);
        }
    }

    /**
     * Stops the camera and fills the Security Key field.
     * After that connects to AP.
     */
    private void processSuccessfulCode(ScannedCodeEvent event) {
        // Limit -1 keeps trailing empty parts, so index 1 exists once a semicolon was found.
        // Example: "ABC;KEY" gives device id "ABC" and key "KEY". "ABC;" gives an empty key, which
        // connectToAp rejects with the empty-key error. Parts after a second semicolon are
        // ignored.
        String[] barcodeParts = event.getScannedCode().split(";", -1);
        mDeviceId = barcodeParts[0];
        mSecurityKey = barcodeParts[1];

        securityKeyEditText.setText(mSecurityKey);
        stopCamera();
        // Unlike the connect button, a scan goes straight to connectToAp without the Wi-Fi and
        // network checks.
        connectToAp();
    }

    @OnClick(R.id.connect)
    public void onSecurityKeyEntered() {
        if (!ConnectionUtils.isWiFiAvailable(getActivity())) {
            showAlertView(R.string.connection_alert_title, R.string.connection_alert_message);
        } else if (!ConnectionUtils.isNetworkConnected(getActivity())) {
            showAlertView(R.string.device_disconnected_alert_title, R.string.device_disconnected_alert_message);
        } else {
            connectToAp();
        }
    }

    private void connectToAp() {
        // The key is re-read from the field, so a scanned key passes the same emptiness check as a
        // typed one.
        mSecurityKey = securityKeyEditText.getText().toString();
        if (TextUtils.isEmpty(mSecurityKey)) {
            securityKeyInputLayout.setError(" ");
            errorMessageTextView.setVisibility(View.VISIBLE);
            errorMessageTextView.setTextColor(Color.RED);
            errorMessageTextView.setText(getString(R.string.security_key_is_empty_error));
        } else if (mOnConnectToDeviceClickListener != null) {
            mOnConnectToDeviceClickListener.onConnectToDeviceClicked(mDeviceId, mSecurityKey);
        }
    }

    public void showWrongDeviceCredentialsMessage() {
        // The host may call this while the step is not shown; nothing changes then.
        if (isVisible()) {
            securityKeyInputLayout.setError(" ");
            errorMessageTextView.setVisibility(View.VISIBLE);
            final SpannableStringBuilder message = new SpannableStringBuilder();

            message.append(setupSpannableString(R.string.password_id_not_correct_message, Color.RED));
            message.append(setupSpannableString(R.string.or_try_message, Color.BLACK));
            // The message is built from three pieces: a red error sentence, black joining text,
            // and a clickable part that calls onConnectDirectlyClicked.
            message.append(setClickableMessage(R.string.connecting_directly_message));

            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the last
            // piece cannot be clicked.
            errorMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            errorMessageTextView.setText(message, TextView.BufferType.SPANNABLE);
            Linkify.addLinks(errorMessageTextView, Linkify.ALL);
        }
    }

    private SpannableString setupSpannableString(int resId, int color) {
        final String message = getResources().getString(resId);
        final SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString setClickableMessage(int resId) {
        final String message = getResources().getString(resId);
        final SpannableString spannableString = new SpannableString(message);
        try {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (mOnConnectDirectlyClickListener != null) {
                        mOnConnectDirectlyClickListener.onConnectDirectlyClicked();
                    }
                }
            }, 0, message.length(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.LOGE(TAG, "setClickableMessage", e);
        }
        return spannableString;
    }

    public void setNumberOfDevices(int count){
        // count is passed both as the plural quantity and as the format argument, so the chosen
        // wording also shows the number.
        deviceFoundTitle.setText(getResources()
                .getQuantityString(R.plurals.numberOfDevicesAvailable, count, count));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking the toggle fires its listener, which runs openCamera, so permission is
        // checked again before the preview starts. Otherwise a toggle that is still checked only
        // needs the camera source restarted.
        if (mCameraWasOn && cameraIconToggleButton != null) {
            mCameraWasOn = false;
            cameraIconToggleButton.setChecked(true);
        } else if (cameraIconToggleButton.isChecked() && cameraPreview != null) {
            startCamera();
        }
    }

    private void startCamera() {
        // The permission can be revoked while the screen is away, so it is checked before every
        // start.
        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            cameraPreview.startCameraSource();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.permissions_not_granted),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void askCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            setupCamera();
        } else {
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        // When no rationale is needed the system request is made at once; otherwise the
        // explanation dialog comes first and the request is made from its confirm action.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            requestPermissions(permissions, REQUEST_CODE_PERMISSION_CAMERA);
            return;
        }
        new AlertManager(getActivity())
                .showAlertDialog(getString(R.string.app_name),
                        getResources().getString(R.string.permission_camera_rationale),
                        () -> requestPermissions(permissions, REQUEST_CODE_PERMISSION_CAMERA));
    }

    private void setupCamera() {
        // Marks the toggle checked for routes that reach here without a tap, such as a granted
        // permission.
        cameraIconToggleButton.setChecked(true);
        cameraPreview.setupCameraSource(setupBarcodeDetector());
        cameraPreview.setVisibility(View.VISIBLE);
        startCamera();
    }

    private BarcodeDetector setupBarcodeDetector() {
        // The detector is built once and reused on every camera setup; its results go to trackers
        // made by BarcodeTrackerFactory.
        if (mBarcodeDetector == null) {
            mBarcodeDetector = new BarcodeDetector.Builder(mContext)
                    .setBarcodeFormats(Barcode.QR_CODE | Barcode.CODE_128)
                    .build();

            BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory();
            mBarcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());
        }
        return mBarcodeDetector;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The answer decides the camera; a denial must not reopen it (and ask again) on resume.
        mCameraWasOn = false;

        // Exactly one permission is requested, so any other result length, including the empty
        // array of a cancelled request, is treated as not granted.
        if (grantResults.length == 1) {
            handleAppPermissions(requestCode, grantResults);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.permissions_not_granted),
                    Toast.LENGTH_SHORT)
                    .show();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void handleAppPermissions(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupCamera();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.permissions_not_granted),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved before stopCamera unchecks the toggle, which would otherwise lose whether the
        // camera was on.
        mCameraWasOn = cameraIconToggleButton != null && cameraIconToggleButton.isChecked();
        stopCamera();
    }

    private void stopCamera() {
        // The views are null before binding and after onDestroy, and nothing happens then.
        // Unchecking calls back into this method once through the toggle listener; the nested call
        // repeats the hide and stop, and its setChecked(false) changes nothing, so it goes no
        // deeper.
        if (this.cameraPreview != null && this.cameraIconToggleButton != null) {
            this.cameraIconToggleButton.setChecked(false);
            this.cameraPreview.setVisibility(View.GONE);
            this.cameraPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            // Released and set to null so the null checks in stopCamera and onResume skip it
            // afterwards.
            cameraPreview.release();
            cameraPreview = null;
        }
        mSecurityKey = null;
        mDeviceId = null;
    }
}
