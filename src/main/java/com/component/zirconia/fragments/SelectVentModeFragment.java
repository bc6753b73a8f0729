/*
 * Dialog for editing one zone's ventilation settings: a pager of mode pages with tab dots, and two
 * seek bars that pick a fan speed and a ventilation time from fixed lists. The zone is read from
 * ZirconiaDatabaseStorage by the position in the arguments, and its stored values set the starting
 * page and bar positions. Save sets four parameters on the device from ACDeviceConnectionManager
 * and calls updateParam. It then stores the same choice in the zone record inside a transaction,
 * posts UpdateVentModeEvent and closes the dialog. Cancel only closes it.
 */
package com.component.zirconia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.zirconia.adapters.VentModeAdapter;
import com.component.zirconia.event.UpdateVentModeEvent;
import com.component.zirconia.models.ZoneItem;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.google.android.material.tabs.TabLayout;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectVentModeFragment extends DialogFragment {

    private static final String ARG_POSITION = "position";

    private int mPosition;
    private int INVALID_INDEX = -1;

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    @BindView(R.id.tab_dots)
    protected TabLayout mTabLayout;

    @BindView(R.id.seekBar_fan_speed)
    protected SeekBar mSeekBarFanSpeed;

    @BindView(R.id.seekBar_ventilation_time)
    protected SeekBar mSeekBarVentilationTime;

    @BindView(R.id.fan_speed_value)
    protected TextView mFanSpeedValue;

    @BindView(R.id.vent_time_value)
    protected TextView mVentTimeValue;

    /**
     * Each seek bar's progress is used as an index into these lists, so the bars must stay within
     * four positions or get(progress) throws.
     */
    private List<Integer> mFanSpeedIntervalList = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
    private List<Integer> mTimeIntervalList = new ArrayList<>(Arrays.asList(1, 2, 4, 8));

    /**
     * Current indexes into the two lists, kept in step with the bars and read by saveClick.
     */
    private int mFanSpeedPosition;
    private int mVentTimePosition;

    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {
        }
    };

    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    /**
     * The system rebuilds the fragment with this constructor; the position comes back from the
     * arguments.
     */
    public SelectVentModeFragment() {
    }

    public SelectVentModeFragment(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPosition = getArguments().getInt(ARG_POSITION);
        View view = inflater.inflate(R.layout.ventilation_mode_dialog, container, false);
        ButterKnife.bind(this, view);

        VentModeAdapter ventModeAdapter = new VentModeAdapter(getContext(), getChildFragmentManager(), true);
        mViewPager.setAdapter(ventModeAdapter);
        mTabLayout.setupWithViewPager(mViewPager, true);

        // Runs before the listeners below are attached, so the progress it sets reaches no
        // listener; that is why it writes the value labels itself.
        initializeSeekBars();

        mSeekBarFanSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Example: progress 2 shows fan speed 3 from the list.
                mFanSpeedValue.setText(String.format(Locale.getDefault(), getString(R.string.FanSpeedValue), mFanSpeedIntervalList.get(progress)));
                mFanSpeedPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        mSeekBarVentilationTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Example: progress 3 shows time 8 from the list; the index, not the value, is
                // kept.
                mVentTimeValue.setText(String.format(Locale.getDefault(), getString(R.string.VentTimeValue), mTimeIntervalList.get(progress)));
                mVentTimePosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        return view;
    }

    private void initializeSeekBars() {
        // mPosition is used as the zone index for readAddedZone. The zone's ventilation mode is
        // used directly as a pager page index, the same form saveClick stores.
        ZoneItem zones = ZirconiaDatabaseStorage.getInstance(getContext()).readAddedZone(mPosition);
        mViewPager.setCurrentItem(zones.getVentilationMode());

        mFanSpeedPosition = mFanSpeedIntervalList.indexOf(zones.getFanSpeed());
        // The stored time is divided by 3600 before the lookup: 14400 gives 4, which is index 2.
        // 10800 gives 3, which is not in the list, so indexOf returns -1.
        mVentTimePosition = mTimeIntervalList.indexOf(zones.getVentilationTime() / 3600);

        // Values not found in the lists fall back to the second entry
        if (mFanSpeedPosition == INVALID_INDEX) mFanSpeedPosition = 1;
        // An unknown fan speed therefore shows 2, and an unknown time also shows 2.
        if (mVentTimePosition == INVALID_INDEX) mVentTimePosition = 1;

        mSeekBarFanSpeed.setProgress(mFanSpeedPosition);
        mSeekBarVentilationTime.setProgress(mVentTimePosition);

        mFanSpeedValue.setText(String.format(Locale.getDefault(), getString(R.string.FanSpeedValue), mFanSpeedIntervalList.get(mFanSpeedPosition)));
        mVentTimeValue.setText(String.format(Locale.getDefault(), getString(R.string.VentTimeValue), mTimeIntervalList.get(mVentTimePosition)));
    }

    @OnClick(R.id.save)
    public void saveClick() {
        ZoneItem zoneItem = ZirconiaDatabaseStorage.getInstance(getContext()).readAddedZone(mPosition);

        int selectedTab = mViewPager.getCurrentItem();

        // Map the selected page to the device's ventilation mode value
        int actualSelectedTab = 0;
        // Pages map to device values in reverse order: page 0 sends 3, page 1 sends 2, page 2
        // sends 1, and any other page sends 0.
        switch (selectedTab) {
            case 0:
                actualSelectedTab = 3;
                break;

            case 1:
                actualSelectedTab = 2;
                break;

            case 2:
                actualSelectedTab = 1;
                break;
        }

        // All four parameters are set on the device object before sendUpdateCommand, which names
        // only ventilation_mode to updateParam. Index 1 on both bars sends fan speed 2 and time
        // 7200.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.ZONE_ID.getName(), zoneItem.getZoneId());
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.VENTILATION_MODE.getName(), actualSelectedTab);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.VENTILATION_FAN_SPEED.getName(), mFanSpeedIntervalList.get(mFanSpeedPosition));
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.VENTILATION_TIME.getName(), mTimeIntervalList.get(mVentTimePosition) * 3600);

        sendUpdateCommand("ventilation_mode", onError);

        ZirconiaDatabaseStorage.getInstance(getContext()).openTransaction();

        // The zone stores the page index, not the mapped device value, matching how
        // initializeSeekBars reads it back. The timer starts one below the time: 2 from the list
        // gives 7200 and a timer of 7199.
        zoneItem.setVentilationMode(mViewPager.getCurrentItem());
        zoneItem.setFanSpeed(mFanSpeedIntervalList.get(mFanSpeedPosition));
        zoneItem.setVentilationTime(mTimeIntervalList.get(mVentTimePosition) * 3600);
        zoneItem.setTimerActive(true);
        zoneItem.setTimer(mTimeIntervalList.get(mVentTimePosition) * 3600 - 1);
        ZirconiaDatabaseStorage.getInstance(getContext()).updateZoneItem(zoneItem);

        ZirconiaDatabaseStorage.getInstance(getContext()).closeTransaction();

        // Posted after the storage transaction closes, so a listener that reads the zone sees the
        // new values.
        EventBus.getDefault().post(new UpdateVentModeEvent());

        dismiss();
    }

    /**
     * Method that sends commands to the device
     * @param paramName name of the parameter to update on the device
     * @param onError called when the update fails
     */
    private void sendUpdateCommand(String paramName, Action1<Throwable> onError) {
        // With no device, nothing is sent. A disconnected device is connected first, and
        // updateParam runs only after the connect succeeds; a connect error is dropped without
        // reaching onError. The work runs on the io scheduler, and results are delivered on the
        // main thread.
        ZirconiaDevice device = (ZirconiaDevice) ACDeviceConnectionManager.getInstance().getDevice();
        if (device != null) {
            if (!device.isConnected()) {
                device.connect()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(aVoid -> {
                                    device.updateParam(paramName)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(onSuccess, onError);
                                },
                                throwable -> {

                                });
            } else {
                device.updateParam(paramName)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess, onError);
            }
        }
    }

    @OnClick(R.id.cancel)
    public void cancelClick() {
        dismiss();
    }
}
