/*
 * A custom view for a ventilation device's humidity mode. It pairs a fan speed slider, an animated
 * fan GIF and a list of humidity detection levels shown as single-choice checkbox rows. Moving the
 * slider redraws the speed text. Releasing it runs the fan live at that speed and stores it as the
 * humidity fan speed. Tapping a row stores the humidity level and switches detection on or off.
 * setup presets the slider and the selected row from the device singleton's stored parameters and
 * loads the GIFs. mFanSpeed and row_index are the state shared by the slider, the list and every
 * write to the device.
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

public class SkyHumidity extends BaseView  implements Sectionizer {


    public enum SENSOR_TYPE {BASIC_VENTILATION,BASIC_VENTILATION_SENSOR_OFF, SENSED_PRESENCE,SENSED_HUMIDITY,WALL_SWITCH
    }


    @BindView(R.id.mCurrentFanSpeedTextView)
    protected TextView mCurrentFanSpeedTextView;

    @BindView(R.id.mFanAnimation1ImageView)
    protected GifImageView mFanAnimation1ImageView;
    /**
     * Speed-band animations, loaded in setup and picked by setFanAnimationSpeed in steps of 300
     * RPM; each stays null until setup has loaded it.
     */
    private GifDrawable animMin;
    private GifDrawable animMedMin;
    private GifDrawable animMed;
    private GifDrawable animMaxMed;
    private GifDrawable animMax;

    @BindView(R.id.mFanSpeedSeekBar)
    protected DiscreteSeekBar mFanSpeedSeekBar;

    @BindView(R.id.mLowestAmountTextView)
    protected TextView mLowestAmountTextView;

    @BindView(R.id.mHighestAmountTextView)
    protected TextView mHighestAmountTextView;


    private TimeAnimator mRotateTimeAnimator;
    /**
     * Latest slider value in RPM, sent by writeValueFanValueToDevice, writeValueToDevice and
     * changeLiveFanSpeed.
     */
    private int mFanSpeed;
    /**
     * Label unit chosen in setupUnit: 0 is percent, 1 is RPM and 2 is litres per second.
     */
    private int mUnit;
    /**
     * Defaults that setup overwrites; they feed only the RPM and LPS range labels, since the
     * slider itself is fixed to 800–2400.
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    private SENSOR_TYPE mSensorType;


    public SkyHumidity(Context context) {
        super(context);
    }

    public SkyHumidity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyHumidity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @BindView(R.id.fanSpeedText)
    protected TextView fanSpeedText;
    RecyclerView recyclerView;
    /**
     * The four detection rows; a row's position is also the index into arr1 that gives the
     * humidity level it writes.
     */
    List<AnimalObject> list;
    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;




    @Override
    public void init(Context context) {
        mContext = context;
        // Inflated without a parent; setRootView is what places it in this view.
        View view = inflate(context, R.layout.sky_fan_speed, null);
        mRootView = view;
        setRootView(mRootView);


        mFanSpeedSeekBar.hideIndicator();
        mFanSpeedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // While dragging, 980 falls in the below-1100 band, so the slowest animation shows
                // until the thumb is released.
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
                // On release the fan test speed goes out first, so the fan runs at the new speed
                // at once. Then the animation band is picked and the speed is stored as the
                // humidity fan speed. Each step runs its own programParams.
                changeLiveFanSpeed(true);
                setFanAnimationSpeed(mFanSpeed);
                writeValueFanValueToDevice(mFanSpeed);

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewActivityExample);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        list = new ArrayList<>();
        // Row 0 is the no-detection choice, which writeValueToDevice turns into HUMIDITY_ACTIVE 0.
        list.add(new AnimalObject(getResources().getString(R.string.TextNoDetection),""));
        list.add(new AnimalObject(getResources().getString(R.string.TextLowDetection),""));
        list.add(new AnimalObject(getResources().getString(R.string.TextMediumDet),""));
        list.add(new AnimalObject(getResources().getString(R.string.TextHighDet),""));
        MyAdapter adapter = new MyAdapter();
        // MyAdapter draws the rows, while the sectioned adapter adds headers using this view as
        // its Sectionizer.
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter(getContext(),R.layout.layout_list_section,R.id.textViewItemSection,adapter,this);
        sectionedRecyclerViewAdapter.setSections(list);

        recyclerView.setAdapter(sectionedRecyclerViewAdapter);

        fanSpeedText.setText(getResources().getString(R.string.LabelcurrentSpeed));
    }

    @Override
    public String getSectionTitle(Object object) {

        // The type field is the header text the sectioned adapter groups rows under.
        AnimalObject animal= (AnimalObject) object;
        return animal.type;
    }


    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {

        }
    };


    /**
     * Any failure while programming is passed to showWriteError, tagged with this view's name.
     */
    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            showWriteError("SkyHumidity", throwable);
        }
    };



    /**
     * getParam returns an object, so the stored values are cast to byte before being written back
     * beside the new speed.
     */
    public void writeValueFanValueToDevice(int value){

        // Keep the current humidity settings and only change the fan speed
        byte humiditySensor = (byte) ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), Byte.class);
        byte HUMIDITY_LEVEL = (byte) ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.HUMIDITY_LEVEL.getName(), Byte.class);

        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), humiditySensor);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_LEVEL.getName(), HUMIDITY_LEVEL);
        // Slider values are 800–2400, well within a short's range, so the cast keeps the value
        // intact.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_FAN_SPEED.getName(), (short)value);



        // Programming runs on the io scheduler and reports on the main thread. onSuccess is
        // empty, and onError logs the failure and tells the user.
        ACDeviceConnectionManager.getInstance().getDevice().programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(onSuccess,onError);


    }


    /**
     * row_index is the selected row and also the arr1 index; arr1 maps a row to its HUMIDITY_LEVEL
     * value, which equals the index (row 2 writes level 2).
     */
    private int row_index,row_index2;
    private int[] arr1 = new int[]{0, 1, 2, 3, 4};
    private int[] arr2 = new int[]{0, 2, 4};

    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements MyViewHolder.ViewHolderClickListener {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item, parent, false);
            return new MyViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final AnimalObject animalObject = list.get(position);
            // Detaching the listener first keeps the setChecked calls below from firing a change
            // callback left on a recycled holder.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.title.setText(animalObject.name);
            System.out.println("Value of row_index1:"+row_index+"row_index 2"+row_index2);
            // Only the row whose position equals row_index is checked, so the list acts as a
            // single choice.
            if (position == row_index) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

                // This replaces the listener the ViewHolder constructor set. A tap stores the
                // bound position and redraws every row, which unchecks the old one. It then writes
                // the choice to the device.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        row_index = position;
                        notifyDataSetChanged();

                        writeValueToDevice();

                    }
                });

            if (row_index == position) {
                holder.checkBox.setChecked(true);

            }
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Forwards a click on the whole row to the given listener, doing nothing when that listener is
     * null.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements OnClickListener{

            public interface ViewHolderClickListener{

            public void onClick(View view);
        }
        public TextView title;
        public CheckBox checkBox;
        ViewHolderClickListener clickListener;

        public MyViewHolder(View view, ViewHolderClickListener viewHolderClickListener) {

            super(view);
            title = (TextView) view.findViewById(R.id.textViewItemList);
            checkBox = (CheckBox) view.findViewById(R.id.cbSelect);
            clickListener= viewHolderClickListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener!=null){

                clickListener.onClick(v);
            }

        }
    }

    /**
     * Both branches write level arr1[row_index] and the current mFanSpeed and then program the
     * device. For example, row 0 writes active 0 and level 0, while row 3 writes active 1 and
     * level 3. Success chains into onSuccess2.
     */
    public void writeValueToDevice(){

        // The first row switches humidity detection off, the others turn it on at the chosen level
        if(row_index==0){

            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), (byte)0);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_LEVEL.getName(),(byte)arr1[row_index]);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_FAN_SPEED.getName(), (short) mFanSpeed);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess2,onError);
        }


        else{

            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName(), (byte)1);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_LEVEL.getName(),(byte)arr1[row_index]);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.HUMIDITY_FAN_SPEED.getName(), (short) mFanSpeed);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess2,onError);


        }

    }


    /**
     * After programming succeeds, HUMIDITY_ACTIVE is read back from the device through
     * updateParam; both the result and any error are ignored.
     */
    protected Action1 onSuccess2 = new Action1() {
        @Override
        public void call(Object o) {

            ACDeviceConnectionManager.getInstance().getDevice().updateParam(SkyDevice.Param.HUMIDITY_ACTIVE.getName())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void o) {


                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });



        }
    };

    /**
     * The lowest and highest arguments only affect the range labels, because the slider bounds are
     * set to 800 and 2400 here. The slider position comes from the device's stored
     * HUMIDITY_FAN_SPEED, not from the fanSpeed argument.
     */
    public void setup(int fanSpeed, int unit, int lowestFanSpeed, int highestFanSpeed) {


        mFanSpeed = fanSpeed;
        mUnit = unit;
        mLowestFanSpeed = lowestFanSpeed;
        mHighestFanSpeed = highestFanSpeed;


        mFanSpeedSeekBar.setMin(800);
        mFanSpeedSeekBar.setMax(2400);
        short fan_Speed = (short) ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.HUMIDITY_FAN_SPEED.getName(), Short.class);
        mFanSpeedSeekBar.setProgress(fan_Speed);
        // Starts the live fan test using whatever mFanSpeed holds at this point.
        changeLiveFanSpeed(true);
        // If a GIF fails to load, the error is logged and that GIF and the ones after it keep
        // their previous value, which is null on a first call.
        try {
            animMax = new GifDrawable(getResources(), R.drawable.sky_fan_speed_max);
            animMaxMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_very_high);
            animMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_high);
            animMedMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_medium);
            animMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_low);


        } catch (IOException e) {
            Log.e("FanSpeedView", "setup", e);
        }

        // The stored humidity level chooses the checked row; with level 2 the loop sets row_index
        // to 2. If no arr1 entry matches, row_index keeps its earlier value, which starts at 0.
        byte RunningTime =(byte) ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.HUMIDITY_LEVEL.getName(), Byte.class);
        System.out.println("Humidity of runningTime:"+RunningTime);

        // Select the list row that matches the stored humidity level
        for(int i=0;i<arr1.length;i++){

            if(RunningTime==arr1[i]){
                row_index=i;
            }
        }

        System.out.println("Humidity of row_index:"+row_index);


        // The animation band follows the device's stored speed, not the fanSpeed argument.
        setFanAnimationSpeed(fan_Speed);
    }






    /**
     * Every int falls into exactly one band: below 1100, 1100–1399, 1400–1699, 1700–1999, or 2000
     * and up. For example, 1500 selects animMed and 2400 selects animMax.
     */
    private void setFanAnimationSpeed(int value) {
        if (value<1100){
            mFanAnimation1ImageView.setBackground(animMin);
        }else if (value>=1100 && value<1400){
            mFanAnimation1ImageView.setBackground(animMedMin);
        }else if (value>=1400 && value<1700){
            mFanAnimation1ImageView.setBackground(animMed);
        }else if (value>=1700 && value<2000){
            mFanAnimation1ImageView.setBackground(animMaxMed);
        }else if( value>=2000) {
            mFanAnimation1ImageView.setBackground(animMax);
        }
    }



    /**
     * On detach, fan test mode is switched off and its speed reset to 800. Any rotation animator
     * is stopped and cleared, then two events are posted on the default EventBus.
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
     * Linear mapping from one range to another; scale(1600, 800, 2400, 0, 100) gives 100 × 800 /
     * 1600 + 0 = 50.
     */
    private static double scale(final double valueIn, final double baseMin, final double baseMax, final double limitMin, final double limitMax) {
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }

    /**
     * Turns a slider value into the unit label followed by the percentage from FanSpeedUtils and a
     * "%" sign.
     */
    private String getProgress(int progress) {
        return  getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(progress) +"%";
    }

    /**
     * Unit 0 labels the slider bounds as percentages, 1 shows mLowestFanSpeed and mHighestFanSpeed
     * in RPM, and 2 converts them to litres per second. Any other unit leaves the labels as they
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
     * With true, fan test mode is switched on at mFanSpeed so the fan runs at the slider speed.
     * With false, it is switched off and its speed reset to 800, the slider minimum. Results go to
     * onSuccess and onError.
     */
    public void changeLiveFanSpeed(boolean liveFanSpeedStatus) {

        if (liveFanSpeedStatus) {

            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 1);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short) mFanSpeed);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess,onError);

        } else {

            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 0);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short) 800);
            ACDeviceConnectionManager.getInstance().getDevice().programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess,onError);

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
        // Uses the default locale for digits, giving for example the label followed by " 1500RPM".
        mCurrentFanSpeedTextView.setText(String.format(Locale.getDefault(), "%s %dRPM",getResources().getString(R.string.LabelcurrentSpeed), mFanSpeed));
    }

}
