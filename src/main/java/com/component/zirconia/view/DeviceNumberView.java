/*
 * A numbered badge made of an image with a number drawn as text, whose look changes with the
 * uploading state.
 */
package com.component.zirconia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;

import java.util.Locale;

public class DeviceNumberView extends RelativeLayout {

    @BindView(R.id.image)
    protected ImageView mImageView;

    @BindView(R.id.text)
    protected TextView mTextView;

    public DeviceNumberView(Context context) {
        super(context);
        View view = inflate(context, R.layout.device_number, this);
        ButterKnife.bind(this, view);
    }

    public void updateUploadingState(boolean isUploading) {
        // Uploading enables the image and turns the text black; otherwise the image is disabled
        // and the text is white.
        mImageView.setEnabled(isUploading);
        mTextView.setTextColor(isUploading ? Color.BLACK : Color.WHITE);
    }

    public void setDeviceNumber(int number) {
        // Formatted with the default locale, so the digits follow the device's number style.
        mTextView.setText(String.format(Locale.getDefault(), "%d", number));
    }
}
