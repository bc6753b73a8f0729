/*
 * Shows and edits the device's constant-operation mode and constant fan speed through a two-row
 * mode list and a speed slider. Each choice is set on the device object from the connection
 * manager singleton and sent with programParams, which is subscribed on the IO scheduler and
 * observed on the Android main thread. While the view is shown, a fan-test mode runs the fan at
 * the chosen speed, and that mode is switched off when the view detaches. A successful write
 * records the device's current mode flag and speed as a fallback. A failed write puts those values
 * back and resets the list, slider, text and animation to them. setup reads the device's stored
 * values and loads the GIF animations that the slider callbacks switch between.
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

public class SkyConstantSpeedView extends BaseView implements Sectionizer{


    //// radio buttons mode
    private int row_index;
    private int row_index2;

    /**
     * Active-flag values in row order: row 0 is flag 0 (off) and row 1 is flag 1 (on). A flag
     * matching no entry leaves row_index unchanged when it is mapped back to a row.
     */
    private int[] arr1 = { 0 , 1,};
    private int[] arr2 = { 0, 2, 4 };




    /**
     * Range bounds used only by setupUnit for the RPM and l/s end labels. setup overwrites them
     * with its arguments.
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    /**
     * Speed currently chosen, shown as RPM. It is sent both as the fan-test speed and as the
     * constant-operation speed.
     */
    private int mFanSpeed;
    /**
     * Last mode flag and constant speed the device accepted, put back when programming fails.
     */
    private byte mStoredActive;
    private short mStoredFanSpeed;
    private SENSOR_TYPE mSensorType;
    /**
     * 0 is for basic (percent)
     * 1 is for RPM
     * 2 is for liter/second
     */
    private int mUnit;
    /**
     * Only cancelled, ended and cleared on detach here.
     */
    private TimeAnimator mRotateTimeAnimator;

    /**
     * One GIF per speed band, chosen by setFanAnimationSpeed. They are loaded in setup and stay
     * null if loading fails before them.
     */
    private GifDrawable animMax;
    private GifDrawable animMed;
    private GifDrawable animMaxMed;
    private GifDrawable animMedMin;
    private GifDrawable animMin;

    @Override
    public String getSectionTitle(Object o) {
        // Both rows use the same type string, so the sectioned adapter puts them under a single
        // header.
        return ((AnimalObject)o).type;
    }

    public enum SENSOR_TYPE {
        BASIC_VENTILATION,
        BASIC_VENTILATION_SENSOR_OFF,
        SENSED_PRESENCE,
        SENSED_HUMIDITY,
        WALL_SWITCH
    }

    @BindView(R.id.fanSpeedSeekBar)
    protected DiscreteSeekBar mFanSpeedSeekBar;

    @BindView(R.id.currentFanSpeedValue)
    protected TextView mCurrentFanSpeedTextView;

    @BindView(R.id.fanAnimation1)
    protected GifImageView mFanAnimation1ImageView;

    @BindView(R.id.lowestAmountTextValue)
    protected TextView mLowestAmountTextView;

    @BindView(R.id.highestAmountTextValue)
    protected TextView mHighestAmountTextView;

    @BindView(R.id.fanSpeedText)
    protected TextView fanSpeedText;

    public SkyConstantSpeedView(Context context) {
        super(context);
    }

    public SkyConstantSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SkyConstantSpeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.sky_fan_speed, null);
        setRootView(mRootView);

        // While the slider is dragged, the animation is held at the lowest band (980 is below
        // 1100) and only the text follows the value. On release, the fan test runs at the new
        // speed, the animation matches it, and the constant speed is written to the device.
        mFanSpeedSeekBar.hideIndicator();
        mFanSpeedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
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
                // Reprograms the fan test with the released speed before the constant speed is
                // written.
                changeLiveFanSpeed(true);
                setFanAnimationSpeed(mFanSpeed);
                writeValueFanValueToDevice(mFanSpeed);
            }
        });

        ///// getting recycler view
        recyclerView = (RecyclerView)findViewById(R.id.recyclerViewActivityExample);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        list = new ArrayList<>();
        // Row 0 means mode off and row 1 mode on, matching arr1 and the branches in
        // writeValueToDevice.
        list.add(new AnimalObject(getResources().getString(R.string.TextModeDisable), getResources().getString(R.string.LabelSpeedMode)));
        list.add(new AnimalObject(getResources().getString(R.string.TextModeActivate), getResources().getString(R.string.LabelSpeedMode)));

        SkyConstantSpeedView.MyAdapter adapter = new SkyConstantSpeedView.MyAdapter();
        // Wraps MyAdapter and adds headers built from getSectionTitle over the list given to
        // setSections.
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter(getContext(),R.layout.layout_list_section,R.id.textViewItemSection,adapter,this);
        sectionedRecyclerViewAdapter.setSections(list);
        recyclerView.setAdapter(sectionedRecyclerViewAdapter);

        fanSpeedText.setText(getResources().getString(R.string.LabelcurrentSpeed));

    }

