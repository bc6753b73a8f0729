/*
 * A custom view with a fan-speed slider, an animated fan GIF and a single-choice list of four
 * gas-detection levels, all synced with the device returned by ACDeviceConnectionManager. Moving
 * the slider updates the RPM text and shows the slowest animation. Releasing it turns on fan test
 * mode at the chosen speed, picks a matching animation and writes the humidity fan speed. Tapping
 * a list row stores its index in row_index and programs the gas-detection parameters from it. init
 * must run before setup, because setup uses the seekbar and list that init prepares, and setup
 * loads the GIFs that setFanAnimationSpeed shows.
 */
package com.component.svara.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.adapters.AnimalObject;
import com.component.svara.adapters.SectionedRecyclerViewAdapter;
import com.component.svara.adapters.Sectionizer;
import com.component.svara.events.SkyModeActiveEvent;
import com.component.svara.events.SkyModeDismissed;
import com.component.svara.utils.FanSpeedUtils;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;
import com.selvitia.utils.views.BaseView;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.component.svara.acdeviceconnection.device.SkyDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements Sectionizer so the SectionedRecyclerViewAdapter built in init can ask getSectionTitle
 * for each section's heading.
 */
public class SkyAirQualityView extends BaseView implements Sectionizer {

    @BindView(R.id.sky_mode_fan_current_speed)
    protected TextView mCurrentFanSpeedTextView;

    @BindView(R.id.sky_mode_fan_animation_1)
    protected GifImageView mFanAnimation1ImageView;

    @BindView(R.id.sky_mode_fan_speed_seekbar)
    protected DiscreteSeekBar mFanSpeedSeekBar;

    @BindView(R.id.sky_mode_fan_lowest_amount)
    protected TextView mLowestAmountTextView;

