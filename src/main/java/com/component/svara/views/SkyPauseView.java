/*
 * Shows a list of four pause durations (30, 60, 90 and 120 minutes) under one section header, with
 * a check box on the chosen row, and sends the chosen duration to the connected device. The row
 * first checked comes from the pause value saved in shared preferences. Tapping a row checks it,
 * writes pause settings to the device, saves the new value and shows a notice dialog. The
 * fan-speed slider, the labels and the animation drawables are bound and set up, but init hides
 * their containers. Leaving the window posts two mode events on the default event bus.
 */
package com.component.svara.views;

import android.animation.TimeAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.component.svara.R;
import com.component.svara.R2;
import com.component.svara.adapters.AnimalObject;
import com.component.svara.adapters.SectionedRecyclerViewAdapter;
import com.component.svara.adapters.Sectionizer;
import com.component.svara.events.SkyModeActiveEvent;
import com.component.svara.events.SkyModeDismissed;
import com.component.svara.utils.FanSpeedUtils;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.views.BaseView;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.component.svara.acdeviceconnection.device.SkyDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SkyPauseView extends BaseView implements Sectionizer {

    @BindView(R2.id.fan_speed_lowest_lbl)
    protected TextView mLowestAmountTextView;
    @BindView(R2.id.fan_speed_highest_lbl)
    protected TextView mHighestAmountTextView;
    @BindView(R2.id.fan_speed_seek_bar)
    protected DiscreteSeekBar mFanSpeedSeekBar;
    @BindView(R2.id.fanSpeedText)
    protected TextView fanSpeedText;
    @BindView(R2.id.fanAnimationview)
    protected GifImageView mFanAnimation1ImageView;
    /**
     * Slider value, kept in step by the progress listener set in init.
     */
    private int mFanSpeed;
    private int mUnit;
    /**
     * Defaults used by setupUnit's RPM and litres-per-second labels until setup replaces them.
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    private GifDrawable animMax;
    private GifDrawable animMaxMed;
    private GifDrawable animMed;
    private GifDrawable animMedMin;
    private GifDrawable animMin;
    private TimeAnimator mRotateTimeAnimator;
    private SkyPauseView.SENSOR_TYPE mSensorType;
    /**
     * Position of the checked row, which is also the index into arr1 for the minutes sent to the
     * device and saved.
     */
    private int row_index;
    RecyclerView recyclerView;
    List<AnimalObject> list;
    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    RelativeLayout discreet_View;
    RelativeLayout fanView;
    RelativeLayout currentFanSpeedView;
    /**
     * Pause minutes for each list row, in the same order as the rows added in init; every value is
     * at most 127, so the byte casts in writeValueToDevice keep it unchanged.
     */
    private int[] arr1={30,60,90,120};

    public SkyPauseView(Context context) {
        super(context);
    }

    public SkyPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.sky_fan_speed, null);
        setRootView(mRootView);
        // The fan, slider and current-speed containers are hidden, so only the pause list is
        // visible.
        fanView=findViewById(R.id.fan_View);
        fanView.setVisibility(GONE);
        discreet_View=findViewById(R.id.discreet_View);
        discreet_View.setVisibility(GONE);
        currentFanSpeedView=findViewById(R.id.current_fan_speed);
        currentFanSpeedView.setVisibility(GONE);
        mFanSpeedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                mFanSpeed = value;
                updateFanSpeedTextWithoutRPM();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Log.d("Slider", "Value: " + mFanSpeed);

            }
        });
        recyclerView=(RecyclerView)findViewById(R.id.recyclerViewActivityExample);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Runs before the adapter is attached so the first bind already knows which row to check.
        initPauseValue();
        list=new ArrayList<>();

        list.add(new AnimalObject( "30 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelPauseSettings)));
        list.add(new AnimalObject( "60 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelPauseSettings)));
        list.add(new AnimalObject( "90 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelPauseSettings)));
        list.add(new AnimalObject("120 "+getResources().getString(R.string.LabelMinutes),getResources().getString(R.string.LabelPauseSettings)));

        MyAdapter myAdapter=new MyAdapter();
        // Wraps MyAdapter so section headers from getSectionTitle are placed above the rows.
        sectionedRecyclerViewAdapter=new SectionedRecyclerViewAdapter(getContext(),R.layout.layout_list_section,R.id.textViewItemSection,myAdapter,this);
        sectionedRecyclerViewAdapter.setSections(list);
        recyclerView.setAdapter(sectionedRecyclerViewAdapter);

        fanSpeedText.setText(getResources().getString(R.string.LabelFanSpeed));
    }

    /**
     * Maps the saved minutes to a row index: for example, 90 gives row 2. Any other saved value
     * leaves row_index as it was, which is 0 on first init, so the 30-minute row is checked.
     */
    private void initPauseValue() {
        int pauseValue= SharedPreferencesManager.getInstance().getPauseValue();
        if (pauseValue==30){
            row_index=0;
        }else if (pauseValue==60){
            row_index=1;
        }else if (pauseValue==90){
            row_index=2;
        }else if (pauseValue==120){
            row_index=3;
        }
    }

    @Override
    public String getSectionTitle(Object o) {
        AnimalObject animal=(AnimalObject)o;
        return animal.type;
    }


    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements MyViewHolder.ViewHolderClickListener{

        @Override
        public void onClick(View v) {


        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_list_item,parent,false);

            return new MyViewHolder(item,this);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Holders are recycled, so every bound field is reset here instead of keeping a
            // previous row's state.
            AnimalObject mObject=list.get(position);

            // Removes any checked-change listener first, so the setChecked calls below cannot
            // trigger it.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.title.setText(mObject.name);
            holder.checkBox.setChecked(false);
            // This replaces the click listener MyViewHolder set on the same itemView, so row taps
            // run this code rather than MyAdapter.onClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row_index=position;
                    // Rebinds every row so that only the new row_index keeps its check box set.
                    notifyDataSetChanged();
                    // Must run before setPauseValue: writeValueToDevice compares the still-saved
                    // old value with the new choice. If the value were saved first, the
                    // active-pause branch would always see them equal and would send nothing.
                    writeValueToDevice();
                    SharedPreferencesManager.getInstance().setPauseValue(arr1[row_index]);
                    showAlert();

                }
            });

            if(row_index==position){
                holder.checkBox.setChecked(true);
            }

        }
    }

    /**
     * Dialog with a single neutral OK button that only dismisses it; no setting depends on its
     * result.
     */
    public void showAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(getResources().getString(R.string.MessagePauseTime));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        alertDialog.show();

    }

    /**
     * Reads the device's current PAUSE_ACTIVE flag. If it is 0, it sets PAUSE_ACTIVE 0 and
     * PAUSE_TIME to the chosen minutes and programs the device. If it is 1, it sends the same way
     * with the flag 1, but only when the chosen minutes differ from the saved ones. For example,
     * saved 60 and tapped 90 sends 90, while tapped 60 sends nothing. Any other flag value sends
     * nothing.
     */
    public void writeValueToDevice(){
        byte val= ACDeviceConnectionManager.getInstance().getDevice().
                getParam(SkyDevice.Param.PAUSE_ACTIVE.getName(), Byte.class);
        int pauseValue= SharedPreferencesManager.getInstance().getPauseValue();

        if (val==0){
            //Pause Active =0, & Timer seting
            ACDeviceConnectionManager.getInstance().getDevice()
                    .setParam(SkyDevice.Param.PAUSE_ACTIVE.getName(), (byte) 0);
            ACDeviceConnectionManager.getInstance().getDevice()
                    .setParam(SkyDevice.Param.PAUSE_TIME.getName(),(byte)arr1[row_index]);

            // The programming call runs on an IO thread and its result is delivered on the main
            // thread; both handlers ignore it.
            ACDeviceConnectionManager.getInstance().getDevice()
                    .programParams()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(onSuccess, onError);
        } else if (val==1){
            //Pause Active =1, & Timer seting- timer will not change if same
            if (pauseValue!=arr1[row_index]){
                ACDeviceConnectionManager.getInstance().getDevice()
                        .setParam(SkyDevice.Param.PAUSE_ACTIVE.getName(), (byte) 1);
                ACDeviceConnectionManager.getInstance().getDevice()
                        .setParam(SkyDevice.Param.PAUSE_TIME.getName(),(byte)arr1[row_index]);


                ACDeviceConnectionManager.getInstance().getDevice()
                        .programParams()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(onSuccess, onError);

            }


        }

    }






    /**
     * The slider range is fixed at 800–2400 whatever lowest and highest values are passed; those
     * two only feed the RPM and litres-per-second labels.
     */
    public void setup(int fanSpeed, int unit, int lowestFanSpeed, int highestFanSpeed) {
        mFanSpeed = fanSpeed;
        mUnit = unit;
        mLowestFanSpeed = lowestFanSpeed;
        mHighestFanSpeed = highestFanSpeed;
        mFanSpeedSeekBar.setMin(800);
        mFanSpeedSeekBar.setMax(2400);
        // The starting slider position is read from the device, not from the fanSpeed argument.
        short val = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED.getName(),
                Short.class);
        mFanSpeedSeekBar.setProgress(val);

        // If loading a GIF fails, the error is logged, and drawables after the failing one are
        // left as they were.
        try {
            animMax = new GifDrawable(getResources(), R.drawable.sky_fan_speed_max);
            animMaxMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_very_high);
            animMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_high);
            animMedMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_medium);
            animMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_low);
            } catch (IOException ex) {
            Log.e("FanSpeedView", "setup", ex);
        }
    }





    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels and ends the rotation animator if one exists, then drops the reference.
        if (mRotateTimeAnimator != null) {
            mRotateTimeAnimator.cancel();
            mRotateTimeAnimator.end();
            mRotateTimeAnimator = null;
        }
        // Posted each time the view leaves its window, dismissed event first and then the active
        // event.
        EventBus.getDefault().post(new SkyModeDismissed());
        EventBus.getDefault().post(new SkyModeActiveEvent());
    }

    public enum SENSOR_TYPE {
        BASIC_VENTILATION,
        BASIC_VENTILATION_SENSOR_OFF,
        SENSED_PRESENCE,
        SENSED_HUMIDITY,
        WALL_SWITCH
    }

    /**
     * Builds a label of the form "<unit text> <percent>%", with the percent from
     * FanSpeedUtils.convertToPercent on the raw slider value.
     */
    private String getProgress(int progress) {
        return getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(progress) + "%";
    }

    // unit: 0 = percent, 1 = RPM, 2 = litres per second
    public void setupUnit(int unit) {
        mUnit = unit;
        // Percent labels use the slider's own limits (800 and 2400 after setup), while RPM and
        // litres-per-second labels use mLowestFanSpeed and mHighestFanSpeed. An unknown unit
        // leaves both labels unchanged.
        switch (mUnit) {
            case 0: {
                mLowestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMin()));
                mHighestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMax()));
                break;
            }
            case 1:
                mLowestAmountTextView.setText(getResources().getString(R.string.rpm_with_value,
                        mLowestFanSpeed));
                mHighestAmountTextView.setText(getResources().getString(R.string.rpm_with_value,
                        mHighestFanSpeed));

                break;
            case 2:
                mLowestAmountTextView.setText(getResources().getString(R.string.lps_with_value,
                        FanSpeedUtils.convertToLPS(mLowestFanSpeed)));
                mHighestAmountTextView.setText(getResources().getString(R.string.lps_with_value,
                        FanSpeedUtils.convertToLPS(mHighestFanSpeed)));
                break;
        }
        updateFanSpeedText();
    }

    private void updateFanSpeedText() {
        switch (mUnit) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
        }
    }
    /**
     * Maps valueIn linearly from the base range onto the limit range: scale(1600, 800, 2400, 0,
     * 100) = 100 × 800 / 1600 + 0 = 50. Equal baseMin and baseMax divide by zero in double
     * arithmetic.
     */
    private static double scale(final double valueIn, final double baseMin, final double baseMax,
                                final double limitMin, final double limitMax) {
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }


    private void updateFanSpeedTextWithoutRPM() {

    }

    /**
     * Holds one row's title and check box, and forwards taps on the whole row to the listener
     * given at construction.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public TextView title;
        public CheckBox checkBox;
        ViewHolderClickListener clickListener;

        public MyViewHolder(View itemView, ViewHolderClickListener listener) {
            super(itemView);

            title=(TextView) itemView.findViewById(R.id.textViewItemList);
            checkBox=(CheckBox) itemView.findViewById(R.id.cbSelect);
            this.clickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null)
                clickListener.onClick(v);
        }

        public interface ViewHolderClickListener {
            void onClick(View v);
        }
    }

    /**
     * Shared success handler for programParams, and it ignores the result.
     */
    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object param) {
        }
    };

    /**
     * Shared error handler for programParams; failures are dropped silently.
     */
    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable param) {
        }
    };

}
