package com.selvitia.wrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: boots the real app (Application and launcher activity from the manifest)
 * and prints the screen, then runs the steps of -Dsteps and prints the screen after each.
 *
 * <pre>
 * mvn -B -q test -Dtest=StartApp -Dsteps='tap:startButton;type:device_name_edit_text=My fan;back;wait:2' -Dunits=calima,sky
 * </pre>
 *
 * -Dstored stores Bluetooth units (product name @ address) through the app's storage before the start.
 * Steps (separated by ;): tap:ID_OR_TEXT, type:ID_OR_TEXT=TEXT, done:ID_OR_TEXT (the keyboard's Done
 * key), set:ID_OR_TEXT=N (a slider or number picker), slide:ID_OR_TEXT=PERCENT (a slider touched
 * there), swipe:ID_OR_TEXT (a list row), back, wait:SECONDS, leave:UNIT (that stand-in unit goes out
 * of range; magna: switched off), away:UNIT (the same, and its open connection drops). Not a real
 * test: it passes unless the app crashes (a step naming a view that is not there is reported).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("== start ==");
        for (String unit : System.getProperty("stored", "").split(",")) {
            String[] parts = unit.trim().split("@");
            if (parts.length == 2) AppDriver.storeUnit(parts[0], parts[1], 0);
        }
        AppDriver app = AppDriver.launch();
        System.out.print(app.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            if (app.isClosed()) {
                System.out.println("(the app is closed: '" + step.trim() + "' and the steps after it are not run)");
                break;
            }
            System.out.println("== after " + step.trim() + " ==");
            try {
                app.step(step);
            } catch (AppDriver.StepError e) {
                System.out.println("(" + e.getMessage() + ")");
            }
            System.out.print(app.screen());
        }
    }
}
