package com.component.kinetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.component.kinetic.activity.AddMagnaActivity;
import com.component.kinetic.api.WiFiDeviceApiAdapter;
import com.component.kinetic.api.MagnaSdkAdapter;
import com.component.kinetic.api.WiFiDeviceConnectionProvider;
import com.component.kinetic.magnasdk.MagnaEnum;
import com.component.kinetic.magnasdk.StandInMagnaUnit;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.wrapper.AppDriver;
import com.selvitia.wrapper.activity.DeviceListActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Installing a Kinetic unit from the product choice, with the stand-in unit on a loopback address. */
@RunWith(RobolectricTestRunner.class)
public class KineticInstallTest {

    private AppDriver mApp;

    /**
     * A fresh process for the Magna SDK: another test's screens may have left its process-wide
     * adapter bound to that test's app, which this test's app cannot unbind.
     */
    @Before
    public void freshSdk() throws ReflectiveOperationException {
        Field instance = MagnaSdkAdapter.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void leave() {
        mApp.close();
        KineticDatabaseStorage storage = KineticDatabaseStorage.getInstance(RuntimeEnvironment.getApplication());
        for (VolutionDevice device : storage.readAddedDevices()) {
            storage.deleteAddedDevice(device.getId(), () -> { }, error -> { });
        }
        StandInMagnaUnit.putInRange(RuntimeEnvironment.getApplication(), false);
    }

    /** Opens the wizard (past the phone's missing-Play-services notice) and types the key. */
    private void openWizardAndConnect(String units, String key) {
        mApp = AppDriver.launch(units);
        mApp.tap("startButton");
        mApp.tap("Kinetic");
        mApp.tap("OK");
        assertTrue(mApp.current() instanceof AddMagnaActivity);
        mApp.type("securityKeyEditText", key);
        mApp.tap("connect");
    }

    /** Waits (up to 10 s) until a view with that id or text shows, and gives its text. */
    private String await(String idOrText) {
        for (int i = 0; ; i++) {
            try {
                return String.valueOf(((TextView) mApp.view(idOrText)).getText());
            } catch (AppDriver.StepError e) {
                if (i == 100) throw new AssertionError(e.getMessage() + "\n" + mApp.screen());
                mApp.waitSeconds(0.1);
            }
        }
    }

    /** Waits (up to 10 s), as a user would, until the wizard has connected and named the unit. */
    private void awaitUnitNamed() {
        for (int i = 0; i < 100 && StandInMagnaUnit.current().setting("dname") == null; i++) {
            mApp.waitSeconds(0.1);
        }
    }

    /** From the name screen: Next, the Wi-Fi settings, Next, then one tap on Ready until "All done" shows. */
    private void sendWifiSettingsAndTapReady() {
        mApp.tap("nextButton");
        await("SSIDEditText");
        awaitUnitNamed();
        mApp.type("SSIDEditText", "HomeNet");
        mApp.type("passwordEditText", "secret99");
        mApp.tap("nextButton");
        await("readyButton");
        mApp.waitSeconds(3.5); // the app cleared its unit list; the scanner's next search (every 3 s) finds it again
        mApp.tap("readyButton");
        await("okButton");
    }

    @Test
    public void typedKeyNameAndWifiSettingsInstallTheUnitWhichTheListShowsAvailable() {
        openWizardAndConnect("magna", StandInMagnaUnit.SECURITY_KEY);
        assertEquals(StandInMagnaUnit.DISPLAY_NAME, await("deviceName"));
        mApp.type("deviceName", "Hall unit");
        sendWifiSettingsAndTapReady();
        mApp.tap("okButton");

        assertTrue(mApp.current() instanceof DeviceListActivity);
        assertEquals("Hall unit", await("device_select_item_name"));
        await("Available");
        StandInMagnaUnit unit = StandInMagnaUnit.current();
        assertEquals("Hall unit", unit.setting("dname"));
        assertEquals("HomeNet", unit.setting("lanid"));
        assertEquals("secret99", unit.setting("lanpw"));
        assertEquals("WPA-PSK", unit.setting("lans"));
        assertEquals("4", unit.setting("netmode"));
    }

    @Test
    public void anOpenNetworkIsWrittenWithItsSsidAlone() {
        openWizardAndConnect("magna", StandInMagnaUnit.SECURITY_KEY);
        await("deviceName");
        mApp.tap("nextButton");
        await("SSIDEditText");
        awaitUnitNamed();
        mApp.tap("Open");
        mApp.type("SSIDEditText", "CafeNet");
        mApp.tap("nextButton");
        await("readyButton");
        StandInMagnaUnit unit = StandInMagnaUnit.current();
        assertEquals("CafeNet", unit.setting("lanid"));
        assertEquals("OPEN", unit.setting("lans"));
        assertEquals("", unit.setting("lanpw"));
    }

    @Test
    public void whenTheUnitIsGoneTheWifiSettingsAreNotSentAndTheScreenStaysForAnotherTry() {
        openWizardAndConnect("magna", StandInMagnaUnit.SECURITY_KEY);
        await("deviceName");
        mApp.tap("nextButton");
        await("SSIDEditText");
        StandInMagnaUnit unit = StandInMagnaUnit.current();
        WiFiDeviceApiAdapter sdk = (WiFiDeviceApiAdapter) WiFiDeviceConnectionProvider.getDeviceAPI();
        awaitUnitNamed();
        unit.close();
        // while the user types, the app sees its session end
        for (int i = 0; i < 100 && sdk.getMagnaDeviceState() != MagnaEnum.SocketState.Disconnected; i++) {
            mApp.waitSeconds(0.1);
        }
        mApp.type("SSIDEditText", "HomeNet");
        mApp.type("passwordEditText", "secret99");
        mApp.tap("nextButton");
        FragmentManager fragments = ((FragmentActivity) mApp.current()).getSupportFragmentManager();
        for (int i = 0; i < 50 && fragments.findFragmentByTag("ProgressDialogFragment") != null; i++) {
            mApp.waitSeconds(0.1);
        }
        assertNull(fragments.findFragmentByTag("ProgressDialogFragment"));
        assertEquals("HomeNet", await("SSIDEditText"));
        assertNull(unit.setting("lanid"));
    }

    @Test
    public void aWrongKeyShowsTheWrongKeyMessageAndTheRightKeyThenInstallsWithOneReady() {
        openWizardAndConnect("magna", "not-the-key");
        assertTrue(await("errorMessageTextView").startsWith("The security key is not correct"));
        assertTrue(mApp.current() instanceof AddMagnaActivity);

        // the right key then installs the unit with one Ready (the failed session spoils none after it)
        mApp.type("securityKeyEditText", StandInMagnaUnit.SECURITY_KEY);
        mApp.tap("connect");
        await("deviceName");
        sendWifiSettingsAndTapReady();
    }

    @Test
    public void withNoUnitRunningTheSearchScreenShows() {
        openWizardAndConnect("", StandInMagnaUnit.SECURITY_KEY);
        await("Searching for your unit");
        await("openSettings");
    }

    @Test
    public void anEmptyKeyIsRefusedAndAnEmptyNameListsTheUnitByItsId() {
        openWizardAndConnect("magna", "");
        assertEquals("Enter the security key.", await("errorMessageTextView"));

        mApp.type("securityKeyEditText", StandInMagnaUnit.SECURITY_KEY);
        mApp.tap("connect");
        await("deviceName");
        mApp.type("deviceName", "  ");
        mApp.tap("nextButton");
        await("skipButton");
        mApp.tap("skipButton");
        mApp.tap("okButton");
        assertEquals(StandInMagnaUnit.DEVICE_ID, await("device_select_item_name"));
        assertEquals("", KineticDatabaseStorage.getInstance(mApp.current()).readAddedDevices().get(0).getDisplayName());
    }
}
