/*
 * Shows a device number over an image and switches both between an uploading look and an idle
 * look. The constructor inflates the device_number layout into this view, and ButterKnife then
 * binds the two child views.
 */
package com.component.mev.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.mev.R;

import java.util.Locale;

public class DeviceNumberView extends RelativeLayout {

    @BindView(R.id.image) protected ImageView mImageView;
    @BindView(R.id.text) protected TextView mTextView;

    public DeviceNumberView(final Context context) {
        super(context);

        View rootView = inflate(context, R.layout.device_number, this);
        ButterKnife.bind(this, rootView);
    }

    public void updateUploadingState(final boolean isUploading) {
        // While uploading, the image is enabled and the text is black; otherwise the image is
        // disabled and the text is white.
        mImageView.setEnabled(isUploading);
        mTextView.setTextColor(isUploading ? Color.BLACK : Color.WHITE);
    }

    public void setDeviceNumber(final int number) {
        // Formats with the default locale, so the digits follow the user's locale.
        mTextView.setText(String.format(Locale.getDefault(), "%d", number));
    }
}
