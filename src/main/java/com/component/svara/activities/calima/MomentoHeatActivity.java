/*
 * Shows and changes the heating level of the connected Momento device through a 0–100 SeekBar
 * split into five 20-point bands, and opens the heat schedule screen from a button. onCreate
 * collects the added devices, builds the screen and hides the status icons. It then waits 1.3 s
 * before reading the fan description and heating level from the device, placing the slider and
 * enabling the button. After that, every slider move that lands in a new band writes the level
 * with setParam and pushes it with programParams. Back press disconnects the device before the
 * screen is left.
 */
package com.component.svara.activities.calima;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.presenters.calima.MomentoHeatPresenter;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.ScreenUtils;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.component.svara.activities.calima.momento.Control;
import com.component.svara.acdeviceconnection.device.MomentoDevice;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/* Activity responsible for displaying heat levels to be controlled or set via a SeekBar horizontal option and a button to set up a
heat schedule. */
@RequiresPresenter(MomentoHeatPresenter.class)
public class MomentoHeatActivity extends CalimaBaseActivity<MomentoHeatPresenter> implements GenericCallbackWithString {
    private static final String TAG = LogUtils.makeLogTag(MomentoHeatActivity.class);

    /**
     * Set by the base class or other screens; not assigned in this class.
     */
    protected Activity activeView;

    @BindView(R.id.MomentoImage)
    protected ImageView mMomentoImage;

    /**
     * Left holding the last entry of mVolutionDevices after the loop in onCreate.
     */
    VolutionDevice volutionDevice;

    private String mFanDescription;

    ImageView calimaIcon,signalIcon;
    /**
     * Raw heating level read from the device in the delayed runnable.
     */
    private byte heatLvl;
    /**
     * Band index 0–4 last read from or sent to the device, so a move only writes when the band
     * changes.
     */
    int currentHeatLevel;
    SeekBar seekBar;

    /**
     * Becomes true only once the delayed device read has run.
     */
    boolean isDataLoad;
    Button button;
    /**
     * readAllAddedDevices clears and refills this same list and returns it, so the assignment in
     * onCreate keeps the same object.
     */
    private List<VolutionDevice> mVolutionDevices = new ArrayList<>();

