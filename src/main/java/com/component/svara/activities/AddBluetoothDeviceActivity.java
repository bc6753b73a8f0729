/*
 * Runs a step-by-step wizard that adds a fan over Bluetooth by swapping single child views in a
 * top and a bottom frame. onStart waits 750 ms and then either raises the serial keypad (Calima)
 * or starts a connection at once (any type but Zirconia). connectCommand guards with
 * isConnectionInProgress and gets fine location permission. connect checks the 8-character code
 * for Calima, and matchDevice shows the scan view and calls the presenter method for the current
 * device type. The presenter answers through the public methods deviceFound, deviceNotFound,
 * showPhoneKeyboardAndTypeInName, the mode and complete views, and matchingFinished. A camera
 * preview with a TextRecognizer can replace the top frame while the code is typed.
 */
package com.component.svara.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.component.svara.R;
import com.component.svara.events.LocationEnabledEvent;
import com.component.svara.presenters.AddBluetoothDevicePresenter;
import com.component.svara.utils.OcrDetectorProcessor;
import com.component.svara.views.CameraPreview;
import com.component.svara.views.DetectMeasureRelativeLayout;
import com.component.svara.views.DeviceScanView;
import com.component.svara.views.EnterDeviceNameView;
import com.component.svara.views.EnterSerialNumberInformationView;
import com.component.svara.views.EnterSerialNumberKeyboardView;
import com.component.svara.views.ProfessionalModeSelectionView;
import com.component.svara.views.ProfessionalWizardCompleteView;
import com.component.svara.views.StandardWizardCompleteView;
import com.component.svara.views.StepWizardView;
import com.google.android.gms.vision.text.TextRecognizer;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.dialogs.ChangeDeviceNameDialog;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.utils.listeners.OnAnimationDoneListener;
import com.selvitia.utils.utils.AlertManager;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.utils.utils.ScreenUtils;
import com.selvitia.utils.utils.VolutionUtils;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Class which handles the add device process
 */
