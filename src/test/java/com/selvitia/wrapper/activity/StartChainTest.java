/*
 * Launches the app through AppDriver and follows the start chain. The start screen has user-type
 * buttons that store a UserType in SharedPreferencesManager. They lead to the product choice,
 * whose entries open ConnectionActivity with device-type flags set. text reads the TextView found
 * by an id.
 */
package com.selvitia.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selvitia.module.business.enums.UserType;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: fresh start screen, user type buttons, product choice. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void freshStartShowsTheStartScreenWithAppAndCompanyNames() {
        AppDriver app = AppDriver.launch("");
        assertTrue(app.current() instanceof StartActivity);
        assertEquals("Welcome to Volution", text(app, "start_title"));
        assertTrue(text(app, "start_description").contains("Selvitia"));
    }

    @Test
    public void eachStartButtonStoresItsUserTypeAndOpensTheProductChoice() {
        AppDriver app = AppDriver.launch("");
        // The professional button should store COMMISSIONER. The start button, tapped after back,
        // should store END_USER.
        app.tap("professionalInstallationButton");
        assertTrue(app.current() instanceof SelectMomentoActivity);
        assertEquals(UserType.COMMISSIONER, SharedPreferencesManager.getInstance().getUserType());

        app.back();
        app.tap("startButton");
        assertTrue(app.current() instanceof SelectMomentoActivity);
        assertEquals(UserType.END_USER, SharedPreferencesManager.getInstance().getUserType());
    }

    @Test
    public void productChoiceListsFourProductsAndSetsTheFlagsOfTheOneTapped() {
        AppDriver app = AppDriver.launch("");
        app.tap("startButton");
        // Each product is looked up by its shown name.
        for (String product : new String[] {"Svara", "Svensa", "Kinetic", "MEV"}) {
            assertNotNull(app.view(product));
        }

        app.tap("Svensa");
        assertTrue(app.current() instanceof ConnectionActivity);
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        assertTrue(preferences.isDeviceTypeSky());
        // Choosing Svensa sets the sky flag and device type 2.
        assertEquals(Integer.valueOf(2), preferences.getDeviceType());
        // The connection screen's image view must have a background set.
        assertNotNull(app.view("recoveredGifImageView").getBackground());

        app.back();
        app.tap("MEV");
        assertTrue(app.current() instanceof ConnectionActivity);
        // Choosing MEV after Svensa sets the MEV flag and clears the sky flag, so the earlier
        // choice does not linger.
        assertTrue(preferences.isDeviceTypeMev());
        assertFalse(preferences.isDeviceTypeSky());
    }
}
