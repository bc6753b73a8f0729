/*
 * Draws a grid of eleven labelled horizontal lines and, for each configurable fan mode, two dots
 * for that mode's extract and supply percentages, with the current mode's dots drawn larger.
 * setDevice stores the device, derives the scale top and step through setRange and asks for a
 * redraw. onSizeChanged turns the view size into a row height and a column width. onDraw does
 * nothing until both a device and a positive row height exist. The grid labels and getYForValue
 * use the same mMaxValue and mStep, so the dots line up with the labelled rows.
 */
package com.component.kinetic.view.commissioner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.component.kinetic.R;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.model.FanMode;
import com.component.kinetic.model.FanModeSettings;

import java.util.Locale;

public class CommissionerSettingsGraphView extends View {
    private static final String TAG = CommissionerSettingsGraphView.class.getSimpleName();
    private static final String VALUE_TEXT_FORMAT = "%.1f";
    /**
     * The grid has ten steps and so eleven lines. The same number is also the smallest step size
     * setRange allows.
     */
    private static final int NUMBER_OF_PARTS = 10;
    private static final float Y_TOP_EDGE_POSITION = 30;
    private static final float CENTER_POSITION_COEFFICIENT = 0.5f;
    /**
     * This is the lowest allowed top of the scale. CommissionerSettingsView applies the same floor
     * to the pickers' maximum.
     */
    public static final int MAX_VALUE = 100;
    //Attributes
    //Paddings
    private float mInnerPaddingBottom;
    private float mTextHeight;

    //Sizes
    private float mSelectedPointRadius;
    private float mNormalPointRadius;
    private float mPartHeight;
    private float mFanModeWidth;

    private Paint mPaint;

    private WifiDevice mWifiDevice;

    private FanMode mCurrentFanMode;

    private double mMinValue;
    private double mMaxValue;
    private double mStep;
    private float mTextPadding;
    /**
     * This is half the stroke width. It is subtracted from each grid line's y so the bottom line's
     * stroke ends at the padded edge instead of spilling into the padding.
     */
    private float mVerticalShift;

    public CommissionerSettingsGraphView(Context context) {
        super(context);
        init(context);
    }

    public CommissionerSettingsGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommissionerSettingsGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void setRange(double minValue, double maxValue, double stepSize) {
        mMaxValue = maxValue;
        mMinValue = minValue;
        if (mMaxValue < MAX_VALUE) mMaxValue = MAX_VALUE;
        // The step is a tenth of the span, rounded, and at least 10. Min 0 and max 100 give 10.
        // Min 20 and max 250 give round(23.0) = 23. Max 60 is first raised to 100.
        mStep = (double) Math.round((mMaxValue - mMinValue) / NUMBER_OF_PARTS);
        if (mStep < NUMBER_OF_PARTS) mStep = NUMBER_OF_PARTS;
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        mInnerPaddingBottom = resources.getDimension(R.dimen.commissioner_graph_inner_padding_bottom);
        mTextHeight = resources.getDimension(R.dimen.commissioner_graph_text_height);
        mTextPadding = resources.getDimension(R.dimen.commissioner_graph_text_padding);
        mSelectedPointRadius = resources.getDimension(R.dimen.commissioner_graph_selected_point_radius);
        mNormalPointRadius = resources.getDimension(R.dimen.commissioner_graph_normal_point_radius);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mTextHeight);
        float mLineWidth = resources.getDimension(R.dimen.commissioner_graph_line_width);
        mPaint.setStrokeWidth(mLineWidth);

        mVerticalShift = mLineWidth / 2;
    }

    void setCurrentFanMode(FanMode currentFanMode) {
        mCurrentFanMode = currentFanMode;
    }

    void setDevice(WifiDevice device) {
        if (device != null) {
            mWifiDevice = device;
            setRange(mWifiDevice.getMinScaled(), mWifiDevice.getMaxScaled(), mWifiDevice.getStepSize());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Eleven equal rows fill the space above the bottom padding. The top line sits one row
        // below the top edge, and the last line sits at h minus the padding.
        mPartHeight = (h - mInnerPaddingBottom) / (NUMBER_OF_PARTS + 1);
        // Each fan mode gets an equal-width column.
        mFanModeWidth = (float) w / CommissionerSettingsView.FAN_MODES.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPartHeight <= 0 || mWifiDevice == null)
            return;
        // Lines are drawn before circles so the dots paint over the grid.
        synchronized (this) {
            drawHorizontalLines(canvas);
            drawCircles(canvas);
        }

    }

    private void drawCircles(Canvas canvas) {
        double extractPercent;
        double supplyPercent;
        for (int i = 0; i < CommissionerSettingsView.FAN_MODES.length; i++) {
            FanMode fanMode = CommissionerSettingsView.FAN_MODES[i];
            FanModeSettings fanModeSettings = mWifiDevice.getFanModeSettings(fanMode);
            float radius;
            // A zero percentage is plotted at mMinValue rather than at 0.
            extractPercent = (fanModeSettings.getExtractPercent()) == 0 ? mMinValue : fanModeSettings.getExtractPercent();
            supplyPercent = (fanModeSettings.getSupplyPercent()) == 0 ? mMinValue : fanModeSettings.getSupplyPercent();
            if (fanMode == mCurrentFanMode) {
                radius = mSelectedPointRadius;
            } else {
                radius = mNormalPointRadius;
            }
            // Adding half a column centres the dots in their column. With a width of 400 split
            // into four columns, mode index 1 sits at x 150.
            float xForFanMode = (i + CENTER_POSITION_COEFFICIENT) * mFanModeWidth;
            canvas.drawCircle(xForFanMode, getYForValue(extractPercent), radius, mPaint);
            canvas.drawCircle(xForFanMode, getYForValue(supplyPercent), radius, mPaint);
        }
    }

    private void drawHorizontalLines(Canvas canvas) {
        double formatValue = mMaxValue;
        for (double i = 0; i <= NUMBER_OF_PARTS; i++) {
            // Row i sits (i + 1) part heights down. Labels start at mMaxValue and drop by mStep
            // each row, so max 100 with step 10 labels the rows from 100 down to 0. Each label's
            // baseline is one text height above its line.
            float yPos =(float) ((mPartHeight * (i + 1)) - mVerticalShift);
            canvas.drawLine(0, yPos, getWidth(), yPos, mPaint);
            canvas.drawText(String.format(Locale.getDefault(), VALUE_TEXT_FORMAT, formatValue), mTextPadding, yPos - mTextHeight, mPaint);
            formatValue -= mStep;
        }
    }

    private float getYForValue(double value) {
        // The value is placed on the labelled grid: the bottom line stands for mMaxValue minus ten
        // steps, and mMaxValue lands on the top grid line. For example, max 100 at step 10 and
        // value 40 give 4 parts up.
        float yForValue = (float) (getHeight() - mInnerPaddingBottom - ((value - (mMaxValue - NUMBER_OF_PARTS * mStep)) / mStep) * mPartHeight);
        // Only an exactly zero y is replaced by the fixed top position. Every other result,
        // including a negative one, is returned as computed.
        if (yForValue == 0) return Y_TOP_EDGE_POSITION;
        return yForValue;
    }
}
