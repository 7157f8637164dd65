package com.chen.screenantitouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app: launches the manifest's launcher activity under Robolectric and prints the
 * view tree of every window on screen (the activity and its dialogs). Default graphics, so it
 * runs on x86 and Arm. Not a *Test, so `mvn test` skips it; run it with
 *   mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launched " + cls.getName());
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (View root : windows.getViews()) {
            System.out.println("window " + root.getClass().getSimpleName());
            dump(root, "  ");
        }
    }

    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + (v.isShown() ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