@RequiresPresenter(AddBluetoothDevicePresenter.class)
public class AddBluetoothDeviceActivity
        extends BaseActivity<AddBluetoothDevicePresenter>
        implements GenericCallbackWithString {
    private static final String TAG = LogUtils.makeLogTag(AddBluetoothDeviceActivity.class);
    /**
     * Request codes 1 and 2 let handleAppPermissions send each permission result to its own
     * handler.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    /**
     * Milliseconds that onStart waits before its posted action raises the keypad or starts a
     * connection.
     */
    private static final int DELAY_TO_SHOW_KEYBOARD = 750;

    /**
     * Keypad in the bottom frame for every device type; it holds the serial code, the camera
     * toggle state and the connect button.
     */
    private EnterSerialNumberKeyboardView mKeyboardView;
    /**
     * The two containers the wizard drives; switchTopFrameContent and switchBottomFrameContent
     * keep one content view in each.
     */
    private RelativeLayout topLayout, bottomFrame;
    private EnterSerialNumberInformationView mInformationView;
    private DeviceScanView mDeviceScanView;
    private StandardWizardCompleteView mSetupCompleteView;
    private EnterDeviceNameView mEnterDeviceNameView;
    private ProfessionalModeSelectionView mProfessionalModeSelectionView;
    private ProfessionalWizardCompleteView mProfessionalWizardCompleteView;
    /**
     * The four step views form a yes/no chain: wall switch leads to T connector on yes or heat
     * distribution on no, and heat distribution no leads to draft shutter; every other answer ends
     * the chain with a presenter mode.
     */
    private StepWizardView mWallSwitchWizardStepView;
    private StepWizardView mTConnectorWizardStepView;
    private StepWizardView mHeatDistributionWizardStepView;
    private StepWizardView mDraftShutterWizardStepView;
    /**
     * Given to the scan view's found animation; once that ends it starts the chain that reports
     * basicWizardFinished.
     */
    final OnAnimationDoneListener mHaveAnimatedDeviceFound = () -> showConnectedAnimateDownAndRemoveKeyboard();
    private AlertManager mAlertManager;
    // Flag to avoid trigger connect action if there is an active connection
    private boolean isConnectionInProgress;
    // Used to manage internal camera view
    private CameraPreview mCameraPreview;
    // Detects text in the camera frames
    private TextRecognizer mTextRecognizer;

    public EnterSerialNumberKeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    /**
     * Error action for the fan description update in callback(String); its body takes no action.
     */
    private Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    /**
     * Method support internal camera view, used to show camera feed, and detect valid ocr values
     */
    private void setupCameraView() {
        // Created once and reused across camera toggles; onDestroy releases and clears it.
        if (mCameraPreview == null) {
            // Create the camera live preview view
            mCameraPreview = new CameraPreview(this);
        }

        // Reads the toggle state before the toggle below flips it. When scanning is off, the
        // preview takes the top frame; when on, the information view returns. Callers such as
        // setupCamera therefore see the new state after this method.
        if (!mKeyboardView.isCameraScanningActivated()) {
            // Hide the layout where instructions are shown
            switchTopFrameContent(mCameraPreview);
        } else {
            // Show the layout where instructions are shown
            switchTopFrameContent(mInformationView);
        }

        // Toggle the status of the camera button, so we know the camera has been activated or is not used anymore
        mKeyboardView.toggleCameraActivated();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this runs ahead of
        // setContentView; the fade applies only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Fade());
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bluetooth_device);
        hideSystemNavigationUI();

        mAlertManager = new AlertManager(this);

        // SRC_ATOP keeps the icon's alpha shape and paints it with the global tint color.
        Drawable icon = SDKResourceHelper.getDrawable(this, R.drawable.cancel);
        int tintColor = SDKResourceHelper.getColor(this, R.color.global_tint_color);
        icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

        // The toolbar's cancel icon behaves like the back button.
        setupToolbar(icon, view -> {
            onBackPressed();
        });

        DetectMeasureRelativeLayout mStandardWizardRootFrame = (DetectMeasureRelativeLayout) findViewById(R.id.standard_wizard_root_frame);
        // The root frame calls back into hideSystemNavigationUI; when it fires is decided by that
        // layout.
        mStandardWizardRootFrame.setCallBack(() -> hideSystemNavigationUI());

        topLayout = (RelativeLayout) findViewById(R.id.top_frame);
        bottomFrame = (RelativeLayout) findViewById(R.id.bottom_frame);

        // Create the overlay elements
        mInformationView = new EnterSerialNumberInformationView(this);
        mKeyboardView = new EnterSerialNumberKeyboardView(this);
        // The keypad starts fully transparent at alpha 0.
        mKeyboardView.setAlpha(0);
        mDeviceScanView = new DeviceScanView(this);
        mEnterDeviceNameView = new EnterDeviceNameView(this);

        mProfessionalModeSelectionView = new ProfessionalModeSelectionView(this);
        mProfessionalWizardCompleteView = new ProfessionalWizardCompleteView(this);
        // Once the professional complete view has been shown long enough, Zirconia finishes setup
        // and every other type finishes matching. Nothing happens while there is no presenter.
        mProfessionalWizardCompleteView.viewHasBeenShownLongEnoughCallback(() -> {
            if (getPresenter() != null) {
                if (SharedPreferencesManager.getInstance().isDeviceTypeZirconia()) {
                    getPresenter().finishSetup();
                } else {
                    getPresenter().finishMatching();
                }
            }
        });

        mWallSwitchWizardStepView = new StepWizardView(this);
        mWallSwitchWizardStepView.setInformationText(getResources().getString(R.string.wall_switch_question));
        mTConnectorWizardStepView = new StepWizardView(this);
        mTConnectorWizardStepView.setInformationText(getResources().getString(R.string.t_connector_question));
        mHeatDistributionWizardStepView = new StepWizardView(this);
        mHeatDistributionWizardStepView.setInformationText(getResources().getString(R.string.heat_distribution_question));
        mDraftShutterWizardStepView = new StepWizardView(this);
        mDraftShutterWizardStepView.setInformationText(getResources().getString(R.string.draft_shutter_question));

        // Modes: wall switch yes then T connector yes gives 2 and no gives 3. Wall switch no then
        // heat distribution yes gives 4. Heat distribution no then draft shutter yes gives 1 and
        // no gives 0. The same numbers appear as cases in setupComplete(int).
        mWallSwitchWizardStepView.setYesCallback(v -> switchBottomFrameContent(mTConnectorWizardStepView));
        mWallSwitchWizardStepView.setNoCallBack(v -> switchBottomFrameContent(mHeatDistributionWizardStepView));

        mTConnectorWizardStepView.setYesCallback(v -> {
            if (getPresenter() != null) {
                getPresenter().setMode(2);
            }
        });
        mTConnectorWizardStepView.setNoCallBack(v -> {
            if (getPresenter() != null) {
                getPresenter().setMode(3);
            }
        });

        mHeatDistributionWizardStepView.setYesCallback(v -> {
            if (getPresenter() != null) {
                getPresenter().setMode(4);
            }
        });
        mHeatDistributionWizardStepView.setNoCallBack(v -> {
            switchBottomFrameContent(mDraftShutterWizardStepView);
        });

        mDraftShutterWizardStepView.setYesCallback(v -> {
            if (getPresenter() != null) {
                getPresenter().setMode(1);
            }
        });
        mDraftShutterWizardStepView.setNoCallBack(v -> {
            if (getPresenter() != null) {
                getPresenter().setMode(0);
            }
        });

        // Add the overlay elements
        if (SharedPreferencesManager.getInstance().isDeviceTypeCalima()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            topLayout.addView(mInformationView);
            bottomFrame.addView(mKeyboardView);

            mKeyboardView.setCameraOnClickCallback(v -> {
                // Runtime permissions exist from API 23; below that, camera permission is granted
                // at install, so the camera is set up directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    askCameraPermission();
                } else {
                    setupCamera();
                }

            });
        } else {
            bottomFrame.addView(mKeyboardView);
        }

        mSetupCompleteView = new StandardWizardCompleteView(this);

        // Setup connect listener
        mKeyboardView.setConnectEnabled(false);
        // Both the keypad's listener and the click callback set below lead to connectCommand,
        // whose flag stops a second press from starting another attempt (except for Sky).
        mKeyboardView.setConnectButtonListener(() -> {
            connectCommand();
        });
        setupConnectButtonListener();

        // Subscribes to LocationEnabledEvent; onDestroy unregisters so the bus holds no reference
        // to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Method which requests camera permission, used only from Android Marshmallow on
     */
    private void askCameraPermission() {
        // With camera permission already granted, the camera starts at once; otherwise the request
        // path runs and its result returns through onRequestPermissionsResult with code 1.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            setupCamera();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Method which calls request permission system dialog to obtain Camera Permission
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // The rationale check is false on a first request, so the system dialog opens directly.
        // When it is true, an alert explains the need and its confirm action makes the same
        // request.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions,
                    REQUEST_CODE_PERMISSION_CAMERA);
            return;
        }

        mAlertManager.showAlertDialog(getString(R.string.app_name), getString(R.string.permission_camera_rationale),
                () -> ActivityCompat.requestPermissions(this, permissions,
                        REQUEST_CODE_PERMISSION_CAMERA));
    }

    @Override
    public void onStart() {
        super.onStart();

        VolutionUtils.checkGooglePlayServicesAvailability(this);

        // Slide up keypad after a delay
        if (mKeyboardView != null) {
            // The Handler is created on the main thread, so the action runs there after 750 ms.
            // Because onPause clears isConnectionInProgress, returning to the activity posts this
            // again and, for types other than Calima and Zirconia, starts a new connection.
            new Handler().postDelayed(() -> {
                // Checked again because onDestroy can clear the keypad before the delayed action
                // runs.
                if (mKeyboardView != null) {
                    boolean isDeviceTypeCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
                    boolean isDeviceTypeZirconia = SharedPreferencesManager.getInstance().isDeviceTypeZirconia();

                    if (isDeviceTypeCalima) {
                        mKeyboardView.bringUpFromBottom();
                    } else if (!isDeviceTypeZirconia) {
                        connectCommand();
                    }
                }
            }, DELAY_TO_SHOW_KEYBOARD);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If camera scanning was active, start the camera again
        if (mKeyboardView != null && mKeyboardView.isCameraScanningActivated() && mCameraPreview != null) {
            startCamera();
        }
    }

    /**
     * Helper method which will start the camera source if the necessary permissions were granted
     */
    private void startCamera() {
        // Permission is checked again because it can be revoked while the activity is paused.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraPreview.startCameraSource();
        } else {
            Toast.makeText(mContext, getString(R.string.permissions_not_granted), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method which sets up the internal camera view
     */
    private void setupCamera() {
        // setupCameraView flips the toggle first. If scanning is now off, the preview stops and
        // nothing else runs. If it is on, the recognizer is attached and the source started.
        setupCameraView();
        if (!mKeyboardView.isCameraScanningActivated()) {
            mCameraPreview.stop();
            return;
        }
        mCameraPreview.setupCameraSource(setupTextRecognizer());
        startCamera();
    }

    /**
     * TextRecognizer is used to detect ocr values inside the surface view
     *
     * @return TextRecognizer instance
     */
    private TextRecognizer setupTextRecognizer() {
        // Built once and reused by later toggles. OcrDetectorProcessor receives the recognition
        // results. The preview exists here because setupCameraView always runs first.
        if (mTextRecognizer == null) {
            // A text recognizer is created to find text. An associated processor instance
            // is set to receive the text recognition results.
            mTextRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
            mTextRecognizer.setProcessor(new OcrDetectorProcessor());
            mCameraPreview.checkDetectorOperational(mTextRecognizer);
        }

        return mTextRecognizer;
    }

    /**
     * Method sets up the connect button OnClickListener
     */
    private void setupConnectButtonListener() {
        // Second click path into connectCommand; the in-progress flag handles repeated triggers.
        mKeyboardView.setConnectOnClickCallback(v -> {
            connectCommand();
        });
    }

    /**
     * Informs the user through animation that the device has been found; after the
     * last animation the presenter is told that the basic wizard is finished
     */
    private void showConnectedAnimateDownAndRemoveKeyboard() {
        // Each step starts only when the previous animation reports done: information fades in and
        // rises, the keypad slides down, information fades out, then the presenter is told the
        // basic wizard is finished.
        mDeviceScanView.informationFadeInAndSlideUp(
                () -> mKeyboardView.bringDownToBottom(
                        () -> mDeviceScanView.informationFadeOutAndSlideDown(
                                () -> {
                                    if (getPresenter() != null) {
                                        getPresenter().basicWizardFinished();
                                    }
                                })));
    }

    /**
     * Helper method which shows the phone automatically the keyboard and the text input used to enter device name
     */
    public void showPhoneKeyboardAndTypeInName(String oldName) {
        // Zirconia renames through a dialog given only the old name. callback(String) below is the
        // activity's GenericCallbackWithString entry that accepts a new name.
        if (SharedPreferencesManager.getInstance().isDeviceTypeZirconia()) {
            ChangeDeviceNameDialog dialog = new ChangeDeviceNameDialog();
            dialog.setOldName(oldName);
            dialog.show(getSupportFragmentManager(), ChangeDeviceNameDialog.TAG);
        } else {
            // Other types swap the bottom frame to the name view; the entered name goes to the
            // presenter as the fan description.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            switchBottomFrameContent(mEnterDeviceNameView);
            mEnterDeviceNameView.showKeyboardAndEnterName(name -> {
                if (getPresenter() != null) {
                    getPresenter().setFanDescription(name);
                }
            });
        }
    }

    @Override
    public void callback(String name) {
        // Stores the name in the presenter, then on the connected device, and pushes that
        // parameter to it. The catch also covers a ClassCastException when the connected device is
        // not a ZirconiaDevice.
        try {
            if (getPresenter() != null) {
                getPresenter().setFanDescription(name);
                ZirconiaDevice mDevice = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();

                if (mDevice != null) {
                    mDevice.setParam(ZirconiaDevice.Param.FAN_DESCRIPTION.getName(), name);

                    // subscribeOn puts the update on the I/O scheduler and observeOn delivers its
                    // result on the main thread.
                    mDevice.updateParam("fan_description")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {

                                }
                            }, onError);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Top frame height comes from ScreenUtils.getYFromPercentage with 0.50f, leaving room for the
     * mode view in the bottom frame.
     */
    public void showProfessionalModeSelectionView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        switchBottomFrameContent(mProfessionalModeSelectionView);
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        params.height = (int) ScreenUtils.getYFromPercentage(getResources(), 0.50f, false);
        topLayout.requestLayout();
    }

    /**
     * Same top height as the mode view. The professional complete view then runs its own timed
     * callback to finish setup or matching.
     */
    public void setupComplete() {
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        params.height = (int) ScreenUtils.getYFromPercentage(getResources(), 0.50f, false);
        topLayout.requestLayout();
        switchBottomFrameContent(mProfessionalWizardCompleteView);
    }

    private void switchTopFrameContent(View openView) {
        // Removing first keeps a single child. It also detaches a view being shown again in the
        // same frame, which addView would reject while the view still had a parent.
        topLayout.removeAllViews();
        topLayout.addView(openView);
    }

    private void switchBottomFrameContent(View openView) {
        bottomFrame.removeAllViews();
        bottomFrame.addView(openView);
    }

    /**
     * Method which is trigger when the device is found
     */
    public void deviceFound() {
        // The scan view is null after onDestroy. When the stop animation ends,
        // mHaveAnimatedDeviceFound continues the wizard.
        if (mDeviceScanView != null) {
            mDeviceScanView.foundDeviceStopScanningAnimation(mHaveAnimatedDeviceFound);
        }
    }

    /**
     * Method which will show an alert indicating a device was not found after
     * the device scaning proccess ended
     */
    public void deviceNotFound() {
        if (mDeviceScanView != null) {
            mDeviceScanView.stopScanning();
        }
        // Clearing the flag lets the next connectCommand go ahead instead of returning early.
        isConnectionInProgress = false;
        boolean isDeviceTypeCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();

        // Not cancelable, so the user must pick retry, resolve or cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.device_not_found_message)
                .setPositiveButton(R.string.device_not_found_try_again,
                        (dialog, which) -> {
                            if (getPresenter() != null) {
                                // Calima restarts the scan animation and matches the code again
                                // directly: connect() would wait for the text animation of a top
                                // view that the scan view has replaced. Other types retry through
                                // connect().
                                if (isDeviceTypeCalima) {
                                    mDeviceScanView.startScanning();
                                    getPresenter().matchDevice(AddBluetoothDeviceActivity.this,
                                            mKeyboardView.getSerialCode());
                                } else {
                                    connect();
                                }
                            }
                        })
                .setNegativeButton(R.string.device_not_found_resolve,
                        (dialog, which) -> {
                            // Opens the connection error screen on top; this activity stays in
                            // place.
                            startActivity(new Intent(AddBluetoothDeviceActivity.this,
                                    ConnectionErrorActivity.class));
                        })
                .setNeutralButton(R.string.device_not_found_cancel,
                        (dialog, which) -> {
                            // Non-Zirconia types get the keypad and camera button back. An active
                            // camera is handled by fabCameraButtonClick; otherwise the
                            // instructions replace the scan view on top. Connect is then enabled
                            // again. Zirconia closes the activity.
                            if (!SharedPreferencesManager.getInstance().isDeviceTypeZirconia()) {
                                mKeyboardView.fadeInToEnabled();
                                mKeyboardView.enableCameraButton();

                                if (mKeyboardView.isCameraScanningActivated()) {
                                    mKeyboardView.fabCameraButtonClick();
                                } else {
                                    switchTopFrameContent(mInformationView);
                                }

                                mKeyboardView.setConnectEnabled(true);
                                mKeyboardView.updatePulsating();
                            } else {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog creates its buttons only once shown, so they are read after dialog.show().
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        // All three buttons share the background and text colors from the wrapper module's
        // resources.
        positive.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positive.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

        negative.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        negative.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));

        neutral.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        neutral.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }


    /**
     * The top frame is resized and the bottom cleared at once; the first step view is added 1000
     * ms later, and exceptions from either part are printed.
     */
    public void showStandardModeSelectionView() {
       try {
           ViewGroup.LayoutParams params = topLayout.getLayoutParams();
           params.height = (int) ScreenUtils.getYFromPercentage(getResources(), 0.50f, false);
           topLayout.requestLayout();
           bottomFrame.removeAllViews();
           new Handler().postDelayed(() -> {
               try {
                   bottomFrame.addView(mWallSwitchWizardStepView);
               }catch (Exception ex){
                   ex.printStackTrace();
               }
           }, 1000);
       } catch (Exception ex){
           ex.printStackTrace();
       }
    }

    /**
     * Indexes 0 and 1 share the multi text, and 2 to 4 each have their own resource text. Index 5
     * uses a fixed string. Any other value keeps the previous text, but the complete view is still
     * shown.
     */
    public void setupComplete(int index) {
        switch (index) {
            case 0:
            case 1:
                mSetupCompleteView.setCompleteText(setupMessage(R.string.standard_wizard_complete_multi_text));
                break;
            case 2:
                mSetupCompleteView.setCompleteText(setupMessage(R.string.standard_wizard_complete_wall_switch_extended_runtime_text));
                break;
            case 3:
                mSetupCompleteView.setCompleteText(setupMessage(R.string.standard_wizard_complete_wall_switch_basic_text));
                break;
            case 4:
                mSetupCompleteView.setCompleteText(setupMessage(R.string.standard_wizard_complete_heat_distributor_text));
                break;
            case 5:
                bottomFrame.removeAllViews();
                mSetupCompleteView.setCompleteText("Momento setup scuccesfully");
                break;
        }
        switchBottomFrameContent(mSetupCompleteView);
    }

    /**
     * Fills the resource's format placeholder with the brand name using the default locale.
     */
    private String setupMessage(int value) {
        return String.format(Locale.getDefault(),
                getString(value),
                getString(R.string.brand_company_name));
    }

    public void matchingFinished() {
        // Notify the caller that the add bluetooth device process is done
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        // Scanning and camera stop while paused, and the flag is cleared so a later connectCommand
        // can start a new attempt.
        super.onPause();

        if (mDeviceScanView != null) {
            mDeviceScanView.stopScanning();
        }

        if (mCameraPreview != null) {
            mCameraPreview.stop();
        }

        isConnectionInProgress = false;
    }

    @Override
    protected void onDestroy() {
        // Scan and camera are stopped and released, then views are cleared so late callbacks find
        // null. The bus is unregistered before super.onDestroy.
        if (mDeviceScanView != null) {
            mDeviceScanView.stopScanning();
            mDeviceScanView = null;
        }

        if (mCameraPreview != null) {
            mCameraPreview.release();
            mCameraPreview = null;
        }

        mKeyboardView = null;
        mCameraPreview = null;
        mSetupCompleteView = null;
        mProfessionalModeSelectionView = null;
        mProfessionalWizardCompleteView = null;

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request here asks for one permission, so a full result has one entry. An empty
        // array, given when the request is interrupted, only shows the toast.
        if (grantResults.length == 1) {
            handleAppPermissions(requestCode, grantResults);
        } else {
            Toast.makeText(mContext, getString(R.string.permissions_not_granted), Toast.LENGTH_SHORT).show();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Helper method which handles user location/Camera permissions
     *
     * @param requestCode request code response after dialog has been shown
     * @param grantResults corresponds to the permissions result array
     */
    private void handleAppPermissions(int requestCode, @NonNull int[] grantResults) {
        // It has been asked for location permission
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) handleLocationPermission(grantResults);

        // It has been asked for camera permission
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) handleCameraPermission(grantResults);
    }

    /**
     * Method which will handle permissions received from user (Fine Location Permission)
     *
     * @param grantResults list of permissions
     */
    private void handleLocationPermission(@NonNull int[] grantResults) {
        // A denial clears the flag set in connectCommand so a later attempt is not blocked.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // User denied the permission
            isConnectionInProgress = false;
            Toast.makeText(mContext, getString(R.string.permissions_not_granted), Toast.LENGTH_SHORT).show();
        } else {
            // Sky goes back through connectCommand, which ignores the flag for Sky and now finds
            // permission granted. Other types set the flag and connect directly.
            if (SharedPreferencesManager.getInstance().isDeviceTypeSky()) {
                connectCommand();
            } else {
                isConnectionInProgress = true;
                connect();
            }
        }
    }

    /**
     * Method which will handle permissions received from user (Camera Permission)
     *
     * @param grantResults list of permissions
     */
    private void handleCameraPermission(@NonNull int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupCamera();
        } else {
            Toast.makeText(mContext, getString(R.string.permissions_not_granted), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onEvent(LocationEnabledEvent event) {
        // Every type but Calima retries when location is enabled; Calima waits for a typed code.
        if (!SharedPreferencesManager.getInstance().isDeviceTypeCalima()) {
            connectCommand();
        }
    }

    /**
     * Method which will handle the add device process
     */
    private void connectCommand() {
        // For every type but Sky, a call that arrives while a connection is in progress is
        // ignored. Sky types ignore the flag and always go on.
        if (!SharedPreferencesManager.getInstance().isDeviceTypeSky() && isConnectionInProgress) {
            // Connection already ongoing
            return;
        }

        // The flag is set before the location permission request. A denial clears it in
        // handleLocationPermission. On a grant, Sky types call connectCommand again and other
        // types call connect.
        isConnectionInProgress = true;

        // Fine location must be granted before matching; a request ends in
        // handleLocationPermission with code 2.
        if (ContextCompat.checkSelfPermission(AddBluetoothDeviceActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(AddBluetoothDeviceActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_CODE_PERMISSION_LOCATION);
        } else {
            connect();
        }
    }

    private void connect() {
        if (SharedPreferencesManager.getInstance().isDeviceTypeCalima()) {

            // Only an 8-character code goes on; any other keeps the keypad and shows the toast.
            if (mKeyboardView.getSerialCode().length() == 8) {
                // The view now on top plays the text animation, and matchDevice runs only when it
                // ends. A code of 8 characters gets here; 7 or 9 shows the toast and clears the
                // flag.
                if (mKeyboardView.isCameraScanningActivated()) {
                    mCameraPreview.animateTextDownAndFadeOut(() -> matchDevice());
                } else {
                    mInformationView.animateTextDownAndFadeOut(() -> matchDevice());
                }

                // The keypad, camera button and connect button are disabled so the scan cannot be
                // started twice.
                mKeyboardView.fadeOutToDisabled();
                mKeyboardView.disableCameraButton();
                mKeyboardView.setConnectEnabled(false);
            } else {

                Toast.makeText(mContext, getString(R.string.svara_empty_pin_error), Toast.LENGTH_LONG).show();
                isConnectionInProgress = false;
            }

        } else {
            matchDevice();
        }
    }

    /**
     * Method which calls presenter matchDevice(...) after the serial code has been validated
     */
    private void matchDevice() {
        // The type flags are checked in order Calima, Sky, Zirconia, Mev, and the first true one
        // chooses the path; with none true, the Momento match runs.
        boolean isDeviceTypeCalima = SharedPreferencesManager.getInstance().isDeviceTypeCalima();
        boolean isDeviceTypeSky = SharedPreferencesManager.getInstance().isDeviceTypeSky();
        boolean isDeviceTypeZirconia = SharedPreferencesManager.getInstance().isDeviceTypeZirconia();
        boolean isDeviceTypeMev = SharedPreferencesManager.getInstance().isDeviceTypeMev();

        if (isDeviceTypeCalima) {
            if (getPresenter() != null && mDeviceScanView != null) {
                // Checked again because this runs later from an animation callback. For a valid
                // code, substring(0, 8) is the whole 8-character code.
                if (TextUtils.isEmpty(mKeyboardView.getSerialCode()) || mKeyboardView.getSerialCode().length() != 8) {
                    Toast.makeText(mContext, getString(R.string.svara_empty_pin_error), Toast.LENGTH_LONG).show();
                } else {
                    // Displays scanning device layout
                    switchTopFrameContent(mDeviceScanView);
                    getPresenter().matchDevice(AddBluetoothDeviceActivity.this,
                            mKeyboardView.getSerialCode().substring(0, 8));
                }
            }
        } else {
            if (getPresenter() != null) {
                // Displays scanning device layout
                switchTopFrameContent(mDeviceScanView);

                if (isDeviceTypeSky) {
                    getPresenter().matchDeviceSky(AddBluetoothDeviceActivity.this, "123");
                } else if (isDeviceTypeZirconia) {
                    getPresenter().matchDeviceZirconia(AddBluetoothDeviceActivity.this, "123");
                } else if (isDeviceTypeMev) {
                    getPresenter().matchDeviceMEV(AddBluetoothDeviceActivity.this, "123");
                } else {
                    getPresenter().matchDeviceMomento(AddBluetoothDeviceActivity.this, "123");
                }
            }
        }
    }
}