    /**
     * Empty subscribers for programParams; with onError present, a failed write ends without
     * raising.
     */
    protected Action1 onSuccess = new Action1() {
        @Override public void call(Object o) {
        }
    };

    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };
    TextView editTxt;

    /**
     * Binds the schedule button here, so it exists before onCreate disables it. The toolbar
     * becomes the action bar only when both the toolbar container and the inner toolbar are found.
     */
    @Override
    void setupLayout(int layoutResId, int rootViewResId) {
        setContentView(layoutResId);
        button = (Button) findViewById(R.id.scheduleEvtBtn);
        mRootLayout = (FrameLayout) findViewById(rootViewResId);

        toolbarRootView = findViewById(R.id.toolbar);

        if (toolbarRootView != null) {
            mToolbar = (Toolbar) toolbarRootView.findViewById(R.id.pax_toolbar_top);
            if (mToolbar != null) {
                setSupportActionBar(mToolbar);
            }
        }
    }

    /**
     * Only ever shows the icons; hiding them is left to onCreate and CheckCalimaSync.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(SharedPreferencesManager.getInstance().isDevicePairedCalima())
        {
            calimaIcon.setVisibility(View.VISIBLE);
            signalIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; it touches only storage, not views.
        mVolutionDevices = readAllAddedDevices();
        isDataLoad = false;
        super.onCreate(savedInstanceState);
        ACDeviceConnectionManager.getInstance().getDevice();
        setupLayout(R.layout.momento_heat_activity, R.layout.momento_heat_activity);
        calimaIcon = findViewById(R.id.calimaIconImg);
        signalIcon = findViewById(R.id.signalImg);
        // Icons start hidden and are shown later by the device loop, onResume or CheckCalimaSync.
        calimaIcon.setVisibility(View.GONE);
        signalIcon.setVisibility(View.GONE);
        // Kept disabled until the delayed read has placed the slider.
        button.setEnabled(false);
        // In night mode the image and both icons are drawn through the NEGATIVE colour matrix.
        if(ScreenUtils.IsNightMode(getApplicationContext())) {
            mMomentoImage.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));
            calimaIcon.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));
            signalIcon.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));
        }
        // Any added device not named "Pax Momento" makes the Calima icon visible; a list of only
        // Momento devices leaves it hidden.
        for(int i=0;i<mVolutionDevices.size();i++)
        {
            volutionDevice = mVolutionDevices.get(i);
            if(!"Pax Momento".equals(volutionDevice.getName()))
                calimaIcon.setVisibility(View.VISIBLE);
            
        }
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        editTxt = findViewById(R.id.CurrentHeatLvlTxt);
        seekBar.setMax(0);
        seekBar.setMax(100);
        // Progress 20 is band 0, shown until the real level is read.
        seekBar.setProgress(20);

        setupBackPressMomToolbar();
        setupMomentoSettings();
        getCenterLogo().setVisibility(View.GONE);



        // The Handler is created on the main thread in onCreate, so the runnable runs on the UI
        // thread 1300 ms later. The slider listener is attached by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CheckCalimaSync();
                // Local copy that shadows the field of the same name.
                String mFanDescription = ACDeviceConnectionManager.getInstance().getDevice().getParam(MomentoDevice.Param.FAN_DESCRIPTION.getName(), String.class);
                String startRefreshDevice = mFanDescription;
                // Stores the device's fan description as the display name of the active device.
                SvaraDatabaseStorage.getInstance(getContext()).updateDisplayName(
                        SvaraDatabaseStorage.getInstance(getContext()).getActiveDeviceId(), startRefreshDevice);
                setTitle(mFanDescription);
                isDataLoad = true;
                heatLvl = ACDeviceConnectionManager.getInstance().getDevice().getParam(MomentoDevice.Param.HEATING_LEVEL.getName(), Byte.class);
               currentHeatLevel = heatLvl;
                editTxt = findViewById(R.id.CurrentHeatLvlTxt);
                // Level n becomes progress 20*(n+1), e.g. 3 → 80. setProgress fires the listener,
                // which writes its own label; the setText after it then replaces that label. A
                // value outside 0–4 leaves slider and text unchanged.
                switch (currentHeatLevel) {
                    case 0:
                        seekBar.setProgress(20);
                        editTxt.setText("Current Heating Lvl: 20%");
                        break;
                    case 1:
                        seekBar.setProgress(40);
                        editTxt.setText("Current Heating Lvl: 40%");
                        break;
                    case 2:
                        seekBar.setProgress(60);
                        editTxt.setText("Current Heating Lvl: 60%");
                        break;
                    case 3:
                        seekBar.setProgress(80);
                        editTxt.setText("Current Heating Lvl: 80%");
                        break;
                    case 4:
                        seekBar.setProgress(100);
                        editTxt.setText("Current Heating Lvl: 100%");
                        break;
                }
                button.setEnabled(true);
            }
        }, 1300);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                editTxt.setText("Current Heating Lvl:" + progress);
                byte heat = 0;

                // Bands include their upper bound: 20 gives 0, 21 gives 1, 55 gives 2, 100 gives
                // 4.
                if (progress >= 0 && progress <= 20) {
                    heat = 0;
                } else if (progress > 20 && progress <= 40) {
                    heat = 1;
                } else if (progress > 40 && progress <= 60) {
                    heat = 2;
                } else if (progress > 60 && progress <= 80) {
                    heat = 3;
                } else if (progress > 80 && progress <= 100) {
                    heat = 4;
                }
                // Compared against the level last read at load or last sent from here. A
                // setProgress from the delayed read maps back to that same level, so it sends
                // nothing.
                if (currentHeatLevel != heat) {
                    currentHeatLevel = heat;
                    ACDeviceConnectionManager.getInstance().getDevice().setParam(MomentoDevice.Param.HEATING_LEVEL.getName(), heat);
                    // Work runs on the io scheduler and results come back on the main thread.
                    ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Opens the schedule screen; reachable only after the delayed read enables the button.
        button.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), MomentoScheduleActivity.class);
            startActivity(intent);
        });




    }

    /**
     * Asks the device to refresh SENSOR_DATA_BUTTON, then reads the sync flag from Control. When
     * synced, both icons are shown. Otherwise only the signal icon is hidden and the Calima icon
     * keeps its state. Errors are ignored.
     */
    public void CheckCalimaSync(){
        ACDeviceConnectionManager.getInstance().getDevice().updateParam(MomentoDevice.Param.SENSOR_DATA_BUTTON.getName()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                boolean isDeviceAddedToSvara = Control.getInstance().getIsCalimaSync();
                if (isDeviceAddedToSvara) {
                    calimaIcon.setVisibility(View.VISIBLE);
                    signalIcon.setVisibility(View.VISIBLE);

                } else {
                   signalIcon.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });


    }

    /**
     * Leaving waits for the disconnect result: both outcomes call super.onBackPressed. Control
     * data is cleared only when the disconnect succeeds.
     */
    @Override
    public void onBackPressed() {
       ACDeviceConnectionManager.getInstance().getDevice().disconnect()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    Log.d("Disc", "Success");
                    Control.getInstance().clearData();
                    MomentoHeatActivity.super.onBackPressed();
                }, throwable -> {
                    Log.e("Disc", "Failure",throwable);
                    MomentoHeatActivity.super.onBackPressed();
                });
    }

    /**
     * The heat read happens only in onCreate, so returning to this screen refreshes just the title
     * and stored display name.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String mFanDescription = ACDeviceConnectionManager.getInstance().getDevice().getParam(MomentoDevice.Param.FAN_DESCRIPTION.getName(), String.class);
        String startRefreshDevice = mFanDescription;
        SvaraDatabaseStorage.getInstance(getContext()).updateDisplayName(
                SvaraDatabaseStorage.getInstance(getContext()).getActiveDeviceId(), startRefreshDevice);
        setTitle(mFanDescription);
    }

    /**
     * Gathers the added devices of every component into one list. Duplicates across components are
     * kept.
     */
    private List<VolutionDevice> readAllAddedDevices() {
        List<VolutionComponent> volutionComponents = VolutionBusinessModule.getInstance().getVolutionComponentsManager().getVolutionComponents();
        mVolutionDevices.clear();
        for (VolutionComponent volutionComponent : volutionComponents) {
            List<VolutionDevice> volutionDevices = volutionComponent.getVolutionDatabaseStorage().readAddedDevices();
            mVolutionDevices.addAll(volutionDevices);
        }
        return mVolutionDevices;
    }

    @Override
    public void callback(String s) {
    }

}
