package cn.zaldarix.app;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's answer to RxJava's platform check (named in robolectric.properties). RxJava asks the
 * system class loader for android.os.Build$VERSION, which on a device is the framework's class; on
 * the Robolectric host that loader holds the plain android-all jar whose Build cannot initialise,
 * so every scheduler and observeOn would fail. The answer is the sandbox's own API level.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatform {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        // This runs inside the sandbox, so Build here is Robolectric's and RxJava gets the API
        // level the test is configured for.
        return Build.VERSION.SDK_INT;
    }
}
