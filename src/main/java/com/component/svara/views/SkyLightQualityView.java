/*
 * Lets the user set a fan speed on a discrete slider and pick a presence detection level from a
 * four-row checkbox list, and writes both to the device held by ACDeviceConnectionManager. init
 * inflates the layout, wires the slider listener and builds the list behind a sectioned adapter.
 * setup then fixes the slider range, loads the GIF drawables and selects the list row from the
 * stored presence params. Each write stages params with setParam and commits them with
 * programParams on an IO thread, handling the result on the main thread. Detaching turns fan test
 * mode off and posts two EventBus events.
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

public class SkyLightQualityView extends BaseView implements Sectionizer {

    /**
     * Used only when logging a GIF load failure in setup.
     */
    private static final String TAG = "FanSpeedView";
    @BindView(R.id.fan_speed_seekbar)
    protected DiscreteSeekBar mFanSpeedSeekBar;
    @BindView(R.id.fan_speed_current_fspeed_text)
    protected TextView mCurrentFanSpeedTextView;
    @BindView(R.id.fan_speed_highest_amount_of_fan_speed_text)
    protected TextView mHighestAmountTextView;
    @BindView(R.id.fan_speed_lowest_amount_of_fan_speed_text)
    protected TextView mLowestAmountTextView;
    @BindView(R.id.fan_speed_animation_1)
    protected GifImageView mFanAnimation1ImageView;

    private TimeAnimator mRotateTimeAnimator;
    /**
     * Defaults until setup replaces them; read only by setupUnit to build the RPM and LPS range
     * labels.
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    private int mFanSpeed;
    /**
     * Chooses the range label format in setupUnit: 0 gives percent, 1 gives RPM, 2 gives LPS.
     */
    private int mUnit;
    private SENSOR_TYPE mSensorType;
    /**
     * Null until setup loads them, so setFanAnimationSpeed called earlier sets a null background.
     */
    private GifDrawable animMin, animMedMin, animMed, animMaxMed, animMax;
    /**
     * One entry per list row, in display order: no, low, medium and high detection.
     */
    List<AnimalObject> list;

    /**
     * Selected list row, which is also the index into arr1 for the PRESENCE_LEVEL value written to
     * the device; read by the adapter when binding rows and by writeValueToDevice.
     */
    private int row_index;
    private int row_index2;
    /**
     * Maps a row to its PRESENCE_LEVEL value; row i gives level i.
     */
    private int  arr1[]={0,1,2,3};
    private  int arr2[]={0,2,4};

    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    RecyclerView recyclerView;

    /**
     * Sectionizer callback; the sectioned adapter uses the returned type string as the header for
     * the item passed in.
     */
    @Override
    public String getSectionTitle(Object o) {
        AnimalObject animalObject = (AnimalObject) o;
        return animalObject.type;
    }



    @BindView(R.id.fan_speed_text)
    protected TextView fanSpeedText;

    public enum SENSOR_TYPE {
        BASIC_VENTILATION,
        BASIC_VENTILATION_SENSOR_OFF,
        SENSED_PRESENCE,
        SENSED_HUMIDITY,
        WALL_SWITCH
    }

    public SkyLightQualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SkyLightQualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyLightQualityView(Context context) {
        super(context);
    }

    /**
     * Inflates sky_fan_speed as the root view; setup relies on the slider and text views set up
     * here.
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
                // While dragging, the animation is pinned to the slowest band (980 is below 1100,
                // so animMin) whatever the value; the real band is applied on release.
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
                // On release the steps are: switch fan test on with the new speed so the fan runs
                // at it live, update the animation band, then program the speed as the stored
                // time-function fan speed.
                changeLiveFanSpeed(true);
                setFanAnimationSpeed(mFanSpeed);
                writeValueFanValueToDevice(mFanSpeed);
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recyclerViewActivityExample);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        list = new ArrayList<>();
        list.add(new AnimalObject(getResources().getString(R.string.TextNoDetection), ""));
        list.add(new AnimalObject(getResources().getString(R.string.TextLowDetection), ""));
        list.add(new AnimalObject(getResources().getString(R.string.TextMediumDet), ""));
        list.add(new AnimalObject(getResources().getString(R.string.TextHighDet), ""));
            // MyAdapter supplies the item rows; the sectioned adapter wraps it and adds header
            // rows from layout_list_section, asking this view for each title.
            MyAdapter adapter = new MyAdapter();
             sectionedRecyclerViewAdapter =
                    new SectionedRecyclerViewAdapter(getContext(), R.layout.layout_list_section,
                            R.id.textViewItemSection, adapter, this);
        sectionedRecyclerViewAdapter.setSections(list);
        recyclerView.setAdapter(sectionedRecyclerViewAdapter);
           fanSpeedText.setText(getResources().getString(R.string.LabelcurrentSpeed));
    }



    /**
     * No-op result handler for the fan speed and fan test writes.
     */
    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {
        }
    };

    /**
     * Result handler for presence level writes; the re-read's own result and errors are ignored.
     */
    protected Action1 onSuccess2 = new Action1() {
        @Override
        public void call(Object o) {
            // Re-read the presence state from the device after programming
            ACDeviceConnectionManager.getInstance().getDevice()
                    .updateParam(SkyDevice.Param.PRESENCE_ACTIVE.getName())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aBoolean) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    };

    /**
     * Shared error handler for every programParams call in this view.
     */
    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            showWriteError("SkyLightQualityView", throwable);
        }
    };

    /**
     * Reads the three stored time-function values and stages them again unchanged, then stages the
     * new speed, so a single programParams call carries all four. The cast to short holds the
     * slider range of 800 to 2400.
     */
    public void writeValueFanValueToDevice(int programmedFanSpeed){
        byte sensedPAstatus  = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(),Byte.class);
        byte presenceTimeMin = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(),Byte.class);
        byte valuePresemceMin = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_MIN.getName(),Byte.class);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(), presenceTimeMin);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(), sensedPAstatus);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_MIN.getName(), valuePresemceMin);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED.getName(),(short) programmedFanSpeed);
        ACDeviceConnectionManager.getInstance().getDevice().programParams()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(onSuccess, onError);
    }
    /**
     * Row 0 writes PRESENCE_ACTIVE 0 and any other row writes 1, with PRESENCE_LEVEL set to
     * arr1[row_index]; for example row 2 gives active 1, level 2. The gas presence status and
     * level are read first and staged back unchanged.
     */
    public void writeValueToDevice(){
        byte sensedPrressActiveStatus  = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(),Byte.class);
        byte value = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(),Byte.class);
        if (row_index == 0) {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(), (byte) 0);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_LEVEL.getName(), (byte) arr1[row_index]);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), sensedPrressActiveStatus);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(), value);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(onSuccess2, onError);
        }
        else {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(), (byte) 1);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_LEVEL.getName(), (byte) arr1[row_index]);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_ACTIVE.getName(), sensedPrressActiveStatus);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.PRESENCE_GAS_LEVEL.getName(), value);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(onSuccess2, onError);
        }


    }
    /**
     * The slider range is fixed at 800 to 2400 whatever lowestFanSpeed and highestFanSpeed are;
     * those two only feed the labels in setupUnit. The slider position comes from the device's
     * stored fan speed, not from the fanSpeed argument.
     */
    public void setup(int fanSpeed, int unit, int lowestFanSpeed, int highestFanSpeed) {
        mFanSpeed = fanSpeed;
        mUnit = unit;

        mLowestFanSpeed = lowestFanSpeed;
        mHighestFanSpeed = highestFanSpeed;

        //Setup Graphic
        mFanSpeedSeekBar.setMin(800);
        mFanSpeedSeekBar.setMax(2400);

        short value = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED.getName(),Short.class);
        mFanSpeedSeekBar.setProgress(value);
        changeLiveFanSpeed(true);
        // The GIFs load in order from max to low, so if one fails, that one and every later field
        // stay null while the earlier ones keep their drawables.
        try {
            animMax 	= new GifDrawable(getResources(), R.drawable.sky_fan_speed_max);
            animMaxMed 	= new GifDrawable(getResources(), R.drawable.sky_fan_speed_very_high);
            animMed 	= new GifDrawable(getResources(), R.drawable.sky_fan_speed_high);
            animMedMin 	= new GifDrawable(getResources(), R.drawable.sky_fan_speed_medium);
            animMin 	= new GifDrawable(getResources(), R.drawable.sky_fan_speed_low);
        } catch (IOException e) {
            Log.e(TAG, "setup", e);
        }

       // When PRESENCE_ACTIVE is non-zero, the row whose arr1 entry equals the stored
       // PRESENCE_LEVEL is selected; if none matches, row_index keeps its previous value. When
       // inactive, row 0 is selected.
       byte options3 = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_LEVEL.getName(),Byte.class);
        byte actives = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.PRESENCE_ACTIVE.getName(),Byte.class);

        // Select the list row matching the stored level
        if (actives != 0) {
            for (int i = 0; i < arr1.length; i++) {
                if (options3 == arr1[i]) {
                    row_index = i;
                }
            }
        }
        else {
            row_index = 0;
        }



        // Shows the band for the device's stored speed rather than for the fanSpeed argument.
        setFanAnimationSpeed(value);
    }

    /**
     * Picks one of five GIFs by speed band: below 1100, 1100 to 1399, 1400 to 1699, 1700 to 1999,
     * and 2000 or more. For example 1550 falls in the middle band and shows animMed.
     */
    private void setFanAnimationSpeed(int fanSpeed) {

        if (fanSpeed < 1100) 				mFanAnimation1ImageView.setBackground(animMin);
        else if (fanSpeed >= 1100 
		 && fanSpeed <  1400) mFanAnimation1ImageView.setBackground(animMedMin);
	else if (fanSpeed >= 1400 
		 && fanSpeed <  1700) mFanAnimation1ImageView.setBackground(animMed);
	else if (fanSpeed >= 1700 
		 && fanSpeed <  2000) mFanAnimation1ImageView.setBackground(animMaxMed);
	else if (fanSpeed >= 2000)   mFanAnimation1ImageView.setBackground(animMax);
    }
    
    /**
     * Switches fan test mode off with speed 800 when the view leaves the window, then posts
     * SkyModeDismissed followed by SkyModeActiveEvent.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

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
     * Builds the basic unit label followed by the percent that FanSpeedUtils computes for the raw
     * speed, e.g. label, space, percent and a "%" sign.
     */
    private String getProgress(int progress) {
        return getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(progress) + "%";
    }
    
    /**
     * Unit 0 labels the ends from the slider's own min and max (800 and 2400 after setup); units 1
     * and 2 use the stored lowest and highest speeds; any other unit leaves both labels as they
     * were.
     */
    public void setupUnit(int unit) {
        mUnit = unit;
        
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
     * Each call commits at once. With live true it enables fan test at mFanSpeed; with false it
     * disables it and resets the test speed to 800, the slider minimum.
     */
    public void changeLiveFanSpeed(boolean live) {

        if (live) {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 1);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(),(short) mFanSpeed);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(onSuccess, onError);
        } else {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 0);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(),(short) 800);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(onSuccess, onError);
        }
    }

    private void updateFanSpeedText() {
        switch (mUnit) {
            case 0:
                break;
            case 2:
                break;
        }
    }

    private void updateFanSpeedTextWithoutRPM() {
             // Always shows RPM whatever mUnit is, e.g. the label followed by " 1500RPM".
             mCurrentFanSpeedTextView.setText(String.format(Locale.getDefault(), "%s %dRPM", getResources().getString(R.string.LabelcurrentSpeed),mFanSpeed));
    }

    /**
     * Linear map from one range to another, e.g. scale(1600, 800, 2400, 0, 100) gives 100 * 800 /
     * 1600 + 0 = 50. Equal baseMin and baseMax divide by zero, giving an infinite or NaN double.
     */
    private static double scale(final double valueIn, final double baseMin, final double baseMax, final double limitMin, final double limitMax) {
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }

    /**
     * One row per list entry, with at most one row checked, chosen by row_index.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements
           MyViewHolder.ViewHolderClickListener {
        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_list_item, parent, false);


            return new MyViewHolder(itemView, this);
        }




        @Override
        public void onClick(View view) {

        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            AnimalObject data = list.get(position);
            // Cleared before setChecked so the checked state set below cannot fire a listener left
            // on a recycled holder.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.title.setText(data.name);
            System.out.println("Value of row_index1:" + row_index + "row_index 2" + row_index2);
            if (position == row_index) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A tap makes this row the selection, rebinds every row so only it shows checked, then
            // writes the matching presence level to the device.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    row_index = position;
                    notifyDataSetChanged();
                    writeValueToDevice();
                }
            });
            if (row_index==position) {
                holder.checkBox.setChecked(true);
            }

        }

    }

    /**
     * Caches the row's title and checkbox and forwards item clicks to the listener.
     * onBindViewHolder later sets its own click listener on the same itemView, which replaces the
     * one set here.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder  implements
            View.OnClickListener
{
    public TextView title;
    public CheckBox checkBox;
    ViewHolderClickListener clickListener;
    public MyViewHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.textViewItemList);
        checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
        clickListener = viewHolderClickListener;
        itemView.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public interface ViewHolderClickListener {
        void onClick(View view);
    }
}
}
