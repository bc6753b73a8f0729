/*
 * Start screen for connecting a device. It reads device-type flags from SharedPreferencesManager
 * and shows a picture for the first flag that matches: sky, then zirconia, then MEV, else a
 * default. The connect button clears the calima flag and opens the add-device activity of the
 * second registered component. An OK result marks the start screen closed, opens the device list,
 * passes the result back and finishes.
 */
package com.selvitia.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.BaseActivity;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.ScreenUtils;
import com.selvitia.wrapper.R;

import pl.droidsonroids.gif.GifImageView;

public class ConnectionActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(ConnectionActivity.class);

    ImageView image;
    GifImageView recoveredGifImageView;

    public ConnectionActivity() {
        super(R.layout.connection_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flags are read once in onCreate. The if chain takes the first true flag, so
        // isFCUDevice matters only when the zirconia flag is set.
        boolean isSkyDevice =  SharedPreferencesManager.getInstance().isDeviceTypeSky();

        boolean isZrcoaDevice =  SharedPreferencesManager.getInstance().isDeviceTypeZirconia();

        boolean isFCUDevice =  SharedPreferencesManager.getInstance().isDeviceTypeZirconiaFCU();

        boolean isMev =  SharedPreferencesManager.getInstance().isDeviceTypeMev();

         image = (ImageView) findViewById(R.id.connectionImage);
         recoveredGifImageView = (GifImageView) findViewById(R.id.recoveredGifImageView);

        if(isSkyDevice){

            image.setImageResource(R.drawable.sky_connect);
            // For sky, the static image is hidden and the animated view is centred at its natural
            // size.
            image.setVisibility(View.GONE);

            recoveredGifImageView.setBackgroundResource(R.drawable.sky_icon_gif);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 设置居中布局到ImageView控件上
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            recoveredGifImageView.setLayoutParams(layoutParams);

        }else if(isZrcoaDevice){
           image.setVisibility(View.GONE);
           // The zirconia branch shows the FCU animation when the FCU flag is set, else the other
           // zirconia animation.
           recoveredGifImageView.setBackgroundResource( isFCUDevice ? R.drawable.fcu_connections : R.drawable.mzcu_connections);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 设置居中布局到ImageView控件上
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            recoveredGifImageView.setLayoutParams(layoutParams);
        }else if(isMev){
            image.setVisibility(View.GONE);
            recoveredGifImageView.setBackgroundResource(  R.drawable.mev_connection);
            // MEV uses a fixed 200 dp square, converted to pixels so it keeps the same physical
            // size at any screen density.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) ScreenUtils.convertDpToPixel(getResources(), 200),
                    (int) ScreenUtils.convertDpToPixel(getResources(), 200)
                    );
            // 设置居中布局到ImageView控件上
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            recoveredGifImageView.setLayoutParams(layoutParams);
        }else {

            // In the default case only the static image is set; the animated view keeps its layout
            // settings.
            image.setImageResource(R.drawable.mom_connection);
        }

        setOnClickListener(R.id.connectBtn, view -> startConnection());
    }

    private void startConnection() {

        SharedPreferencesManager.getInstance().setDeviceTypeCalima(false);

        VolutionComponent component =
                VolutionBusinessModule.getInstance().getVolutionComponentsManager().getVolutionComponents().get(1);
        Intent intent = new Intent(this, component.getAddDeviceActivity());

        // Request code 0 is the one onActivityResult checks.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                SharedPreferencesManager.getInstance().setStartScreenClosed(true);
                startActivity(DeviceListActivity.class);
                // Passes RESULT_OK back to whatever started this screen before it closes.
                setResult(resultCode);
                finish();
            }
        }
    }
}
