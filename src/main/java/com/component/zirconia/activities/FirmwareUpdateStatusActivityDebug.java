/*
 * Debug screen that drives the firmware update one step at a time from buttons: send header, send
 * body, send apply and a status step. Each button logs its step and then calls the presenter after
 * a 500 ms delay. Progress arrives through updateProgress and resetProgress, and device status
 * snapshots through updateStatusInfo. Every log entry is inserted at the front of logBuilder and
 * the whole text is rewritten into a scrollable view, so the newest entry is on top.
 */
package com.component.zirconia.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.zirconia.R;
import com.component.mev.models.FirmwareUpdateStatus;
import com.component.zirconia.presenter.FirmwareUpdateStatusPresenterDebug;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(FirmwareUpdateStatusPresenterDebug.class)
public class FirmwareUpdateStatusActivityDebug extends BaseActivity<FirmwareUpdateStatusPresenterDebug> {

    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.progress_value)
    protected TextView mProgressValue;

    @BindView(R.id.send_header)
    protected TextView mSendHeaderBtn;

    @BindView(R.id.send_body)
    protected TextView mSendBody;

    @BindView(R.id.send_apply)
    protected TextView mSendApply;

    @BindView(R.id.read_status)
    protected TextView mReadStatus;

    @BindView(R.id.status_logs)
    protected TextView mStatusLogs;

    private int mProgress = 0;

    /**
     * Holds every log entry for the life of the screen, newest first; nothing here trims it.
     */
    StringBuilder logBuilder = new StringBuilder();

    public FirmwareUpdateStatusActivityDebug() {
        super(R.layout.firmware_update_status_activity_debug);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        if (header != null) {
            header.setVisibility(View.GONE);
        }

        mToolbar.setTitle(this.getString(R.string.TextSystemUpdate));
        mToolbar.setTitleTextColor(Color.WHITE);

        Drawable drawable = getResources().getDrawable(R.drawable.round_progressbar);
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(100);
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(drawable);

        // Lets the log TextView scroll by itself without an enclosing ScrollView.
        mStatusLogs.setMovementMethod(new ScrollingMovementMethod());
    }

    public void updateProgress(float progress) {
        // Same fraction-to-percent rule as the main status screen: 0.5 gives 50.
        mProgress = (int) (progress * 100.0f);
        mProgressBar.setProgress(mProgress);

        mProgressValue.setText(String.format(Locale.getDefault(), "%d%%", mProgress));
    }

    public void resetProgress() {
        mProgress = 0;
        mProgressBar.setProgress(mProgress);

        mProgressValue.setText(String.format(Locale.getDefault(), "%d%%", mProgress));
    }

    @OnClick(R.id.send_header)
    public void sendHeader() {
        updateStatus("Header sending");

        // Appends the map keys without clearing the list, so repeated taps add the keys again;
        // only the first element is sent.
        for (int item : sUpdateDeviceTypesMap.keySet()) {
            sUpdateDeviceTypes.add(item);
        }

        // The presenter is looked up again when the delay ends, because it may have been released
        // during the wait.
        new Handler().postDelayed(() -> {
            if (getPresenter() != null) {
                getPresenter().sendHeader(sUpdateDeviceTypes.get(0));
            }
        }, 500);
    }

    @OnClick(R.id.send_body)
    public void sendBody() {
        updateStatus("Body sending");

        new Handler().postDelayed(() -> {
            if (getPresenter() != null) {
                getPresenter().sendFWBodyFragment();
            }
        }, 500);
    }

    @OnClick(R.id.send_apply)
    public void sendApply() {
        updateStatus("Apply sending");

        new Handler().postDelayed(() -> {
            if (getPresenter() != null) {
                getPresenter().sendApply();
            }
        }, 500);
    }

    @OnClick(R.id.read_status)
    public void readStatus() {
        updateStatus("Read command sending");

        new Handler().postDelayed(() -> {
            if (getPresenter() != null) {
                // The log text says read, but the call made here is reconnectDevice.
                getPresenter().reconnectDevice();
            }
        }, 500);
    }

    /**
     * Formats one status snapshot: state code, current and expected block index and last error
     * code, framed by star lines.
     */
    public void updateStatusInfo(FirmwareUpdateStatus status) {
        int currentState = status.getCurrentState();
        int currentIndex = status.getCurrentBlockIndex();
        int expectedIndex = status.getExpectedBlockIndex();
        int errorCode = status.getLastErrorCode();

        StringBuilder builder = new StringBuilder();
        builder.append("************").append("\n");
        builder.append("Status Code: " + currentState).append("\n");
        builder.append("Current Index: " + currentIndex).append("\n");
        builder.append("Expected Index: " + expectedIndex).append("\n");
        builder.append("Last Error: " + errorCode).append("\n");
        builder.append("************").append("\n");

        // Inserting at index 0 keeps the newest block first, so the top of the view shows the
        // latest state.
        logBuilder.insert(0, builder);
        mStatusLogs.setText(logBuilder.toString());
    }

    /**
     * Logs a plain step message in the same framed format, also placed at the front.
     */
    public void updateStatus(String status) {
        StringBuilder builder = new StringBuilder();
        builder.append("************").append("\n");
        builder.append(status + "\n");
        builder.append("************").append("\n");

        logBuilder.insert(0, builder);
        mStatusLogs.setText(logBuilder.toString());
    }
}
