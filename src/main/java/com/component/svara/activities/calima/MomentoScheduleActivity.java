/*
 * Lists the Momento's active time slots from the shared Control store and edits one slot at a time
 * in an inline editor. A row click loads that slot into the editor. The add button instead picks
 * the lowest unused slot number, or reports the schedule full. Save and delete write the editor's
 * values to the unit under the edited slot number; they differ only in the active flag. On success
 * both ask the unit to read its slots again. The list is rebuilt only when EventSlotDataUpdate
 * arrives, so a change shows after that round of reads, not at once.
 */
package com.component.svara.activities.calima;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.component.svara.R;
import com.component.svara.acdeviceconnection.device.MomentoDevice;
import com.component.svara.acdeviceconnection.request.MomentoResponseSlotData;
import com.component.svara.activities.calima.momento.Control;
import com.component.svara.activities.calima.momento.EventSlotDataUpdate;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The Momento's week schedule: the active time slots read from the unit. A slot is added in the
 * first free slot number or changed in place; each is written to the unit and the slots are read
 * again.
 */
public class MomentoScheduleActivity extends CalimaBaseActivity<Object> {

    private static final String TAG = "MomentoScheduleActivity";

    /**
     * Checkbox ids in weekday-bit order: index 0 is Monday's box and bit 0, index 6 Sunday's box
     * and bit 6, so edit and save map boxes to bits by position.
     */
    private static final int[] DAY_VIEWS = {R.id.momento_schedule_monday, R.id.momento_schedule_tuesday,
            R.id.momento_schedule_wednesday, R.id.momento_schedule_thursday, R.id.momento_schedule_friday,
            R.id.momento_schedule_saturday, R.id.momento_schedule_sunday};

    /**
     * Snapshot of the slots shown, in the adapter's order, so a list position indexes the same
     * slot in both.
     */
    private final List<MomentoResponseSlotData> mSlots = new ArrayList<>();
    private ArrayAdapter<String> mSlotsAdapter;
    private View mEditor;
    /**
     * Slot number that save writes to. It is set by edit, which add also goes through.
     */
    private int mEditedSlot;

    {
        // Set in an instance initializer, so the flag holds before onCreate or any other lifecycle
        // method runs.
        mShouldUseEventBus = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.momento_schedule_activity, R.id.momento_schedule_root_frame);
        getCenterLogo().setVisibility(View.GONE);
        hideToolbarSettings();
        setupBackPressMomToolbar2();

        mSlotsAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_accent);
        ListView slotsView = findViewById(R.id.momento_schedule_slots);
        slotsView.setAdapter(mSlotsAdapter);
        // The row position indexes mSlots directly; this holds because showSlots fills mSlots and
        // the adapter in the same loop.
        slotsView.setOnItemClickListener((parent, view, position, id) -> edit(mSlots.get(position)));
        mEditor = findViewById(R.id.momento_schedule_editor);
        findViewById(R.id.momento_schedule_add_button).setOnClickListener(v -> add());
        findViewById(R.id.momento_schedule_save_button).setOnClickListener(v -> save(true));
        findViewById(R.id.momento_schedule_delete_button).setOnClickListener(v -> save(false));
        showSlots();
    }

    @Override
    public void onBackPressed() {
        onBackPressed3();
    }

    private static BaseDevice device() {
        return ACDeviceConnectionManager.getInstance().getDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSlotDataUpdate event) {
        // Delivered on the main thread, which the adapter and editor updates in showSlots need.
        showSlots();
    }

    private void showSlots() {
        mSlots.clear();
        // Copies the elements rather than keeping Control's list, so the rows stay tied to this
        // snapshot until the next update.
        mSlots.addAll(Control.getInstance().getControl());
        mSlotsAdapter.clear();
        for (MomentoResponseSlotData slot : mSlots) {
            mSlotsAdapter.add(describe(slot, getResources().getStringArray(R.array.momento_week_days)));
        }
        // Any open editor is closed, since its slot may have changed or gone.
        mEditor.setVisibility(View.GONE);
    }

    /**
     * The slot's days (bit 0 Monday to bit 6 Sunday) and its time, e.g. "Mon Tue 07:00-09:30".
     */
    static String describe(MomentoResponseSlotData slot, String[] dayNames) {
        StringBuilder text = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            // Example: weekdays 3 (bits 0 and 1) with 07:00 to 09:30 gives dayNames[0],
            // dayNames[1], then 07:00-09:30.
            if ((slot.getWeekdays() & (1 << day)) != 0) {
                text.append(dayNames[day]).append(' ');
            }
        }
        return text.append(String.format(Locale.ROOT, "%02d:%02d-%02d:%02d", slot.getStrHour(), slot.getStrMin(),
                slot.getEndHour(), slot.getEndMin())).toString();
    }

    /**
     * The lowest slot number of the unit that no active slot uses, or -1 when all are used.
     */
    static int firstFreeSlot(List<MomentoResponseSlotData> activeSlots, int numberOfSlots) {
        // Example: active slots numbered 0, 1 and 3 with 4 slots gives 2. With 0 slots the loop
        // never runs and -1 is returned.
        for (int number = 0; number < numberOfSlots; number++) {
            boolean used = false;
            for (MomentoResponseSlotData slot : activeSlots) {
                used |= slot.getSlotNum() == number;
            }
            if (!used) {
                return number;
            }
        }
        return -1;
    }

    /**
     * A slot runs from a valid start time to a later end time of the same day.
     */
    static boolean isValidTime(int startHour, int startMinute, int endHour, int endMinute) {
        // Compares minutes since midnight, so a slot cannot cross midnight. 07:00 to 09:30 is 420
        // < 570 and passes; 22:00 to 01:00 is 1320 > 60 and fails; equal times fail. The -1 that
        // number returns for unreadable text fails the range checks.
        return startHour >= 0 && startHour < 24 && endHour >= 0 && endHour < 24
                && startMinute >= 0 && startMinute < 60 && endMinute >= 0 && endMinute < 60
                && startHour * 60 + startMinute < endHour * 60 + endMinute;
    }

    private void add() {
        // A null count, as when the parameter has not been read, counts as no slots and ends in
        // the full message.
        Integer numberOfSlots = device().getParam(MomentoDevice.Param.NUMBER_OF_SLOTS.getName(), Integer.class);
        int free = firstFreeSlot(mSlots, numberOfSlots == null ? 0 : numberOfSlots);
        if (free < 0) {
            Toast.makeText(this, R.string.momento_schedule_full, Toast.LENGTH_SHORT).show();
            return;
        }
        MomentoResponseSlotData slot = new MomentoResponseSlotData();
        slot.setSlotNum((byte) free);
        edit(slot);
        // Must follow edit, which always shows the delete button. A slot not yet written has
        // nothing to delete.
        findViewById(R.id.momento_schedule_delete_button).setVisibility(View.GONE);
    }

    private void edit(MomentoResponseSlotData slot) {
        mEditedSlot = slot.getSlotNum();
        for (int day = 0; day < 7; day++) {
            ((CheckBox) findViewById(DAY_VIEWS[day])).setChecked((slot.getWeekdays() & (1 << day)) != 0);
        }
        setNumber(R.id.momento_schedule_start_hour, slot.getStrHour());
        setNumber(R.id.momento_schedule_start_minute, slot.getStrMin());
        setNumber(R.id.momento_schedule_end_hour, slot.getEndHour());
        setNumber(R.id.momento_schedule_end_minute, slot.getEndMin());
        findViewById(R.id.momento_schedule_delete_button).setVisibility(View.VISIBLE);
        mEditor.setVisibility(View.VISIBLE);
    }

    private void setNumber(int viewId, int value) {
        ((EditText) findViewById(viewId)).setText(String.valueOf(value));
    }

    private int number(int viewId) {
        try {
            // Empty or non-numeric text yields -1, which isValidTime rejects and save clamps to 0.
            return Integer.parseInt(((EditText) findViewById(viewId)).getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Writes the edited slot, active (save) or not (delete), then reads the slots again.
     */
    private void save(boolean active) {
        int weekdays = 0;
        for (int day = 0; day < 7; day++) {
            if (((CheckBox) findViewById(DAY_VIEWS[day])).isChecked()) {
                weekdays |= 1 << day;
            }
        }
        int startHour = number(R.id.momento_schedule_start_hour);
        int startMinute = number(R.id.momento_schedule_start_minute);
        int endHour = number(R.id.momento_schedule_end_hour);
        int endMinute = number(R.id.momento_schedule_end_minute);
        // Delete skips these checks, so a slot can be cleared whatever the editor holds.
        if (active && (weekdays == 0 || !isValidTime(startHour, startMinute, endHour, endMinute))) {
            Toast.makeText(this, R.string.momento_schedule_invalid_slot, Toast.LENGTH_SHORT).show();
            return;
        }
        BaseDevice device = device();
        device.setParam(MomentoDevice.Param.SLOT_DATA_SLOTNUM.getName(), (byte) mEditedSlot);
        device.setParam(MomentoDevice.Param.SLOT_DATA_ACTIVE.getName(), (byte) (active ? 1 : 0));
        device.setParam(MomentoDevice.Param.SLOT_DATA_WEEKDAYS.getName(), (byte) weekdays);
        // Math.max turns the -1 of unreadable fields into 0. This matters only for delete, since
        // save has already rejected such values.
        device.setParam(MomentoDevice.Param.SLOT_DATA_STARTHOUR.getName(), (byte) Math.max(startHour, 0));
        device.setParam(MomentoDevice.Param.SLOT_DATA_STARTMIN.getName(), (byte) Math.max(startMinute, 0));
        device.setParam(MomentoDevice.Param.SLOT_DATA_ENDHOUR.getName(), (byte) Math.max(endHour, 0));
        // The end minute travels under SLOT_DATA_VISIBLE, as the unit's slot reads store it.
        device.setParam(MomentoDevice.Param.SLOT_DATA_VISIBLE.getName(), (byte) Math.max(endMinute, 0));
        // The update request is staged and written only inside the success callback of the slot
        // write, so it never runs after a failed write.
        device.programParams()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // A pending slot update reads all slots again; EventSlotDataUpdate follows.
                    device.setParam(MomentoDevice.Param.SLOT_DATA_UPDATE.getName(), (byte) 1);
                    device.programParams().subscribe(done -> { }, throwable -> Log.e(TAG, "Slot read", throwable));
                }, throwable -> Log.e(TAG, "Slot write", throwable));
        // The editor closes at once, before the write completes. A failure is only logged, and the
        // list keeps its old rows.
        mEditor.setVisibility(View.GONE);
    }
}
