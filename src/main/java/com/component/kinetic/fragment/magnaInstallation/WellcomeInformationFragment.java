/*
 * Shows a full-screen white dialog with a scanning animation, a button that opens the system Wi-Fi
 * settings and a tinted cancel icon. onCreateView inflates the layout and stores the animation
 * view, which onStart and onStop then drive, so the animation runs only while the dialog is
 * started. onCreateDialog supplies the window that holds the view.
 */
package com.component.kinetic.fragment.magnaInstallation;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.view.ScanningForDeviceAnimation;
import com.selvitia.utils.BaseActivity;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;

public class WellcomeInformationFragment extends DialogFragment {
    public static final String TAG = LogUtils.makeLogTag(WellcomeInformationFragment.class);

    private ScanningForDeviceAnimation mScanningForDeviceAnimationView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magna_setup_step_wellcome_information, null);
        view.findViewById(R.id.openSettings).setOnClickListener(v -> BaseActivity.openWifiSettings(getActivity()));
        mScanningForDeviceAnimationView = view.findViewById(R.id.scanningView);
        setupToolbar(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mScanningForDeviceAnimationView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mScanningForDeviceAnimationView.stop();
    }

    private void setupToolbar(View view) {
        // Tints the cancel icon with the global tint colour; SRC_ATOP paints the colour only over
        // the icon's opaque pixels, keeping its shape.
        Drawable drawable = SDKResourceHelper.getDrawable(getActivity(), R.drawable.cancel);
        int color = SDKResourceHelper.getColor(getActivity(), R.color.global_tint_color);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ImageView imageView = view.findViewById(R.id.cancel);
        imageView.setImageDrawable(drawable);
        // Dismisses even after the state has been saved, where a plain dismiss would throw.
        imageView.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The translucent no-title theme drops the title bar. The white background and
        // match-parent layout below then make the dialog cover the whole screen.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }
}