    @BindView(R.id.sky_mode_fan_highest_amount)
    protected TextView mHighestAmountTextView;
    @BindView(R.id.sky_mode_fan_current_speed_number)
    protected TextView fanSpeedText;
    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    List<AnimalObject> list;
    RecyclerView recyclerView;
    private TimeAnimator mRotateTimeAnimator;
    /**
     * setup overwrites this default and mHighestFanSpeed; setupUnit shows them as the range labels
     * when the unit is 1 (RPM) or 2 (LPS).
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    /**
     * Display unit chosen by setupUnit: 0 is percent, 1 is RPM and 2 is LPS.
     */
    private int mUnit;
    /**
     * Last slider value, set in onProgressChanged; changeLiveFanSpeed sends it as the fan test
     * speed, so it must be set before that call.
     */
    private int mFanSpeed;
    /**
     * row_index is the selected list row and also indexes arr1; the adapter, selectGasRow and
     * writeValueToDevice all read or write it.
     */
    private int row_index, row_index2;
    private SENSOR_TYPE mSensorType;
    /**
     * Maps a row index to the gas level byte sent to the device, so row i sends level i.
     */
    private int[] arr1 = {0, 1, 2, 3};
    private int[] arr2 = {0, 2, 4};
    /**
     * The five fan GIFs stay null until setup loads them, so calling setFanAnimationSpeed earlier
     * sets a null background.
     */
    private GifDrawable animMin;
    private GifDrawable animMedMin;
    private GifDrawable animMed;
    private GifDrawable animMaxMed;
    private GifDrawable animMax;
    /**
     * Used for fan-speed and fan-test programming; it ignores both success and failure through
     * onError.
     */
    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {

        }
    };
    /**
     * After gas programming succeeds, asks the device to refresh PRESENCE_ACTIVE; that refresh
     * ignores both its result and any error.
     */
    protected Action1 onSuccess2 = new Action1() {
        @Override
        public void call(Object o) {
            ACDeviceConnectionManager.getInstance().getDevice().updateParam((SkyDevice.Param.PRESENCE_ACTIVE.getName()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    };
    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

        }
    };

    public SkyAirQualityView(Context context) {
        super(context);
    }

    public SkyAirQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyAirQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout, wires the slider callbacks and fills the detection list with its four
     * fixed rows.
     */
    @Override
    public void init(Context context) {
        this.mContext = context;
        mRootView = inflate(context, R.layout.sky_fan_speed, null);
        this.setRootView(mRootView);

        mFanSpeedSeekBar.hideIndicator();
        mFanSpeedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // 980 is below 1100, so while dragging the view always shows the slowest
                // animation, whatever the value.
                setFanAnimationSpeed(980);
                mFanSpeed = value;
                updateFanSpeedTextWithoutRPM();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Log.d("Slider", "Value: " + mFanSpeed);
                // The order matters: changeLiveFanSpeed sends mFanSpeed, which onProgressChanged
                // has already set, and then the animation and the stored humidity fan speed follow
                // the same value.
                changeLiveFanSpeed(true);
                setFanAnimationSpeed(mFanSpeed);
                writeValueFanValueToDevice(mFanSpeed);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewActivityExample);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        list = new ArrayList<>();


        // The row order must match arr1: index 0 turns detection off, and indexes 1 to 3 send
        // levels 1 to 3.
        list.add(new AnimalObject(getResources().getString(R.string.TextNoDetection), ""));
        list.add(new AnimalObject(getResources().getString(R.string.TextLowDetection), ""));
        list.add(new AnimalObject(getResources().getString(R.string.TextMediumDet), ""));
        list.add(new AnimalObject(getResources().getString(R.string.TextHighDet), ""));

        MyAdapter myAdapter = new MyAdapter();
        // Wraps MyAdapter so section headers use layout_list_section and this view supplies their
        // titles.
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter(getContext(), R.layout.layout_list_section, R.id.textViewItemSection, myAdapter, SkyAirQualityView.this);
        sectionedRecyclerViewAdapter.setSections(list);
        recyclerView.setAdapter(sectionedRecyclerViewAdapter);
        fanSpeedText.setText(getResources().getString(R.string.LabelcurrentSpeed));
    }

    @Override
    public String getSectionTitle(Object section) {
        // Each section passed in must be an AnimalObject, or the cast throws ClassCastException.
        return ((AnimalObject) section).type;
    }

    /**
     * Reads the current humidity active flag and level, writes them back unchanged with the new
     * fan speed as a short, then programs the device. Slider values from 800 to 2400 fit in a
     * short.
     */
    public void writeValueFanValueToDevice(int progress) {
        byte humidityActive = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), Byte.class);
        byte humidityLevel = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.HUMIDITY_LEVEL.getName(), Byte.class);

        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), humidityActive);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_LEVEL.getName(), humidityLevel);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_FAN_SPEED.getName(), (short) (progress));
        ACDeviceConnectionManager.getInstance().getDevice().programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onSuccess, onError);

    }

    /**
     * Captures the gas values before changing anything, so onGasError can put them back. The
     * presence active flag and level are written back unchanged.
     */
    public void writeValueToDevice() {
        final byte previousGasActive = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), Byte.class);
        final byte previousGasLevel = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(), Byte.class);
        // If programming fails, restore the previous gas values and reselect their row.
        final Action1<Throwable> onGasError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("SkyAirQualityView", "writeValueToDevice", throwable);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), previousGasActive);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(), previousGasLevel);
                selectGasRow(previousGasActive, previousGasLevel);
                // Redraws the checkboxes after selectGasRow has moved row_index back to the
                // restored level's row.
                sectionedRecyclerViewAdapter.notifyDataSetChanged();
            }
        };
        byte presenceActive = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(), Byte.class);
        byte presenceLevel = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_LEVEL.getName(), Byte.class);
        // Row 0 sends active 0 and level arr1[0]; any other row sends active 1 and its own level,
        // so row 2 sends active 1 and level 2.
        if (row_index == 0) {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(), presenceActive);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_LEVEL.getName(), presenceLevel);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), (byte) 0);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(), (byte) arr1[row_index]);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess2, onGasError);
        } else {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(), presenceActive);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_LEVEL.getName(), presenceLevel);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), (byte) 1);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(), (byte) arr1[row_index]);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess2, onGasError);
        }
    }

    /**
     * The seekbar range is always 800 to 2400; lowestFanSpeed and highestFanSpeed only feed the
     * labels in setupUnit. The slider starts at the device's HUMIDITY_FAN_SPEED, but fan test mode
     * is started with the fanSpeed argument.
     */
    public void setup(int fanSpeed, int unit, int lowestFanSpeed, int highestFanSpeed) {
        this.mFanSpeed = fanSpeed;
        this.mUnit = unit;
        this.mLowestFanSpeed = lowestFanSpeed;
        this.mHighestFanSpeed = highestFanSpeed;

        mFanSpeedSeekBar.setMin(800);
        mFanSpeedSeekBar.setMax(2400);
        short progress = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.HUMIDITY_FAN_SPEED.getName(), Short.class);
        mFanSpeedSeekBar.setProgress((int) progress);
        changeLiveFanSpeed(true);
        try {
            // If one load throws IOException, the drawables after it stay null, and
            // setFanAnimationSpeed then sets a null background for their ranges.
            animMax = new GifDrawable(getResources(), R.drawable.sky_fan_speed_max);
            animMaxMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_very_high);
            animMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_high);
            animMedMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_medium);
            animMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_low);

        } catch (IOException e) {
            Log.e("FanSpeedView", "setup", e);
        }


        // Select the row matching the device's current gas detection level
        byte gasLevel = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(), Byte.class);
        byte gasActive = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), Byte.class);
        // Only row_index changes here; the checkboxes show it when the adapter next binds its
        // rows.
        selectGasRow(gasActive, gasLevel);
        setFanAnimationSpeed((int) progress);

    }

    /**
     * If detection is off, selects row 0. Otherwise selects the row whose level matches. If no
     * level matches, row_index keeps its previous value, which is 0 by default.
     */
    private void selectGasRow(byte gasActive, byte gasLevel) {
        if (gasActive == 0) {
            row_index = 0;
        } else {
            // The loop doesn't break, but arr1 values are distinct, so at most one row matches.
            // With gasActive 1 and gasLevel 3, row_index becomes 3.
            for (int i = 0; i < arr1.length; i++) {
                if (gasLevel == arr1[i]) {
                    row_index = i;
                }
            }
        }
    }


    /**
     * Chooses a GIF by speed band: below 1100 min, 1100 to 1399 medium-min, 1400 to 1699 medium,
     * 1700 to 1999 max-medium, and 2000 and up max. For example, 1500 selects animMed.
     */
    private void setFanAnimationSpeed(int value) {
        if (value < 1100) {
            mFanAnimation1ImageView.setBackground(animMin);
        } else if (value >= 1100 && value < 1400) {
            mFanAnimation1ImageView.setBackground(animMedMin);
        } else if (value >= 1400 && value < 1700) {
            mFanAnimation1ImageView.setBackground(animMed);
        } else if (value >= 1700 && value < 2000) {
            mFanAnimation1ImageView.setBackground(animMaxMed);
        } else if (value >= 2000) {
            mFanAnimation1ImageView.setBackground(animMax);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Turns fan test mode off with speed 800 before the dismissal events are posted; that
        // device write runs on its own schedule.
        changeLiveFanSpeed(false);
        if (mRotateTimeAnimator != null) {
            mRotateTimeAnimator.cancel();
            mRotateTimeAnimator.end();
            mRotateTimeAnimator = null;
        }
        EventBus.getDefault().post(new SkyModeDismissed());
        EventBus.getDefault().post(new SkyModeActiveEvent());
    }

    /**
     * Builds the basic-unit label followed by the percentage from FanSpeedUtils. For example, it
     * is called with the seekbar bounds 800 and 2400.
     */
    private String getProgress(int progress) {
        return getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(progress) + "%";
    }

    /**
     * Sets the range labels for the chosen unit. A unit other than 0, 1 or 2 leaves the labels as
     * they are.
     */
    public void setupUnit(int unit) {
        this.mUnit = unit;

        switch (mUnit) {
            case 0:
                mLowestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMin()));
                mHighestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMax()));
                break;
            case 1:
                // RPM labels use the stored range from setup, not the seekbar bounds.
                mLowestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mLowestFanSpeed));
                mHighestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mHighestFanSpeed));
                break;
            case 2:
                mLowestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mLowestFanSpeed)));
                mHighestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mHighestFanSpeed)));
                break;
        }

        updateFanSpeedText();
    }

    /**
     * Starting sets FAN_TEST_ACTIVE to 1 with the current mFanSpeed; stopping sets it to 0 with
     * speed 800. Either way, failures go to onError.
     */
    public void changeLiveFanSpeed(boolean isStart) {
        if (isStart) {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 1);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short) mFanSpeed);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess, onError);
        } else {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 0);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short) 800);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess, onError);
        }
    }

    private void updateFanSpeedText() {
        switch (mUnit) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    private void updateFanSpeedTextWithoutRPM() {
        // Uses the default locale, so with mFanSpeed 1500 the text is the label, a space, then
        // 1500RPM with no space before RPM.
        mCurrentFanSpeedTextView.setText(String.format(Locale.getDefault(), "%s %dRPM", getResources().getString(R.string.LabelcurrentSpeed), mFanSpeed));
    }

    /**
     * Maps valueIn linearly from the base range to the limit range. For example, scale(1600, 800,
     * 2400, 0, 100) = 100 * 800 / 1600 + 0 = 50. When baseMax equals baseMin, the double division
     * gives infinity or NaN.
     */
    private static double scale(final double valueIn, final double baseMin, final double baseMax, final double limitMin, final double limitMax) {
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }


    public enum SENSOR_TYPE {
        BASIC_VENTILATION,
        BASIC_VENTILATION_SENSOR_OFF,
        SENSED_PRESENCE,
        SENSED_HUMIDITY,
        WALL_SWITCH
    }

    /**
     * An inner class, so it reads this view's list and row_index directly; it makes the rows
     * behave as a single choice.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements MyViewHolder.ViewHolderClickListener {

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_list_item, viewGroup, false);
            MyViewHolder pvh = new MyViewHolder(v, this);
            return pvh;
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onBindViewHolder(final MyViewHolder nViewHolder, final int position) {
            AnimalObject animalObject = list.get(position);
            // Removes any checked-change listener before setChecked, so a recycled holder's
            // checkbox cannot fire one while it is being bound.
            nViewHolder.checkBox.setOnCheckedChangeListener(null);
            nViewHolder.title.setText(animalObject.name);
            System.out.println("Value of row_index1:" + row_index + "row_index 2" + row_index2);
            // Only the row equal to row_index is checked, so at most one checkbox shows as
            // checked.
            if (position == row_index) {
                nViewHolder.checkBox.setChecked(true);
            } else {
                nViewHolder.checkBox.setChecked(false);
            }
            // This replaces the listener that the MyViewHolder constructor set on itemView, so
            // after binding, a tap comes here and not to MyAdapter.onClick. The captured position
            // stays valid because the list always holds the same four rows.
            nViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // row_index must be set before writeValueToDevice runs, because that method
                    // reads it to choose the level.
                    row_index = position;
                    MyAdapter.this.notifyDataSetChanged();
                    writeValueToDevice();
                }
            });
            if (row_index == position) {
                nViewHolder.checkBox.setChecked(true);
            }
        }
    }

    /**
     * Holds the row's title and checkbox, found once when the holder is created.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public CheckBox checkBox;
        ViewHolderClickListener clickListener;

        public MyViewHolder(View itemView, ViewHolderClickListener clickListener) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textViewItemList);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            this.clickListener = clickListener;
            // Forwards item taps to clickListener until onBindViewHolder sets its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (clickListener != null) clickListener.onClick(v);
        }


        /**
         * Implemented by MyAdapter, which gets the tapped item view from MyViewHolder.onClick.
         */
        public interface ViewHolderClickListener {
            void onClick(View v);
        }
    }
}
