/*
 * Edits one silent-hours slot: a start and end hour chosen from two 24-entry NumberPickers, plus a
 * set of weekdays held as a seven-bit mask. On create, the "isNewItemAdding" extra decides whether
 * a fresh slot is built with the lowest free row id and all days, or the inherited
 * mSilentHoursSlot is loaded into the pickers. Day selection is handed to MevDayPickerActivity,
 * and its result updates both the mask and the label. While the screen is resumed, a
 * ButtonClickedEvent from EventBus writes the picked hours into the slot as seconds. It then
 * either reports a clash in a dialog or finishes with RESULT_OK.
 */
package com.component.mev.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.mev.R;
import com.component.mev.event.ButtonClickedEvent;
import com.component.mev.models.MevSilentHours;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MevEditSilentHoursDetailsActivity extends BaseActivity
{
	/**
	 * Request code that lets onActivityResult tell the day-picker's result apart from any other.
	 */
	private static final int DAY_PICKER_REQUEST = 1000;

	/**
	 * Picker labels; index i stands for hour i, so index * 3600 gives seconds since midnight.
	 */
	private String[] timePickerVals = { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };

	@BindView(R.id.start_hour_picker)
	protected NumberPicker mStartHourPicker;

	@BindView(R.id.end_hour_picker)
	protected NumberPicker mEndHourPicker;

	@BindView(R.id.days_values)
	protected TextView mDaysValues;

	/**
	 * Picker positions in 0..23, kept current by the change listeners and converted to seconds
	 * only on save.
	 */
	private int mStartTimeIndex = 0;
	private int mEndTimeIndex = 0;

	//============================================== ctor ====================================================

	public MevEditSilentHoursDetailsActivity()
	{
		super(R.layout.mev_edit_silent_hours_details_activity);
	}

	//===================================== Activity Callbacks ===============================================

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		mToolbar.setTitle("Silent Hours");
		mToolbar.setTitleTextColor(Color.WHITE);

		setupToolbarButton();

		boolean isNewItem = getIntent().getBooleanExtra("isNewItemAdding", false);

		if (isNewItem)
		{
			mSilentHoursSlot = new MevSilentHours();
			mStartTimeIndex = 0;
			mEndTimeIndex = 0;

			// A new slot takes the lowest row id not used by an existing slot, so
			// isSlotAlreadyAdded can tell it apart from the others.
			int rowID = getAvailableRowId();
			mSilentHoursSlot.setRowID(rowID);

			// 127: all seven day bits set
			fillDayValue(127);
		}
		else
		{
			int start = mSilentHoursSlot.getStartTime();
			int end = mSilentHoursSlot.getEndTime();

			// Stored times are seconds, and integer division drops any minutes: 27000 (07:30)
			// becomes index 7, so saving writes back 25200.
			int startHrIndex = start / 3600;
			int endHrIndex = end / 3600;

			mStartTimeIndex = startHrIndex;
			mEndTimeIndex = endHrIndex;

			fillDayValue(mSilentHoursSlot.getDayBitMask());
		}

		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values are chosen by scrolling, not typing.
		mStartHourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		mEndHourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// The range 0..23 matches the 24 labels, and setValue comes after it so the index falls
		// inside the range.
		mStartHourPicker.setMaxValue(timePickerVals.length - 1);
		mStartHourPicker.setMinValue(0);
		mStartHourPicker.setDisplayedValues(timePickerVals);
		mStartHourPicker.setValue(mStartTimeIndex);
		mStartHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				mStartTimeIndex = mStartHourPicker.getValue();
			}
		});

		mEndHourPicker.setMaxValue(timePickerVals.length - 1);
		mEndHourPicker.setMinValue(0);
		mEndHourPicker.setDisplayedValues(timePickerVals);
		mEndHourPicker.setValue(mEndTimeIndex);
		mEndHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				mEndTimeIndex = mEndHourPicker.getValue();
			}
		});
	}

	@Override
	protected void onResume()
	{
		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		// Unregistering on pause means save events reach this screen only while it is in front.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}
	//===================================== On Click (bindings) ===============================================

	@OnClick(R.id.days_layout)
	public void onDaysLayoutClick()
	{
		Intent aIntent = new Intent(MevEditSilentHoursDetailsActivity.this, MevDayPickerActivity.class);
		// The current mask goes out under "dayBitMask", and onActivityResult reads the answer back
		// under the same key.
		aIntent.putExtra("dayBitMask", mSilentHoursSlot.getDayBitMask());
		startActivityForResult(aIntent, DAY_PICKER_REQUEST);
	}

	/**
	 * Returns the lowest id in 0..4 not held by any slot. For example, with ids 0, 1 and 3 taken
	 * it returns 2, and with all five taken it falls back to 0.
	 */
	private int getAvailableRowId()
	{
		int rowId = 0;
		List<MevSilentHours> slots = mBaseSilentHoursSlots.getSilentHoursSlots();
		for (int index = 0; index < 5; index++)
		{
			boolean isFound = false;
			for (MevSilentHours silentHours : slots)
			{
				if (silentHours.getRowID() == index)
				{
					isFound = true;
					break;
				}
			}

			if (!isFound)
			{
				rowId = index;
				break;
			}
		}

		return rowId;
	}

	//===================================== Event Bus Callbacks ===============================================

	@Subscribe
	public void onButtonEvent(ButtonClickedEvent event)
	{
		// Converts picker indexes to seconds; index 22 gives 79200.
		int start = mStartTimeIndex * 3600;
		int end = mEndTimeIndex * 3600;

		mSilentHoursSlot.setStartTime(start);
		mSilentHoursSlot.setEndTime(end);

		// A slot with no day chosen is saved as every day (bits 0 through 6).
		if (mSilentHoursSlot.getDayBitMask() == 0)
			mSilentHoursSlot.setDayBitMask(127);

		if (isSlotAlreadyAdded(mSilentHoursSlot))
		{
			new AlertDialog.Builder(this).setMessage(R.string.TxtMevSilentHrExist).setPositiveButton(android.R.string.ok, (dialog, which) ->
			{
				dialog.dismiss();
			}).setCancelable(false).show();
		}
		else
		{
			// The slot object was changed in place; the result carries no data, only RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * True when a slot with a different row id has the same start time and shares at least one day
	 * bit. For example, masks 3 and 6 share bit 1. End times are not compared, and the edited slot
	 * never matches itself because its row id is excluded.
	 */
	private boolean isSlotAlreadyAdded(MevSilentHours aSilentHours)
	{
		int start = aSilentHours.getStartTime();

		List<MevSilentHours> slotsList = mBaseSilentHoursSlots.getSilentHoursSlots();
		for (MevSilentHours silentHours : slotsList)
		{
			if (silentHours.getStartTime() == start && ((silentHours.getDayBitMask() & aSilentHours.getDayBitMask()) != 0) && (silentHours.getRowID() != aSilentHours.getRowID()))
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == DAY_PICKER_REQUEST && resultCode == RESULT_OK)
		{
			// A missing extra yields 0, which onButtonEvent later turns into all days.
			int dayBitmask = data.getIntExtra("dayBitMask", 0);

			mSilentHoursSlot.setDayBitMask(dayBitmask);

			fillDayValue(dayBitmask);
		}
	}

	/**
	 * Builds a comma-separated label in bit order, where bit n maps to entry n of
	 * weekdays_short_array. Mask 5 gives entries 0 and 2, and mask 0 gives empty text. The array
	 * needs at least seven entries.
	 */
	private void fillDayValue(int dayBitMask)
	{
		StringBuilder daysString = new StringBuilder();

		List<String> weekdays = Arrays.asList(getResources().getStringArray(R.array.weekdays_short_array));

		if ((dayBitMask & 1) != 0)
		{
			daysString.append(weekdays.get(0));
		}
		if ((dayBitMask & 2) != 0)
		{
			// The separator goes only between names, never before the first one.
			if (daysString.length() > 0)
				daysString.append(", ");
			daysString.append(weekdays.get(1));
		}
		if ((dayBitMask & 4) != 0)
		{
			if (daysString.length() > 0)
				daysString.append(", ");
			daysString.append(weekdays.get(2));
		}
		if ((dayBitMask & 8) != 0)
		{
			if (daysString.length() > 0)
				daysString.append(", ");
			daysString.append(weekdays.get(3));
		}
		if ((dayBitMask & 0x10) != 0)
		{
			if (daysString.length() > 0)
				daysString.append(", ");
			daysString.append(weekdays.get(4));
		}
		if ((dayBitMask & 0x20) != 0)
		{
			if (daysString.length() > 0)
				daysString.append(", ");
			daysString.append(weekdays.get(5));
		}
		if ((dayBitMask & 0x40) != 0)
		{
			if (daysString.length() > 0)
				daysString.append(", ");
			daysString.append(weekdays.get(6));
		}

		mDaysValues.setText(daysString.toString());
	}
}
