package com.vallevia.airtraffic.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The start (mvn test -Dtest=Start): Android's part alone. It launches the manifest's launcher
 * activity, runs the main looper until that activity asks for the next one, starts that one the
 * same way while it is one of the app's own, and prints the log lines, toasts and started activities along the way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final int SECONDS_PER_SCREEN = 10;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        List<Toast> toasts = shadowOf(application).getShownToasts();
        int toastsShown = 0;
        while (intent != null && intent.getComponent() != null) {
            System.out.println("Start: creating " + intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            for (int second = 0; second < SECONDS_PER_SCREEN && intent == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                for (; toastsShown < toasts.size(); toastsShown++) {
                    System.out.println("Start: toast " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Start: " + activity.getClass().getSimpleName() + " asks for " + intent);
        }
    }
}
