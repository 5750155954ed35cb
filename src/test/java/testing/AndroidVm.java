package testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Makes libraries that ask the VM's name see Android, as they do on a phone. Retrofit decides once per
 * sandbox, from java.vm.name, whether to deliver replies on the main thread (Android) or on OkHttp's
 * threads (a plain JVM); the app relies on the main thread (it opens dialogs and toasts in its
 * callbacks). Registered in META-INF/services, so it runs before every test's set-up, before any
 * test can make Retrofit choose.
 */
public final class AndroidVm implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Set here, before every test's set-up, so Retrofit's one-time choice sees the value it
        // sees on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }
}
