package cn.zaldarix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.BackendServer;

/**
 * Starts the app as its host would (run with `mvn -q test -Dtest=AppStart`): the backend stand-in,
 * its address stored through the app's own setting, the launcher activity, then every activity the
 * app starts in turn, each printed with its visible texts and saved to target/screens/. It starts
 * the app twice: the first start shows the guide, the next one goes home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Settings stay for the whole test, so run 2 sees what run 1 stored, and that is why it
        // skips the guide.
        AppTestSupport.startBackend();
        try {
            for (int run = 1; run <= 2; run++) {
                Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                // get(0) throws when the package has no launcher activity.
                ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                        .queryIntentActivities(launch, 0).get(0);
                // setClassName keeps the MAIN action and the LAUNCHER category while pointing at
                // the launcher activity.
                Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
                // The chain ends when nothing more was started, or when the started intent names
                // no component.
                for (int step = 1; next != null && next.getComponent() != null; step++) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    Activity activity = Robolectric.buildActivity(type, next).setup().get();
                    // peek leaves the intent in the queue so that nextStarted can still take it.
                    AppTestSupport.runUntil(8000, () -> activity.isFinishing()
                            || org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                    // Gives backend answers and layout another half second before the screen is
                    // read.
                    AppTestSupport.settle(500);
                    System.out.println("[start " + run + "." + step + "] " + type.getName());
                    System.out.println("    texts: " + AppTestSupport.visibleTexts(activity));
                    System.out.println("    screen: " + AppTestSupport.savePng(activity, "start" + run + "-" + step + "-" + type.getSimpleName()));
                    // Takes only the next started intent. Any others stay queued.
                    next = AppTestSupport.nextStarted();
                }
            }
        } finally {
            // Stops the backend even when a step fails.
            BackendServer.stop();
        }
    }
}
