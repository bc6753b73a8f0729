/*
 * Shows a product picker and, when an OpenProductEvent arrives on the default EventBus, writes the
 * chosen device type into the SharedPreferencesManager singleton and launches that product's setup
 * screen. onCreate fills the picker with four labels. The subscriber is registered only between
 * onResume and onPause, so picks are delivered only while the activity is in the foreground. Setup
 * screens started with request code 0 that return RESULT_OK mark the start screen as closed, open
 * DeviceListActivity and finish this activity, passing the result back to its caller.
 */
package com.selvitia.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.kinetic.activity.AddMagnaActivity;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.utils.BaseActivity;
import com.selvitia.utils.utils.LogUtils;
import com.selvitia.wrapper.R;
import com.selvitia.wrapper.event.OpenProductEvent;
import com.selvitia.wrapper.view.ProductSelectView;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectMomentoActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(SelectMomentoActivity.class);

    @BindView(R.id.product_select_view) protected ProductSelectView mProductSelectView;

    public SelectMomentoActivity(){
        super(R.layout.select_momento_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        // The switch in startProductSetup maps positions 0 to 3 to setups in the same order as
        // these labels, so reordering the list means reordering the cases too.
        List<String> productsList = Arrays.asList("Svara", getString(R.string.skyFanName), "Kinetic", getString(R.string.mevFanName));

        mProductSelectView.updateProductList(productsList);
    }

    @Override
    protected void onResume() {
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a repeated onResume without a matching onPause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so no event reaches a paused activity.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void openProduct(OpenProductEvent event) {
        startProductSetup(event.getPosition());
    }

    /**
     * Positions 4 and 5 both start the Zirconia setup, with the FCU flag set to true and false
     * respectively; any other value does nothing.
     */
    private void startProductSetup(int position) {
        switch (position) {
            case 0:startCalimaSetup();break;
            case 1:startSkySetup();break;
            case 2:startKineticSetup();break;
            case 3:startMEVSetup();break;
            case 4:startZirconiaSetup(true);break;
            case 5:startZirconiaSetup(false);break;
            default:
                break;
        }
    }

    private void startCalimaSetup() {
        SharedPreferencesManager.getInstance().setDeviceTypeCalima(true);

        SharedPreferencesManager.getInstance().setDeviceTypeMev(false);
        // Numeric device type 0; the Sky setup writes 2 and the Kinetic setup writes 1.
        SharedPreferencesManager.getInstance().setDeviceType(0);
        SharedPreferencesManager.getInstance().setDeviceTypeSky(false);
        SharedPreferencesManager.getInstance().setDeviceTypeZirconia(false);

        // Launches the add-device screen of the component at index 1 with request code 0, so a
        // successful result is handled in onActivityResult.
        startActivityForResult(VolutionBusinessModule
                .getInstance()
                .getVolutionComponentsManager()
                .getVolutionComponents().get(1).getAddDeviceActivity(), 0);

    }

    private void startMomentoSetup() {
        SharedPreferencesManager.getInstance().setDeviceTypeSky(false);
        SharedPreferencesManager.getInstance().setDeviceType(1);
        startActivity(new Intent(getApplicationContext(), ConnectionActivity.class));
    }

    /**
     * Only the Sky flag and the numeric type are written, so the other type flags keep whatever an
     * earlier pick left. It is started without a request code, so its outcome never reaches
     * onActivityResult and this screen stays open.
     */
    private void startKineticSetup() {
        SharedPreferencesManager.getInstance().setDeviceTypeSky(false);
        SharedPreferencesManager.getInstance().setDeviceType(1);
        startActivity(new Intent(getApplicationContext(), AddMagnaActivity.class));
    }

    /**
     * Resets every other type flag and sets only MEV; setDeviceType is not called, so the numeric
     * type keeps its previous value.
     */
    private void startMEVSetup() {
        SharedPreferencesManager.getInstance().setDeviceTypeCalima(false);
        SharedPreferencesManager.getInstance().setDeviceTypeSky(false);
        SharedPreferencesManager.getInstance().setDeviceTypeZirconia(false);
        SharedPreferencesManager.getInstance().setDeviceTypeMev(true);
        SharedPreferencesManager.getInstance().setDeviceTypeZirconia(false);
        SharedPreferencesManager.getInstance().setDeviceTypeZirconiaFCU(false);
        startActivityForResult(new Intent(getApplicationContext(), ConnectionActivity.class),0);
    }

    private void startSkySetup() {
        SharedPreferencesManager.getInstance().setDeviceTypeSky(true);
        SharedPreferencesManager.getInstance().setDeviceTypeZirconia(false);
        SharedPreferencesManager.getInstance().setDeviceTypeCalima(false);
        SharedPreferencesManager.getInstance().setDeviceTypeMev(false);

        SharedPreferencesManager.getInstance().setDeviceType(2);

        startActivityForResult(new Intent(getApplicationContext(), ConnectionActivity.class), 0);

    }

    /**
     * pisMZCU is stored as the ZirconiaFCU flag: position 4 passes true and position 5 passes
     * false.
     */
    private void startZirconiaSetup(boolean pisMZCU) {
        SharedPreferencesManager.getInstance().setDeviceTypeSky(false);
        SharedPreferencesManager.getInstance().setDeviceTypeCalima(false);
        SharedPreferencesManager.getInstance().setDeviceTypeMev(false);
        SharedPreferencesManager.getInstance().setDeviceTypeZirconia(true);
        SharedPreferencesManager.getInstance().setDeviceTypeZirconiaFCU(pisMZCU);

        startActivityForResult(new Intent(getApplicationContext(), ConnectionActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every startActivityForResult call here uses request code 0, so this branch covers all of
        // them.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                SharedPreferencesManager.getInstance().setStartScreenClosed(true);
                startActivity(DeviceListActivity.class);
                setResult(resultCode);
                finish();
            }
        }
    }
}
