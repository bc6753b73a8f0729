/*
 * Shows a fan-speed slider and a two-section list of running-time and delay choices, and writes
 * them to the device from ACDeviceConnectionManager. setup relies on the views that init inflates.
 * It sets the slider range, reads the stored speed, running time and delay back into the slider
 * and list rows, and loads the GIFs that setFanAnimationSpeed swaps in. Dragging the slider drives
 * a live fan test, and releasing it writes the timer fan speed. Tapping a row updates
 * runningTimeRow or delayRow and writes all timer params. Each write stages values with setParam,
 * sends them with programParams on an io thread, and detaching ends the live test and posts two
 * events.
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

public class SkyTimerView extends BaseView implements Sectionizer {
    @BindView(R.id.current_fan_speed_text_view)
    protected TextView mCurrentFanSpeedTextView;
    @BindView(R.id.lowest_fan_speed_amount_text_view)
    protected TextView mLowestAmountTextView;
    @BindView(R.id.highest_fan_speed_amount_text_view)
    protected TextView mHighestAmountTextView;
    @BindView(R.id.movesense_fan_gif_image)
    protected GifImageView mFanAnimation1ImageView;
    @BindView(R.id.fan_speed_seek_bar)
    protected DiscreteSeekBar mFanSpeedSeekBar;
    /**
     * These are defaults until setup replaces them. setupUnit shows them as the range labels for
     * units 1 (RPM) and 2 (LPS).
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    private TimeAnimator mRotateTimeAnimator;
    List<AnimalObject> list;
    RecyclerView recyclerView;
    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;
    private SENSOR_TYPE mSensorType;
    private int mFanSpeed;
    /**
     * Holds both the index into runningTimeMinutes and the list row ticked in the running-time
     * section. It starts at 0 (5 minutes) until setup finds a stored match.
     */
    private int runningTimeRow;
    /**
     * Holds the list row ticked in the delay section, which the shown code only ever sets to 5–7.
     * It starts at 5, the no-delay row, which writeValueToDevice treats as timer inactive.
     */
    private int delayRow = 5;
    /**
     * The unit is 0 for percent, 1 for RPM or 2 for LPS, following setupUnit's switch.
     */
    private int mUnit;
    /**
     * These are loaded in setup. Until then they are null, and setFanAnimationSpeed would set a
     * null background.
     */
    private GifDrawable animMax, animMaxMed, animMed, animMedMin, animMin;
    @BindView(R.id.fanspeedtext)
    protected TextView fanSpeedText;
    /**
     * Running-time minutes, in the same order as list rows 0–4. runningTimeRow indexes this array
     * directly.
     */
    private int[] runningTimeMinutes={5,10,15,30,60};
    /**
     * Delay minutes for list rows 5–7. Index with delayRow - runningTimeMinutes.length, so the list order and
     * both arrays must stay in step.
     */
    private int[] delayMinutes={0,2,4};

    /**
     * Success callback for writes that need no follow-up; the result is ignored.
     */
    protected Action1 onSuccess = new Action1() {
        @Override
        public void call(Object o) {

        }
    };

    /**
     * After a timer write succeeds, this asks the device for a fresh TIME_FUNCTIONS_ACTIVE value
     * through updateParam. Both the result and any error from that refresh are dropped.
     */
    protected Action1 onSuccess2 = new Action1() {
        @Override
        public void call(Object o) {

            ACDeviceConnectionManager.getInstance().getDevice().
                    updateParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName()).observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {

                }
                        },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });

        }
    };

    /**
     * Shared error callback for every programParams call in this view. It hands the failure to
     * showWriteError, tagged with this view's name.
     */
    protected Action1 onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            showWriteError("SkyTimerView", throwable);
        }
    };

    public SkyTimerView(Context context) {
        super(context);
    }

    public SkyTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyTimerView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Inflates the layout, hides the slider's indicator, wires the slider listener and builds the
     * eight-row list with its sectioned adapter.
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
                // While the thumb moves, the animation is held at the slowest GIF, because 980 is
                // below the 1100 band edge. The GIF matching the speed is only chosen on release.
                setFanAnimationSpeed(980);

                // mFanSpeed follows the thumb, so the text, the live test and the final write all
                // use the latest value.
                mFanSpeed = value;


                updateFanSpeedTextWithoutRPM();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Log.d("Slider", "Value: " + mFanSpeed);
                // On release, the live fan test is sent at the chosen speed, the matching
                // animation band is shown, and the value is written as the timer fan speed. For
                // example, releasing at 1500 picks animMed.
                changeLiveFanSpeed(true);
                setFanAnimationSpeed(mFanSpeed);

                writeValueFanValueToDevice(mFanSpeed);
            }
        });

