/*
 * Screen that shows one button per registered component, labelled with that component's brand
 * name. Tapping a button opens that component's add-device activity for a result, except for
 * device type 1. Whatever result comes back under request code 0 is passed to the caller, and the
 * screen closes.
 */
package com.selvitia.wrapper.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.utils.BaseActivity;
import com.selvitia.utils.utils.ConnectionUtils;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.utils.utils.SDKResourceHelper;
import com.selvitia.wrapper.R;

import java.util.List;

public class SelectDeviceTypeActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(SelectDeviceTypeActivity.class);

    @BindView(R.id.selectDeviceTypeLayout)
    protected LinearLayout selectDeviceTypeLayout;

    public SelectDeviceTypeActivity() {
        super(R.layout.activity_select_device_type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        Drawable drawable = SDKResourceHelper.getDrawable(this, R.drawable.cancel);
        drawable.setColorFilter(SDKResourceHelper.getColor(this, R.color.global_tint_color), PorterDuff.Mode.SRC_ATOP);
        setupToolbar(drawable, v -> onBackPressed());

        List<VolutionComponent> components = VolutionBusinessModule.getInstance().getVolutionComponentsManager().getVolutionComponents();
        for (VolutionComponent component : components) {
            addVolutionButtonToContainer(component);
        }
    }

    private void addVolutionButtonToContainer(VolutionComponent component) {
        // The button is sized after addView, because it was inflated without a parent and gets its
        // LinearLayout params only when it is added.
        Button button = (Button) setupVolutionButton(component);
        selectDeviceTypeLayout.addView(button);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = (int) getResources().getDimension(R.dimen.volution_button_width);
        layoutParams.height = (int) getResources().getDimension(R.dimen.volution_button_height);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.volution_button_margin_top_bottom);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.volution_button_margin_top_bottom);
        button.setLayoutParams(layoutParams);
    }

    private View setupVolutionButton(VolutionComponent component) {
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        View addVolutionDeviceView = layoutInflater.inflate(R.layout.volution_button, null);
        // The returned Button is added straight to the container, so it must be the root of its
        // layout; addView rejects a view that already has a parent.
        Button button = (Button) addVolutionDeviceView.findViewById(R.id.volutionButton);
        button.setText(getString(component.getBrandNameResource()));
        button.setOnClickListener(v -> addDevice(component));
        return button;
    }

    private void addDevice(VolutionComponent component) {

        // Device type 1 is not added from this screen
        if (component.getDeviceType() != 1) {
            // Buttons for type 1 components appear but do nothing when tapped.
            startActivityForResult(component.getAddDeviceActivity(), 0);
        }
    }


    private void handleWiFiDeviceSelection(VolutionComponent component) {
        // Opens the add-device screen only when Wi-Fi is available; otherwise it shows an alert
        // and starts nothing.
        boolean isWifiEnabled = ConnectionUtils.isWiFiAvailable(getApplicationContext());
        if (isWifiEnabled)
            startActivityForResult(component.getAddDeviceActivity(), 0);
        else
            showNoConnectionAlertDialog(R.string.wifi_disabled_alertview_title, R.string.wifi_disabled_alertview_message);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // Any result code, including a cancel, is passed back, and this screen always closes.
            setResult(resultCode);
            finish();
        }
    }
}
