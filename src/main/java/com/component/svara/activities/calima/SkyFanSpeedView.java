/*
 * Custom view with a discrete fan-speed slider between a lowest and a highest speed. It picks one
 * of five fan GIFs by speed, labels the ends in percent, rpm or l/s, and posts EventBus events
 * when the user releases the slider. init inflates the layout, wires the slider and fills a
 * sectioned RecyclerView from a fixed list. setup must come after init: it sets the range and unit
 * and loads the GIFs that setFanAnimationSpeed applies. Detaching from the window posts a
 * TestEvent(false, 0), the counterpart of the TestEvent(true, speed) sent on release.
 */
package com.component.svara.activities.calima;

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
import com.component.svara.events.FanSpeedEvent;
import com.component.svara.events.TestEvent;
import com.component.svara.utils.FanSpeedUtils;
import com.component.svara.views.FanSpeedView;
import com.component.svara.views.discreteseekbar.DiscreteSeekBar;
import com.selvitia.utils.views.BaseView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SkyFanSpeedView extends BaseView implements Sectionizer{

    @BindView(R.id.fan_speed_seekbar)
    protected DiscreteSeekBar mFanSpeedSeekBar;

    @BindView(R.id.lowest_amount_textview)
    protected TextView mLowestAmountTextView;

    @BindView(R.id.highest_amount_textview)
    protected TextView mHighestAmountTextView;

    @BindView(R.id.fan_animation_imageview)
    protected GifImageView mFanAnimation1ImageView;

    private TimeAnimator mRotateTimeAnimator ;

    private FanSpeedView.SENSOR_TYPE mSensorType;

    private int mFanSpeed;
    private int mUnit;
    /**
     * Default range used until setup supplies the device's own limits.
     */
    private int mLowestFanSpeed = 975;
    private int mHighestFanSpeed = 2400;
    private GifDrawable animMax, animMaxMed, animMed, animMedMin, animMin;
    /**
     * Shared by MyAdapter and the sectioned adapter, which both read entries by position.
     */
    List<AnimalObject> list;
    RecyclerView recyclerView;
    SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter;

    public enum SENSOR_TYPE {
        BASIC_VENTILATION,
        BASIC_VENTILATION_SENSOR_OFF,
        SENSED_PRESENCE,
        SENSED_HUMIDITY,
        WALL_SWITCH
    }

    public SkyFanSpeedView(Context context) {
        super(context);
    }

    public SkyFanSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkyFanSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        mContext = context;

        mRootView = inflate(mContext, R.layout.sky_fan_speed, null);
        setRootView(mRootView);

        mFanSpeedSeekBar.hideIndicator();
        // Every change updates the animation and mFanSpeed, but events go out only on release, so
        // a drag produces one event pair.
        mFanSpeedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                setFanAnimationSpeed(value);
                mFanSpeed = value;
                updateFanSpeedText();
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Log.d("Slider","Value: "+mFanSpeed);
                // mSensorType comes from setup and stays null if setup was never called.
                EventBus.getDefault().post(new FanSpeedEvent(mFanSpeed, mSensorType));
                EventBus.getDefault().post(new TestEvent(true,mFanSpeed));
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewActivityExample);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Seven fixed entries: five in "Section 1" and two in "Section 2"; getSectionTitle groups
        // them by that type.
        list = new ArrayList<>();
        list.add(new AnimalObject("On","Section 1"));
        list.add(new AnimalObject("Off","Section 1"));
        list.add(new AnimalObject("Low","Section 1"));
        list.add(new AnimalObject("High","Section 1"));
        list.add(new AnimalObject("Medium","Section 1"));
        list.add(new AnimalObject("On","Section 2"));
        list.add(new AnimalObject("On","Section 2"));
        MyAdapter adapter = new MyAdapter();
        // Wraps MyAdapter and inserts header rows built from layout_list_section, titled through
        // this view's getSectionTitle.
        sectionedRecyclerViewAdapter = new SectionedRecyclerViewAdapter(getContext(), R.layout.layout_list_section,R.id.textViewItemSection,adapter,this);
        sectionedRecyclerViewAdapter.setSections(list);
        recyclerView.setAdapter(sectionedRecyclerViewAdapter);

    }

    @Override
    public String getSectionTitle(Object o) {

        String sectionInit = ((AnimalObject)o).type;

        return sectionInit;
    }

    public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements MyViewHolder.ViewHolderClickListener {

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.layout_list_item, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(v, this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            AnimalObject s = list.get(position);
            // this turns off the listener
            holder.checkBox.setOnCheckedChangeListener(null);

            holder.title.setText(s.name);

        }

        @Override
        public void onClick(View view) {

        }

    }


    /**
     * The whole row is clickable and forwards clicks to the given listener when one is set.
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
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) clickListener.onClick(view);
        }

        public interface ViewHolderClickListener {
            void onClick(View view);
        }

    }
    public void setup(FanSpeedView.SENSOR_TYPE sensorType,int fanSpeed, int unit, int lowestFanSpeed,
                      int highestFanSpeed) {
        mSensorType = sensorType;

        mFanSpeed = fanSpeed;

        mUnit = unit;

        mLowestFanSpeed = lowestFanSpeed;
        mHighestFanSpeed = highestFanSpeed;

        // setupUnit below reads the slider's min and max, so the range must be set first.
        mFanSpeedSeekBar.setMin(mLowestFanSpeed);
        mFanSpeedSeekBar.setMax(mHighestFanSpeed);
        mFanSpeedSeekBar.setProgress(fanSpeed);


        setupUnit(unit);

        // If a GIF fails to load, the failure is logged. That drawable and any after it keep their
        // previous values, null on the first call.
        try {
            animMax = new GifDrawable(getResources(),R.drawable.ani_01_max);
            animMaxMed = new GifDrawable(getResources(),R.drawable.ani_02_max_med);
            animMed = new GifDrawable(getResources(),R.drawable.ani_03_med);
            animMedMin = new GifDrawable(getResources(),R.drawable.ani_04_med_min);
            animMin = new GifDrawable(getResources(),R.drawable.ani_05_min);
        } catch (IOException e) {
            Log.e("FanSpeedView","setup",e);
        }

        // Reapplied after loading, because the setProgress call above may already have run the
        // listener while the drawables were still null.
        setFanAnimationSpeed(mFanSpeed);
    }


    /**
     * With the range 975–2400, speed 1687 maps to about 3.0, giving level 3 and the medium GIF.
     * Speed 2000 maps to about 3.88, which truncates to 3. Only 2400 itself reaches 5. Speeds
     * below the lowest give a level under 1 and leave the background unchanged.
     */
    private void setFanAnimationSpeed(int fanSpeed) {
        // Maps the fan speed onto animation levels 1 (slowest) to 5 (fastest)
        int level = (int) scale(fanSpeed, mLowestFanSpeed, mHighestFanSpeed, 1.0, 5.0);
        switch (level) {
            case 1:
                mFanAnimation1ImageView.setBackground(animMin);
                break;
            case 2:
                mFanAnimation1ImageView.setBackground(animMedMin);
                break;
            case 3:
                mFanAnimation1ImageView.setBackground(animMed);
                break;
            case 4:
                mFanAnimation1ImageView.setBackground(animMaxMed);
                break;
            case 5:
                mFanAnimation1ImageView.setBackground(animMax);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mRotateTimeAnimator!=null){
            mRotateTimeAnimator.cancel();
            mRotateTimeAnimator.end();
            mRotateTimeAnimator=null;
        }
        EventBus.getDefault().post(new TestEvent(false,0));
    }

    /**
     * Builds the percent label from the basic-unit string and FanSpeedUtils.convertToPercent.
     */
    private String getProgress(int progress) {
        return getResources().getString(R.string.fan_speed_basic_unit) + " " + FanSpeedUtils.convertToPercent(progress) + "%";
    }

    /**
     * Unit 0 labels the ends in percent of the slider's min and max, 1 in rpm and 2 in l/s through
     * convertToLPS. Any other value leaves the labels unchanged.
     */
    public void setupUnit(int unit) {
        mUnit = unit;
        switch (mUnit) {
            case 0:
                mLowestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMin()));
                mHighestAmountTextView.setText(getProgress(mFanSpeedSeekBar.getMax()));
                break;
            case 1:
                mLowestAmountTextView.setText(getResources().getString(
                        R.string.rpm_with_value, mLowestFanSpeed));
                mHighestAmountTextView.setText(getResources().getString(
                        R.string.rpm_with_value, mHighestFanSpeed));
                break;
            case 2:
                mLowestAmountTextView.setText(getResources().getString(
                        R.string.lps_with_value, FanSpeedUtils.convertToLPS(mLowestFanSpeed)));
                mHighestAmountTextView.setText(getResources().getString(
                        R.string.lps_with_value, FanSpeedUtils.convertToLPS(mHighestFanSpeed)));
                break;
            default:
                break;
        }

        updateFanSpeedText();
    }

    private void updateFanSpeedText() {
    }


    /**
     * Linear map from one range onto another. For example, scale(2000, 975, 2400, 1, 5) = 4 × 1025
     * / 1425 + 1 ≈ 3.88. When baseMin equals baseMax, the result is NaN or infinite, which casts
     * to an int outside 1–5.
     */
    private static double scale(final double valueIn, final double baseMin, final double baseMax, final double limitMin, final double limitMax) {
        return ((limitMax - limitMin) * (valueIn - baseMin) / (baseMax - baseMin)) + limitMin;
    }

}
