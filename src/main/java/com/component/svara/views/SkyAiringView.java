/*
 * Lets the user choose a fan speed with a slider and an airing duration from a list, and writes
 * both to the connected device. setup reads the device's cycle speed, active flag and minutes to
 * position the slider, pick the checked row and load five fan GIFs, one per speed band. While the
 * view is attached, a fan test runs at the slider speed: it starts in setup and restarts each time
 * the slider is released, and onDetachedFromWindow stops it. Tapping a row rewrites the whole
 * cycle block through programParams, after which onSuccess2 asks the device to refresh
 * AUTOMATIC_CYCLES_ACTIVE.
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

public class SkyAiringView extends BaseView implements Sectionizer {

    public enum SENSOR_TYPE {
        BASIC_VENTILATION,
        BASIC_VENTILATION_SENSOR_OFF,
        SENSED_PRESENCE,
        SENSED_HUMIDITY,
        WALL_SWITCH
    }

    /**
     * ButterKnife-bound views from the sky_fan_speed layout; init uses mFanSpeedSeekBar and
     * fanSpeedText right after setRootView, so the binding must be in place by then.
     */
    @BindView(R.id.gifImageView)
    protected GifImageView mFanAnimation1ImageView;

    @BindView(R.id.seekbar)
    protected DiscreteSeekBar mFanSpeedSeekBar;

    @BindView(R.id.label)
    protected TextView mCurrentFanSpeedTextView;

    @BindView(R.id.lowest_amount)
    protected TextView mLowestAmountTextView;

    @BindView(R.id.highest_amount)
    protected TextView mHighestAmountTextView;

    @BindView(R.id.tv_airing_mode_fan_speed)
    protected TextView fanSpeedText;

    private TimeAnimator mRotateTimeAnimator;
    /**
     * One GIF per speed band, chosen in setFanAnimationSpeed; they stay null until setup loads
     * them, and any left null gives its band no background.
     */
    private GifDrawable animMin;
    private GifDrawable animMedMin;
    private GifDrawable animMed;
    private GifDrawable animMaxMed;
    private GifDrawable animMax;

    private SENSOR_TYPE mSensorType;
    /**
     * mFanSpeed is the slider value in RPM, shown with an RPM suffix; the lowest and highest
     * speeds only feed the unit 1 and unit 2 labels in setupUnit, while the slider range is fixed
     * at 800 to 2400 in setup.
     */
    private int mFanSpeed, mLowestFanSpeed = 975, mHighestFanSpeed = 2400;
    private int mUnit;

    RecyclerView recyclerView;
    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    List<AnimalObject> list;


    /**
     * row_index is the checked list row, 0 to 4; row 0 means cycles inactive, and any other row n
     * means arr2[n] minutes.
     */
    private int row_index,row_index2;

    private int[] arr1 = {0, 1, 2, 3,4};
    /**
     * Minutes per list row, in the same order as the rows built in init; for example row 2 is 60
     * minutes.
     */
    private int[] arr2 = {0, 30, 60, 90,120};

    /**
     * Minutes read from the device in setup; written back unchanged when row 0 turns cycles off.
     */
    private int running_time;
    /**
     * Success callback for writes that need no follow-up: the fan test and the slider's
     * cycle-speed write.
     */
    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {

        }
    };
    /**
     * Runs after a row tap has programmed the cycle settings, and requests a fresh
     * AUTOMATIC_CYCLES_ACTIVE value from the device; that refresh's result and errors are not
     * acted on.
     */
    protected Action1 onSuccess2 = new Action1() {
        @Override
        public void call(Object o) {
            ACDeviceConnectionManager.getInstance().getDevice().updateParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName()).observeOn(AndroidSchedulers.mainThread())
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

    /**
     * Shared error callback for every programParams write, reported through BaseView's
     * showWriteError with this view's tag.
     */
    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            showWriteError("SkyAiringView", throwable);
        }
    };


    public SkyAiringView(Context context) {
        super(context);
    }

    public SkyAiringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyAiringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Inflates the layout, wires the slider, and builds a five-row duration list under one
     * section.
     */
    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.sky_fan_speed, null);
        setRootView(mRootView);

        mFanSpeedSeekBar.hideIndicator();
        mFanSpeedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                // While dragging, the animation is pinned to 980, which falls in the lowest band
                // (below 1100); the band for the real speed is applied only on release.
                setFanAnimationSpeed(980);

                // fromUser is not checked, so any progress change the slider reports updates
                // mFanSpeed and the label.
                mFanSpeed = value;
                updateFanSpeedTextWithoutRPM();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Log.d("Slider","Value: "+mFanSpeed);
                // On release the fan test speed is sent first, then the animation band is updated,
                // then the speed is stored as the cycle fan speed.
                changeLiveFanSpeed(true);
                setFanAnimationSpeed(mFanSpeed);
                writeValueFanValueToDevice(mFanSpeed);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewActivityExample);

        // set a LinearLayoutManager with default vertical orientation
        recyclerView.setLayoutManager( new LinearLayoutManager(getContext()));

        list = new ArrayList<>();

        // Every row shares the same type string, so getSectionTitle puts them all under one
        // header.
        list.add(new AnimalObject(getResources().getString(R.string.LabelNotActive),getResources().getString(R.string.LabelAiringSettings)));
        list.add(new AnimalObject("30 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelAiringSettings)));
        list.add(new AnimalObject("60 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelAiringSettings)));
        list.add(new AnimalObject("90 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelAiringSettings)));
        list.add(new AnimalObject("120 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelAiringSettings)));

        MyAdapter mMyAdapter = new MyAdapter();
        // MyAdapter supplies the rows, and this view acts as the Sectionizer that gives the header
        // titles.
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter(getContext(), R.layout.layout_list_section, R.id.textViewItemSection, mMyAdapter,this);


        sectionedRecyclerViewAdapter.setSections(list);



        recyclerView.setAdapter(sectionedRecyclerViewAdapter);

        fanSpeedText.setText(getResources().getString(R.string.LabelcurrentSpeed));
    }

    /**
     * Returns the row's type field, which the section adapter uses as the header text.
     */
    @Override
    public String getSectionTitle(Object sectionItem) {
        AnimalObject animalObject = (AnimalObject) sectionItem;
        return  animalObject.type;}


    /**
     * Rewrites the full cycle block using the device's current active flag and minutes, so only
     * the fan speed changes; the hour field is always written as 26.
     */
    public void writeValueFanValueToDevice(int speed) {
        Byte running_mode = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName(), Byte.class);

        Byte hourValue = 26;
        Byte mintsValue = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_MIN.getName(), Byte.class);

        {

            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName(), running_mode);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_HR.getName(), hourValue);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_MIN.getName(), mintsValue);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_FANSPEED.getName(), (short) speed);

            // programParams sends the values set above; the work runs on the io scheduler and the
            // callbacks run on the main thread.
            ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess, onError);

        }
    }


    /**
     * Builds the cycle block from row_index and writes it. Row 0 sends active 0 with running_time
     * minutes; any other row sends active 1 with that row's minutes. Both paths send the current
     * slider speed and finish with onSuccess2.
     */
    public void writeValueToDevice(){

        if(row_index==0){
            Byte running_mode = 0;
            Byte hourValue = 26;
            // Keeps the minutes last read in setup, so turning cycles off leaves the stored
            // duration unchanged.
            Byte mintsValue = (byte) running_time;

            {

                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName(), running_mode);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_HR.getName(), hourValue);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_MIN.getName(), mintsValue);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_FANSPEED.getName(), (short) mFanSpeed);

                ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess2, onError);

            }
        }else{
            Byte running_mode = 1;
            Byte hourValue = 26;
            // For example, row 3 sends active 1 and 90 minutes; the largest entry, 120, still fits
            // in a byte.
            Byte mintsValue = (byte) arr2[row_index];

            {

                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName(), running_mode);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_HR.getName(), hourValue);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_MIN.getName(), mintsValue);
                ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.AUTOMATIC_CYCLES_FANSPEED.getName(), (short) mFanSpeed);

                ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess2, onError);

            }
        }



    }

    /**
     * Stores the arguments, fixes the slider range at 800 to 2400, and sets its position from the
     * device's cycle fan speed rather than from currentFanSpeed.
     */
    public void setup(int currentFanSpeed, int unit, int lowestFanSpeed, int highestFanSpeed) {
        mFanSpeed = currentFanSpeed;
        mUnit = unit;

        mLowestFanSpeed = lowestFanSpeed;
        mHighestFanSpeed = highestFanSpeed;

        mFanSpeedSeekBar.setMin(800);
        mFanSpeedSeekBar.setMax(2400);
        short fanValue = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.AUTOMATIC_CYCLES_FANSPEED.getName(), Short.class);
        mFanSpeedSeekBar.setProgress(fanValue);

        // Starts the fan test with mFanSpeed, which is currentFanSpeed unless the slider listener
        // has already replaced it.
        changeLiveFanSpeed(true);

        // If a GIF fails to load, the error is logged and that drawable and the ones after it stay
        // as they were.
        try {
            animMax = new GifDrawable(getResources(), R.drawable.sky_fan_speed_max);
            animMaxMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_very_high);
            animMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_high);
            animMedMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_medium);
            animMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_low);
        } catch (IOException e) {
            Log.e("FanSpeedView", "setup", e);
        }

        running_time = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.AUTOMATIC_CYCLES_TIME_MIN.getName(), Byte.class);
        Byte running_mode = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.AUTOMATIC_CYCLES_ACTIVE.getName(), Byte.class);

        // When cycles are active, the row whose minutes equal running_time is checked; for example
        // 60 gives row 2. If nothing matches, row_index keeps its earlier value.
        if (running_mode != 0) {
            for (int i = 0; i < arr2.length; i++) {
                if (running_time == arr2[i]){
                    row_index = i;
                }
            }

        }else{
            row_index = 0;
        }



        // The animation band follows the device's stored speed, not the method argument.
        setFanAnimationSpeed(fanValue);
    }

    /**
     * Maps valueIn linearly from the base range to the limit range; for example scale(1600, 800,
     * 2400, 0, 100) returns 50. Equal base bounds divide by zero and give Infinity or NaN.
     */
    private static double scale(final double valueIn, final double baseMin, final double baseMax, final double limitMin, final double limitMax) {
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }

    /**
     * Picks the GIF for a speed band: below 1100, 1100 to 1399, 1400 to 1699, 1700 to 1999, and
     * 2000 or more. For example 1500 gets animMed. Each branch's lower bound is already implied by
     * the branch before it.
     */
    private void setFanAnimationSpeed(final int speed) {


        if (speed < 1100) {
            mFanAnimation1ImageView.setBackground(animMin);
        } else if (speed >= 1100 && speed < 1400) {

            mFanAnimation1ImageView.setBackground(animMedMin);

        } else if (speed >= 1400 && speed < 1700) {


            mFanAnimation1ImageView.setBackground(animMed);

        } else if (speed >=1700 && speed < 2000) {



            mFanAnimation1ImageView.setBackground(animMaxMed);

        } else if (speed >= 2000) {

            mFanAnimation1ImageView.setBackground(animMax);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the fan test by writing active 0 and speed 800, the slider minimum.
        changeLiveFanSpeed(false);

        if (mRotateTimeAnimator != null) {
            mRotateTimeAnimator.cancel();
            mRotateTimeAnimator.end();;
            mRotateTimeAnimator = null;
        }

        // Both events are posted after teardown so that subscribers can react to this view
        // closing.
        EventBus.getDefault().post(new SkyModeDismissed());
        EventBus.getDefault().post(new SkyModeActiveEvent());
    }

    /**
     * Formats a slider value as the unit label, a space, and the percentage from FanSpeedUtils,
     * ending in "%".
     */
    private String getProgress(int progress) {
        String unit = getResources().getString(R.string.fan_speed_basic_unit) + " ";

        return unit + FanSpeedUtils.convertToPercent(progress) + "%";
    }

    /**
     * Sets the end labels for the chosen unit: 0 gives percentages of the slider bounds, 1 gives
     * RPM of the lowest and highest speeds, and 2 gives their LPS conversions. Any other unit
     * leaves the labels as they are.
     */
    public void setupUnit(int fanSpeedUnit) {
        mUnit = fanSpeedUnit;

        switch (mUnit) {
            case 0:
                mLowestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMin()));
                mHighestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMax()));
                break;

            case 1:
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
     * Turns the fan test on at mFanSpeed or off at speed 800. Both cases write through
     * programParams with the plain onSuccess callback.
     */
    public void changeLiveFanSpeed(boolean enable) {
        if (enable) {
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

    /**
     * For example this gives the current-speed label followed by "1500RPM"; the suffix is always
     * RPM whatever mUnit is.
     */
    private void updateFanSpeedTextWithoutRPM() {
        mCurrentFanSpeedTextView.setText(String.format(Locale.getDefault(), "%s %dRPM", getResources().getString(R.string.LabelcurrentSpeed), mFanSpeed));
    }
    /**
     * Inner, not static, so it reads and updates the enclosing view's list and row_index.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements MyViewHolder.ViewHolderClickListener {

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item, parent, false);
            MyViewHolder holder = new MyViewHolder(view, MyAdapter.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            AnimalObject data_list = list.get(position);

            // set the data in items
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.title.setText(data_list.name);
            // Only the row equal to row_index is checked, which makes the list single-select.
            if(position==row_index)
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
            // implement setOnClickListener event on item view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. All rows are rebound so that
                    // only the tapped one shows as checked, and then the new cycle settings are
                    // written.
                    row_index=position;
                    notifyDataSetChanged();
                    writeValueToDevice();
                }

            });


            if (row_index == position) {
                holder.checkBox.setChecked(true);

            }

        }


    }

    /**
     * Static holder for a row's title and checkbox; it passes item clicks to the listener when one
     * is given.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public CheckBox checkBox;
        ViewHolderClickListener clickListener;

        public MyViewHolder(View itemView, ViewHolderClickListener clickListener) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewItemList);
            checkBox = itemView.findViewById(R.id.cbSelect);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) clickListener.onClick(view);
        }

        public interface ViewHolderClickListener {
            void onClick(View v);
        }
    }


}
