/*
 * Shows the user's added devices in a vertical RecyclerView, with a footer for the app name and
 * version and a report-problem link that opens an email chooser. Callers push data in through
 * updateAddedDevices and setAvailableDevices, and the DeviceListAdapter reads both lists.
 * updateAddedDevices restarts the status scanner, which calls back into updateListItem to change
 * each row's availability on the UI thread. Swiping a row asks for confirmation, then removes the
 * device and posts a DeleteAddedDeviceEvent on the EventBus. The scanner is stopped and unobserved
 * before each restart, before a deletion and when the view leaves the window.
 */
package com.selvitia.wrapper.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.models.ScannedDeviceInfo;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.status.DeviceStatusScannerImpl;
import com.selvitia.module.business.scanner.status.callbacks.DeviceStatusObserver;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.wrapper.R;
import com.selvitia.wrapper.adapter.DeviceListAdapter;
import com.selvitia.wrapper.event.DeleteAddedDeviceEvent;
import com.selvitia.wrapper.event.RefreshDeviceListEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceSelectView extends RelativeLayout implements DeviceStatusObserver {

    private static final String TAG = LogUtils.makeLogTag(DeviceSelectView.class);

    @BindView(R.id.device_select_recyclerView)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.device_select_information_company)
    protected TextView mBrandCompany;

    @BindView(R.id.device_select_information_version)
    protected TextView mVersionTextView;

    @BindView(R.id.device_select_no_devices_added)
    protected TextView mEmptyView;

    /**
     * Filled by setupBuildInfo from the package info, and used in the footer text and the support
     * email. They stay null and 0 if the package lookup fails.
     */
    private String mVersionName;
    private int mVersionCode;

    private Context mContext;

    private View mRootView;

    private DeviceListAdapter mSimpleRecyclerViewAdapter;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Also handed to the adapter. updateAddedDevices replaces it by reference, and each device's
     * index in this list is the index the scanner reports back to updateListItem.
     */
    private List<VolutionDevice> mAddedVolutionDevices = new ArrayList<>();

    /**
     * Latest scan results, passed to the adapter and to every scanner start call.
     */
    private List<ScannedDeviceInfo> mAvailableDevices = new ArrayList<>();

    private DeviceStatusScannerImpl mDeviceStatusScanner;

    public DeviceSelectView (Context context) {
        super(context);

        init(context);
    }

    public DeviceSelectView (Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DeviceSelectView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Shows the empty text only when the adapter has zero rows. Nothing in this view calls it, so
     * the text changes only when a caller invokes it after the list changes.
     */
    public void updateEmptyView() {
        if (mEmptyView != null) {
            if (mSimpleRecyclerViewAdapter.getItemCount() < 1) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The order matters: binding must follow inflation so the fields are set, build info must be
     * read before the footer prints the version, and the layout manager is set before the adapter.
     */
    public void init(Context context) {

        this.mContext = context;

        // Inflated without a parent and then added by hand, so the layout's root becomes a single
        // child of this view.
        mRootView = inflate(mContext, R.layout.device_select_view, null);

        ButterKnife.bind(this, mRootView);

        addView(mRootView);

        setupBuildInfo();

        setupBottomInformation();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        setupRecyclerView();
    }

    private void setupBottomInformation() {

        if (mBrandCompany != null) {
            mBrandCompany.setText(getResources().getString(R.string.app_name));
        }

        mVersionTextView.setText(getResources().getString(R.string.device_select_information_version_text) + " " + mVersionName);
    }

    /**
     * Rebuilds the adapter and swipe helper on every size change, using whatever the two list
     * fields hold at that moment.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {

        setupRecyclerView();

        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
    }

    /**
     * Builds a fresh adapter over the current lists, so the rows are taken from the lists again
     * rather than from any earlier adapter.
     */
    private void setupRecyclerView() {

        mRecyclerView.setHasFixedSize(true);

        mSimpleRecyclerViewAdapter = new DeviceListAdapter(mContext, mAddedVolutionDevices, mAvailableDevices);

        mRecyclerView.setAdapter(mSimpleRecyclerViewAdapter);

        // Drag flags are 0 and onMove returns false, so rows can be swiped left or right but not
        // reordered.
        ItemTouchHelper.SimpleCallback mSimpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                confirmSwipeToDelete(viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }
        };

        // Detaches the previous helper so that repeated setup never leaves two helpers handling
        // swipes on one RecyclerView.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = new ItemTouchHelper(mSimpleCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void confirmSwipeToDelete(RecyclerView.ViewHolder holder) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(R.string.are_you_sure_you_want_to_delete_device);

        builder.setPositiveButton(R.string.simple_yes, (dialog, id) -> {
            // A position of -1 means the holder is no longer bound to a row, and in that case
            // nothing is deleted.
            if (holder.getAdapterPosition() >= 0) {

                // The scanner was started with per-index positions, which shift once a device is
                // removed. It is not restarted here.
                clearDeviceStatusScanner();

                VolutionDevice deletedDevice = mAddedVolutionDevices.remove(holder.getAdapterPosition());

                EventBus.getDefault().post(new DeleteAddedDeviceEvent(deletedDevice));

                mSimpleRecyclerViewAdapter.removeItem(holder.getAdapterPosition());
            }
        });

        // A swiped row has already slid out of view, so answering no posts a refresh event to
        // bring the row back.
        builder.setNegativeButton(R.string.simple_no, (dialog, id) -> {
            EventBus.getDefault().post(new RefreshDeviceListEvent());
            dialog.dismiss();
        });

        // The dialog can be closed only with one of its buttons, so a swiped row is never left
        // hidden without a choice.
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // getButton returns the buttons only after show(), so the styling has to come after it.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setBackgroundColor(getResources().getColor(R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(R.color.dialog_btn_text_color));

        negativeButton.setBackgroundColor(getResources().getColor(R.color.dialog_btn_bg));
        negativeButton.setTextColor(getResources().getColor(R.color.dialog_btn_text_color));
    }

    @OnClick(R.id.device_select_information_report_frame)
    public void reportProblem() {

        Intent reportProblemIntent = new Intent(Intent.ACTION_SENDTO);

        // Using ACTION_SENDTO with this URI from resources limits the chooser to apps that handle
        // that scheme.
        reportProblemIntent.setData(Uri.parse(getResources().getString(R.string.brand_support_mail)));

        // The format string receives the version code first and the name second. For example, code
        // 42 and name "2.1" fill its two placeholders in that order.
        reportProblemIntent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), getResources().getString(R.string.brand_support_mail_subject), mVersionCode, mVersionName));

        try {
            mContext.startActivity(Intent.createChooser(reportProblemIntent, getResources().getString(R.string.send_email_using)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, getResources().getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();
            Log.e("DeviceSelectView", "reportProblem", ex);
        }
    }

    /**
     * Ignores a null list, or a call made before the adapter exists. Otherwise it stores the list,
     * restarts the scanner over it and then updates the adapter.
     */
    public void updateAddedDevices(List<VolutionDevice> volutionDevices) {

        if (volutionDevices != null && mSimpleRecyclerViewAdapter != null) {

            mAddedVolutionDevices = volutionDevices;

            setupDeviceStatusScanner();

            mSimpleRecyclerViewAdapter.updateAddedDevices(volutionDevices);
        }
    }

    /**
     * Stops any previous scanner, takes the scanner from the business module singleton, registers
     * this view and starts it once per device. For example, three devices start with indices 0, 1
     * and 2, and those indices come back to updateListItem as adapter positions.
     */
    public void setupDeviceStatusScanner(){

        clearDeviceStatusScanner();

        mDeviceStatusScanner = VolutionBusinessModule.getInstance().getVolutionComponentsManager().getDeviceStatusScanner();

        mDeviceStatusScanner.registerObserver(this);

        for (int index = 0; index < mAddedVolutionDevices.size(); index++) {

            VolutionDevice newVolutionDevice = mAddedVolutionDevices.get(index);

            mDeviceStatusScanner.start(mAvailableDevices, newVolutionDevice, index);
        }
    }

    /**
     * A null list is ignored. The new list is also used by the next setupDeviceStatusScanner call.
     */
    public void setAvailableDevices(List<ScannedDeviceInfo> availableDevices) {

        if (availableDevices != null && mSimpleRecyclerViewAdapter != null) {

            mAvailableDevices = availableDevices;

            mSimpleRecyclerViewAdapter.setAvailableDevices(availableDevices);
        }
    }

    /**
     * Scanner callbacks are moved onto the UI thread through the Activity context. A row is
     * redrawn only when its availability actually flips, so an available device that reports
     * success again causes no notify.
     */
    @Override
    public void updateListItem(VolutionDevice device, int index, boolean success) {

        if (mSimpleRecyclerViewAdapter != null && mContext != null) {
            ((Activity) mContext).runOnUiThread(() -> {

                if (device.isDeviceAvailable() != success) {
                    device.setDeviceAvailable(success);
                    mSimpleRecyclerViewAdapter.notifyItemChanged(index);
                }
            });
        }
    }

    /**
     * Does nothing before the first scanner setup. The field is not cleared, so later calls stop
     * the same scanner again.
     */
    public void clearDeviceStatusScanner() {
        if (mDeviceStatusScanner != null) {
            mDeviceStatusScanner.removeObserver(this);

            mDeviceStatusScanner.stop();
        }
    }

    /**
     * Stops the scanner callbacks once the view is removed from the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        clearDeviceStatusScanner();
    }

    private void setupBuildInfo() {

        PackageInfo packageInfo = getPackageInfo();

        if (packageInfo != null) {
            mVersionName = packageInfo.versionName;
            mVersionCode = packageInfo.versionCode;
        }
    }

    /**
     * Casts the context to an Activity and asks for the application's own package with no flags.
     * It returns null if the name is not found.
     */
    private PackageInfo getPackageInfo() {

        PackageInfo packageInfo = null;

        try {
            packageInfo = ((Activity) getContext()).getApplication().getPackageManager()
                    .getPackageInfo(((Activity) getContext()).getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }
}