// get reference to our RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewActivityExample);
// set a layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
// running time and delay options

        list = new ArrayList<>();
        // Row order here is what runningTimeMinutes, delayMinutes and the position > 4 test rely on.
        list.add(new AnimalObject("5 "+getResources().getString(R.string.LabelMinutes) , getResources().getString(R.string.LabelRunningTime)));
        list.add(new AnimalObject("10 "+getResources().getString(R.string.LabelMinutes) , getResources().getString(R.string.LabelRunningTime)));
        list.add(new AnimalObject("15 "+getResources().getString(R.string.LabelMinutes) , getResources().getString(R.string.LabelRunningTime)));
        list.add(new AnimalObject("30 "+getResources().getString(R.string.LabelMinutes) , getResources().getString(R.string.LabelRunningTime)));
        list.add(new AnimalObject("60 "+getResources().getString(R.string.LabelMinutes) , getResources().getString(R.string.LabelRunningTime)));
        list.add(new AnimalObject(getResources().getString(R.string.LabelNoDelay) , getResources().getString(R.string.LabelDelay)));
        list.add(new AnimalObject("2 "+getResources().getString(R.string.LabelMinutes) , getResources().getString(R.string.LabelDelay)));
        list.add(new AnimalObject("4 "+getResources().getString(R.string.LabelMinutes) , getResources().getString(R.string.LabelDelay)));