////// recycler view

    RecyclerView recyclerView;
    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    List<AnimalObject> list;
    /**
     * Binds the mode rows as a single-choice checkbox list, in which the checked row is the one
     * equal to row_index.
     */
    public class MyAdapter extends RecyclerView.Adapter<SkyConstantSpeedView.MyViewHolder> implements SkyConstantSpeedView.MyViewHolder.ViewHolderClickListener{

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public SkyConstantSpeedView.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_list_item,
                            viewGroup,
                            false);
            return new SkyConstantSpeedView.MyViewHolder(itemView,this);
        }

        @Override
        public void onBindViewHolder(SkyConstantSpeedView.MyViewHolder viewHolder, int position) {
            AnimalObject animalObject = list.get(position);
            // Drops any previous checked listener before setChecked, so rebinding a recycled
            // holder fires no stale listener.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.title.setText(animalObject.name);

            System.out.println("Value of row_index1:"+ row_index+ "row_index 2" + row_index2 );


            if (position == row_index) {
                viewHolder.checkBox.setChecked(true);

            } else {
                viewHolder.checkBox.setChecked(false);

            }

            // A click selects this row, rebinds every row so only it stays checked, and then
            // programs that mode. It replaces the click listener the holder set in its
            // constructor, and the position it uses is the one captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {

                    row_index=position;
                    SkyConstantSpeedView.MyAdapter.this.notifyDataSetChanged();

                    writeValueToDevice();


                }
            });


            if (SkyConstantSpeedView.this.row_index == position) {

                viewHolder.checkBox.setChecked(true);

            }


        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holds a row's title and checkbox. It forwards item clicks to clickListener when one is set.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public CheckBox checkBox;
        SkyConstantSpeedView.MyViewHolder.ViewHolderClickListener clickListener;
        public MyViewHolder(View itemView,SkyConstantSpeedView.MyViewHolder.ViewHolderClickListener viewHolderClickListener) {
            super(itemView);
            title=(TextView)itemView.findViewById(R.id.textViewItemList);
            checkBox=(CheckBox)itemView.findViewById(R.id.cbSelect);

            clickListener=viewHolderClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener!=null)clickListener.onClick(view);
        }
        public interface ViewHolderClickListener{
            public void onClick(View view);
        }
    }

    /**
     * Runs after a speed write succeeds and takes the device's values as the new fallback.
     */
    protected Action1 onSuccess = new Action1() {

        public void call(Object o) {
            rememberStoredParams();

        }

    };



    /**
     * Runs after a mode write succeeds. It records the fallback and then asks the device for the
     * active flag again; that request's result and any error are dropped.
     */
    protected Action1 onSuccess2 = new Action1() {

        public void call(Object o) {
           rememberStoredParams();
           // re-read the active flag from the device after programming
           ACDeviceConnectionManager.getInstance().getDevice().updateParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName())

                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void param) {

                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable e) {

                        }
                    });

        }

    };

    /**
     * Any failed program call logs the error and rolls the device values and the UI back to the
     * last stored pair.
     */
    protected Action1 onError = new Action1<Throwable>() {

        public void call(Throwable throwable) {
            Log.e("SkyConstantSpeedView", "programParams", throwable);
            restoreStoredParams();
        }

    };

    /**
     * Reads the mode flag and constant speed the device object now holds.
     */
    private void rememberStoredParams() {
        mStoredActive = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), Byte.class);
        mStoredFanSpeed = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.CONSTANT_OPERATION_FANSPEED.getName(), Short.class);
    }

    /**
     * Sets the stored pair on the device object again without calling programParams, then realigns
     * the UI. For example, a stored flag of 1 checks row 1, the slider and text show the stored
     * speed, and the animation band follows it.
     */
    private void restoreStoredParams() {
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), mStoredActive);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_FANSPEED.getName(), mStoredFanSpeed);
        for (int x = 0; x < arr1.length; x++) {
            if (mStoredActive == arr1[x]) {
                row_index = x;
            }
        }
        sectionedRecyclerViewAdapter.notifyDataSetChanged();
        mFanSpeedSeekBar.setProgress(mStoredFanSpeed);
        mFanSpeed = mStoredFanSpeed;
        updateFanSpeedTextWithoutRPM();
        setFanAnimationSpeed(mStoredFanSpeed);
    }



    public void writeValueFanValueToDevice(int progress) {

        // The active flag is read and set back unchanged, so only the speed is new in this program
        // call.
        byte data = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), Byte.class) ;
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), data);

        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_FANSPEED.getName(), (short) progress);
        ACDeviceConnectionManager.getInstance().getDevice().programParams()

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe(onSuccess, onError);



    }


    public void writeValueToDevice() {

        System.out.println("Value of CONSTANT_OPERATION_ACTIVE row_index after click :" + row_index);
      // Row 0 writes flag 0 and any other row writes flag 1. Both branches send the current slider
      // speed, so mode and speed are programmed together.
      if(row_index==0) { //Mode off
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), (byte) 0);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_FANSPEED.getName(), (short) mFanSpeed);
        ACDeviceConnectionManager.getInstance().getDevice().programParams()

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe(onSuccess2, onError);

    } else {
            // Mode on
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), (byte) 1);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.CONSTANT_OPERATION_FANSPEED.getName(), (short) mFanSpeed);
        ACDeviceConnectionManager.getInstance().getDevice().programParams()

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe(onSuccess2, onError);

    }




    }

    /**
     * Stores the unit and bounds and sets mFanSpeed from the argument. The slider range is fixed
     * at 800 to 2400 whatever bounds are passed, and its position comes from the device's stored
     * constant speed.
     */
    public void setup(int fanSpeed, int unit, int lowestFanSpeed, int highestFanSpeed) {

        mFanSpeed = fanSpeed;
        mUnit = unit;
        mLowestFanSpeed = lowestFanSpeed;
        mHighestFanSpeed = highestFanSpeed;

        mFanSpeedSeekBar.setMin(800);
        mFanSpeedSeekBar.setMax(2400);

        short data = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.CONSTANT_OPERATION_FANSPEED.getName(), Short.class) ;
        mFanSpeedSeekBar.setProgress(data);


        // Starts the live fan test at mFanSpeed as it stands at this point.
        changeLiveFanSpeed(true);

        // If one GIF fails to load, the rest after it stay null and the IOException is only
        // logged. setBackground then receives null for those bands.
        try {
            animMax = new GifDrawable(getResources(), R.drawable.sky_fan_speed_max);
            animMaxMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_very_high);
            animMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_high);
            animMedMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_medium);
            animMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_low);
        } catch (IOException e) {
            Log.e("FanSpeedView", "setup", e);
        }

        /////////// Reading Active Mode mode

        byte runningTime = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.CONSTANT_OPERATION_ACTIVE.getName(), Byte.class);

        System.out.println("Value of CONSTANT_OPERATION_ACTIVE runningTime :" + runningTime);
        // Maps the device's active flag to a row. For example, flag 1 matches arr1[1], so row 1 is
        // checked.
        for(int x = 0; x < arr1.length;x++)
        {
            if(runningTime==arr1[x])
            {
                row_index=x;
                System.out.println("Value of CONSTANT_OPERATION_ACTIVE x :" + x);
            }
        }
        // Takes the device's current values as the rollback point before the user changes
        // anything.
        rememberStoredParams();

        setFanAnimationSpeed(data);
    }

    /**
     * Bands are 300 wide starting at 1100: below 1100 low, 1100–1399 medium, 1400–1699 high,
     * 1700–1999 very high, and 2000 or more max. For example, 1550 selects animMed.
     */
    private void setFanAnimationSpeed(int speed) {
        if (speed < 1100) {
            mFanAnimation1ImageView.setBackground(animMin);
        } else if (speed >= 1100 && speed < 1400) {
            mFanAnimation1ImageView.setBackground(animMedMin);
        } else if (speed >= 1400 && speed < 1700) {
            mFanAnimation1ImageView.setBackground(animMed);
        } else if (speed >= 1700 && speed < 2000) {
            mFanAnimation1ImageView.setBackground(animMaxMed);
        } else if (speed >= 2000) {
            mFanAnimation1ImageView.setBackground(animMax);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fan test (flag 0, speed 800) and posts both events so subscribers learn the
        // screen has closed.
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
     * Builds the percent label, for example the basic-unit text, then a space, then the value from
     * FanSpeedUtils.convertToPercent followed by "%".
     */
    private String getProgress(int progress) {
        return getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(progress) + "%";
    }

    public void setupUnit(int unit) {
        mUnit = unit;
        // Unit 1 labels the ends in RPM from the stored bounds, unit 0 in percent of the slider's
        // own min and max, and unit 2 in l/s from the bounds. Any other unit leaves the labels as
        // they were.
        switch (mUnit) {
            case 1:
                mLowestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mLowestFanSpeed));
                mHighestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mHighestFanSpeed));
                break;
            case 0:
                mLowestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMin()));
                mHighestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMax()));
                break;
            case 2:
                mLowestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mLowestFanSpeed)));
                mHighestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mHighestFanSpeed)));
                break;
        }
        updateFanSpeedText();
    }


    /**
     * Enabling sets fan-test flag 1 with mFanSpeed, and disabling sets flag 0 with 800; both are
     * then programmed. Success is ignored and errors are only logged, with no rollback, since
     * onSuccess and onError are not used here.
     */
    public  void changeLiveFanSpeed(boolean enable) {

        if (enable) {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 1);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short)mFanSpeed);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()

                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())

                    .subscribe(aVoid -> { }, throwable -> Log.e("SkyConstantSpeedView", "fan test", throwable));

        } else {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 0);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short)800);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()

                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())

                    .subscribe(aVoid -> { }, throwable -> Log.e("SkyConstantSpeedView", "fan test", throwable));
        }
    }


    private void updateFanSpeedText() {
        if (mUnit != 0) {
        }
    }

    /**
     * Always shows RPM whatever mUnit is, for example the label followed by " 1500RPM".
     */
    private void updateFanSpeedTextWithoutRPM() {
        mCurrentFanSpeedTextView.setText(String.format(
                Locale.getDefault(), "%s %dRPM", getResources().getString(R.string.LabelcurrentSpeed), mFanSpeed));
    }

    /**
     * Linear map from one range to another. For example, scale(1600, 800, 2400, 0, 100) gives 100
     * × 800 / 1600 + 0 = 50.
     */
    private static double scale(final double valueIn, final double baseMin, final double baseMax, final double limitMin, final double limitMax) {
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }
}
