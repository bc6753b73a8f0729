/*
 * Lists devices in a vertical RecyclerView backed by a DeviceListAdapter and lets the user delete
 * one by swiping its row. The mAvailableDevices list is passed to the adapter at setup, and the
 * swipe handler reads that same list by adapter position, so the two must stay in step. A swipe
 * opens two confirmation dialogs in turn: only OK on the second posts a DeleteDeviceEvent with the
 * device address, while cancelling redraws the list. Callers update, remove or clear devices
 * through this view, which forwards the work to the adapter.
 */
package com.component.zirconia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.zirconia.adapters.DeviceListAdapter;
import com.component.mev.event.DeleteDeviceEvent;
import com.component.zirconia.models.DeviceItem;
import com.selvitia.utils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SlaveDevicesView extends RelativeLayout {

    /**
     * Log cat
     */
    private static final String LOG_TAG = LogUtils.makeLogTag(SlaveDevicesView.class);

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    private View mRootView;

    private DeviceListAdapter mSimpleRecyclerViewAdapter;

    /**
     * Available devices
     */
    private List<DeviceItem> mAvailableDevices = new ArrayList<>();
    private Context          mContext;

    public SlaveDevicesView(Context context) {
        super(context);
        init(context);
    }

    public SlaveDevicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlaveDevicesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        mRootView = inflate(context, R.layout.device_list_select_view, null);
        // The background colour is set in code on the inflated root.
        mRootView.setBackgroundColor(Color.parseColor("#f2eff2"));
        ButterKnife.bind(this, mRootView);
        addView(mRootView);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        setupRecyclerView();
    }

    public void clear() {
        mAvailableDevices.clear();
        // Empties the list handed to the adapter and then redraws; getAdapter is non-null here
        // because init has already run setupRecyclerView.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Setup list
     */
    private void setupRecyclerView() {
        // Not fixed size, since the list grows and shrinks as devices change.
        mRecyclerView.setHasFixedSize(false);
        mSimpleRecyclerViewAdapter = new DeviceListAdapter(mContext, mAvailableDevices);
        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);

        // No drag directions, and swipes allowed both left and right; onMove returns false, so
        // rows cannot be reordered.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is not removed here; deletion waits until both dialogs are confirmed.
                confirmSwipeToDelete(viewHolder);
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchHelperCallback);
        helper.attachToRecyclerView(mRecyclerView);

    }

    /**
     * confirm or cancel swipe to delete device
     *
     * @param viewHolder {@link RecyclerView.ViewHolder}
     */
    private void confirmSwipeToDelete(final RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(com.selvitia.wrapper.R.string.are_you_sure_you_want_to_delete_device);
        // Confirming the first dialog opens a second one, and the event is posted only from that
        // second dialog.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.TextResetSlave);
            builder.setPositiveButton(android.R.string.ok, (dialog1, which1) -> {
                // getAdapterPosition returns -1 when the row no longer has a known position, for
                // example after the data set changed while the dialog was open. In that case no
                // event is sent.
                if (viewHolder.getAdapterPosition() >= 0) {
                    int deviceAddr = mAvailableDevices.get(viewHolder.getAdapterPosition()).getDeviceAddr();
                    EventBus.getDefault().post(new DeleteDeviceEvent(deviceAddr));
                }
                dialog1.dismiss();
            });
            // Non-cancelable, so this dialog closes only through its OK button.
            builder.setCancelable(false);
            AlertDialog dialog1 = builder.create();
            dialog1.show();
            // Dialog buttons exist only after show, so styling has to happen after it.
            Button btnOk = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
            btnOk.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
            btnOk.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        });
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            // A swiped row stays hidden until the adapter is notified, so this redraw brings the
            // row back when the user cancels.
            mSimpleRecyclerViewAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        // Cancelling must go through the button, because that is the path that restores the swiped
        // row.
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button btnYes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNo = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnYes.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        btnYes.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
        btnNo.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        btnNo.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }

    public void updateDeviceList(DeviceItem deviceItem) {
        if (mSimpleRecyclerViewAdapter != null) {
            mSimpleRecyclerViewAdapter.updateDeviceList(deviceItem);
        }
    }

    /**
     * Returns the live list, not a copy; getDeviceList returns the same object.
     */
    public List<DeviceItem> getAvailableDevices() {
        return mAvailableDevices;
    }

    public void removeDevice(int nodeAddr) {
        if (mSimpleRecyclerViewAdapter != null) {
            // Removal is keyed by node address and handled inside the adapter.
            mSimpleRecyclerViewAdapter.removeItem(nodeAddr);
        }
    }

    public List<DeviceItem> getDeviceList() {
        return mAvailableDevices;
    }

    public void onViewUpdated() {
        // Redraws every row from the current list contents.
        mSimpleRecyclerViewAdapter.notifyDataSetChanged();
    }
}