// our adapter
        MyAdapter sra = new MyAdapter();

        // MyAdapter is wrapped, and this view is passed as the Sectionizer, so section headers
        // come from getSectionTitle.
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter(getContext(), R
                .layout.layout_list_section,
                R.id.textViewItemSection, sra, this);
        sectionedRecyclerViewAdapter.setSections(list);
        recyclerView.setAdapter(sectionedRecyclerViewAdapter);
        fanSpeedText.setText(getResources().getString(R.string.LabelcurrentSpeed));
    }


    /**
     * A row's section title is its type, so rows 0–4 share the running-time label and rows 5–7
     * share the delay label.
     */
    @Override
    public String getSectionTitle(Object data)
    {
        return ((AnimalObject) data).type;
    }

    /**
     * Writes a new timer fan speed without changing the timer settings. The three timer params are
     * read from the device's stored values and set back as they are, so only
     * TIME_FUNCTIONS_FAN_SPEED differs before programParams sends them. Success goes to onSuccess,
     * so TIME_FUNCTIONS_ACTIVE is not refreshed afterwards.
     */
    public void writeValueFanValueToDevice(int progress) {


        byte storedTimerActive = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(),
                Byte.class);

        byte storedRunningTime = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(),
                Byte.class);
        byte storedDelay = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_MIN.getName(),
                Byte.class);


        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(), storedRunningTime);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(), storedTimerActive );
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_MIN.getName(), storedDelay);
        // The slider range of 800–2400 fits in a short.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED.getName(), (short) progress);

        ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);

    }

    /**
     * Sends the chosen running time, delay and fan speed, taken from runningTimeRow, delayRow and
     * mFanSpeed. The two branches differ only in TIME_FUNCTIONS_ACTIVE: row 5 (no delay) writes 0,
     * and rows 6–7 write 1. Both branches then refresh the active flag through onSuccess2. For
     * example, runningTimeRow 3 with delayRow 7 sends 30 minutes, active 1 and a 4-minute delay.
     */
    public void writeValueToDevice() {

                 System.out.println("Crash of row_index1:" + runningTimeRow+"row_index 2" +  delayRow);

                if (delayRow == 5) {
                        // The running-time row (0–4) indexes runningTimeMinutes directly, so row 3
                        // sends 30.
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(), (byte) runningTimeMinutes[runningTimeRow]);
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(), (byte) 0);
                        // delayRow is 5–7 here. Subtracting runningTimeMinutes.length (5) gives 0–2, so row 6
                        // gives delayMinutes[1] = 2 minutes.
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_MIN.getName(), (byte) delayMinutes[delayRow - runningTimeMinutes.length]);
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED.getName(), (short) mFanSpeed);
                        ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread()).
                                subscribeOn(Schedulers.io()).subscribe(onSuccess2, onError);

                } else {
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(), (byte) runningTimeMinutes[runningTimeRow]);
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_ACTIVE.getName(), (byte) 1);
                        // delayRow is 6 or 7 here, so the delay sent is 2 or 4 minutes.
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_MIN.getName(), (byte) delayMinutes[delayRow-runningTimeMinutes.length]);
                        ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED.getName(), (short) mFanSpeed);
                        ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread()).
                                subscribeOn(Schedulers.io()).subscribe(onSuccess2, onError);

                }

    }

    /**
     * Sets the slider range to 800–2400. lowestFanSpeed and highestFanSpeed are kept for
     * setupUnit's RPM and LPS labels.
     */
    public void setup(int currentPosition, int unit, int lowestFanSpeed, int highestFanSpeed) {
        mFanSpeed = currentPosition;
        mUnit = unit;
        mLowestFanSpeed = lowestFanSpeed;
        mHighestFanSpeed = highestFanSpeed;

        mFanSpeedSeekBar.setMin(800);
        mFanSpeedSeekBar.setMax(2400);
        // The slider's starting position comes from the stored timer fan speed param;
        // currentPosition only seeds mFanSpeed.
        short fanSpeed1 = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_FAN_SPEED.getName(),
                Short.class);
        mFanSpeedSeekBar.setProgress(fanSpeed1);

        // Starts the live fan test as soon as the view is set up.
        changeLiveFanSpeed(true);

        // The try block stops at the first GIF that fails to load, logs the error, and leaves that
        // drawable and every later one null.
        try {
            animMax = new GifDrawable(getResources(), R.drawable.sky_fan_speed_max);
            animMaxMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_very_high);
            animMed = new GifDrawable(getResources(), R.drawable.sky_fan_speed_high);
            animMedMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_medium);
            animMin = new GifDrawable(getResources(), R.drawable.sky_fan_speed_low);
        } catch (IOException e) {
            Log.e("FanSpeedView", "setup", e);
        }

        byte storedRunningTime = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_PRESENCE_MIN.getName(),
                Byte.class);
        byte storedDelay = ACDeviceConnectionManager.getInstance().getDevice().getParam(SkyDevice.Param.TIME_FUNCTIONS_TIME_MIN.getName(),
                Byte.class);
        // Maps stored minutes back to rows by value. For example, a stored running time of 15
        // gives row 2, and a stored delay of 4 gives row 5 + 2 = 7. A value found in neither array
        // leaves the row unchanged, which is 0 or 5 on the first setup.
        for (int i=0;i<runningTimeMinutes.length;i++){
            if(storedRunningTime==runningTimeMinutes[i])
                runningTimeRow = i;
        }
        for (int i=0;i<delayMinutes.length;i++){
            if(storedDelay==delayMinutes[i])
                delayRow = i+runningTimeMinutes.length;
        }
        // Shows the animation band for the stored speed, now that the GIFs are loaded.
        setFanAnimationSpeed(fanSpeed1);
    }

    /**
     * Picks one of five GIF backgrounds by speed band: below 1100, 1100–1399, 1400–1699,
     * 1700–1999, and 2000 or more. For example, 1800 selects animMaxMed.
     */
    private void setFanAnimationSpeed(int fanSpeed) {
        if (fanSpeed < 1100) {
            mFanAnimation1ImageView.setBackground(animMin);
        } else if (fanSpeed >= 1100 && fanSpeed < 1400) {
            mFanAnimation1ImageView.setBackground(animMedMin);
        } else if (fanSpeed >= 1400 && fanSpeed < 1700) {
            mFanAnimation1ImageView.setBackground(animMed);
        } else if (fanSpeed >= 1700 && fanSpeed < 2000) {
            mFanAnimation1ImageView.setBackground(animMaxMed);
        } else if (fanSpeed >= 2000) {
            mFanAnimation1ImageView.setBackground(animMax);
        }
    }

    /**
     * Stops the live fan test by setting the flag to 0 and the test speed to 0x0320 (800). It then
     * posts SkyModeDismissed and SkyModeActiveEvent for other listeners.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        changeLiveFanSpeed(false);
        if(mRotateTimeAnimator != null)
        {
            mRotateTimeAnimator.cancel();
            mRotateTimeAnimator.end();
            mRotateTimeAnimator = null;
        }
        EventBus.getDefault().post(new SkyModeDismissed());
        EventBus.getDefault().post(new SkyModeActiveEvent());
    }

    /**
     * Builds the basic unit label followed by N%, with N from FanSpeedUtils.convertToPercent.
     */
    private String getProgress(int progress) {
        return getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(progress) + "%";
    }

    /**
     * Sets the low and high range labels. Unit 0 uses percent of the slider bounds, unit 1 uses
     * RPM of the stored bounds, and unit 2 uses LPS from convertToLPS. Any other unit leaves the
     * labels unchanged.
     */
    public void setupUnit(int unit) {
        mUnit = unit;

        switch (mUnit) {
            case 0: {
                mLowestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMin()));
                mHighestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMax()));
                break;
            }
            case 1: {
                mLowestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mLowestFanSpeed));
                mHighestAmountTextView.setText(getResources().getString(R.string.rpm_with_value, mHighestFanSpeed));
                break;
            }
            case 2: {
                mLowestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mLowestFanSpeed)));
                mHighestAmountTextView.setText(getResources().getString(R.string.lps_with_value, FanSpeedUtils.convertToLPS(mHighestFanSpeed)));
                break;
            }
            default:
        }

        updateFanSpeedText();
    }

    /**
     * Passing true turns the device's fan test on at mFanSpeed. Passing false turns it off and
     * sets the test speed to 0x0320, which is 800, the slider minimum. Either way the values go
     * out at once through programParams, and only errors are reported.
     */
    public void changeLiveFanSpeed(boolean isEnabled) {
        if (isEnabled) {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 0x01);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short) mFanSpeed);
            ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
        } else {
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_ACTIVE.getName(), (byte) 0x00);
            ACDeviceConnectionManager.getInstance().getDevice().setParam(SkyDevice.Param.FAN_TEST_FANSPEED.getName(), (short) 0x0320);
            ACDeviceConnectionManager.getInstance().getDevice().programParams().observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io()).subscribe(onSuccess, onError);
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

            default:
        }
    }

    private void updateFanSpeedTextWithoutRPM() {
        // Produces the current-speed label followed by a number such as 1500RPM, formatted with
        // the default locale.
        mCurrentFanSpeedTextView.setText(String.format(Locale.getDefault(), "%s %dRPM", getResources().getString(R.string.LabelcurrentSpeed), mFanSpeed));
    }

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
     * Holds the views for one list row and forwards item clicks to clickListener. onBindViewHolder
     * sets a new click listener on itemView, and setOnClickListener replaces this one, so row taps
     * are handled there.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        public TextView title;
        public CheckBox checkBox;
        ViewHolderClickListener clickListener;

        public MyViewHolder(View itemView, ViewHolderClickListener clickListener) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textViewItemList);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) clickListener.onClick( v);
        }

        public interface ViewHolderClickListener {
            public void onClick( View v);
        }
    }

    /**
     * Binds the running-time and delay rows. Each section shows one tick: runningTimeRow for rows 0–4
     * and delayRow for rows 5–7.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements MyViewHolder
            .ViewHolderClickListener {


        @Override
        public void onClick(View v) {

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item,
                    parent, false);
            MyViewHolder holder = new MyViewHolder(v, this);
            return holder;
        }

        /**
         * Binds one row: sets its title, installs its tap handler and decides whether its box is
         * ticked.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final AnimalObject object = list.get(position);
            // Clears any checked-change listener, so the setChecked calls below cannot fire one
            // left over from an earlier bind.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.title.setText(object.name);

            System.out.println("Value of row_index1:" + runningTimeRow+"row_index 2" +  delayRow);
                if (position == runningTimeRow) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                if (position == delayRow) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

            // The tap handler uses the position captured at bind time. Rows above 4 are delay
            // rows, and the rest are running-time rows. For example, tapping row 6 sets delayRow
            // to 6 and sends a 2-minute delay with active 1.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (position > 4)
                     delayRow = position;
                        else
                     runningTimeRow = position;
                    // Rebinds every row so the previous tick in the section is cleared before the
                    // write goes out.
                    MyAdapter.this.notifyDataSetChanged();
                    writeValueToDevice();
                }
            });

            // A row is ticked when it matches either selected row. Because runningTimeRow lies in
            // 0–4 and delayRow in 5–7, each section shows exactly one tick.
            if (runningTimeRow == position) {
                holder.checkBox.setChecked(true);
            } else if (delayRow == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        }
    }
}
