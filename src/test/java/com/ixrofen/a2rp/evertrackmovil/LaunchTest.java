/*
 * Robolectric test that the manifest's launch intent targets SplashIntroActivity and that, once
 * created, the activity's first content view is a TextView showing app_name.
 */
package com.ixrofen.a2rp.evertrackmovil;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherFromManifestShowsSplashLayout() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashIntroActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives the activity through create, start and resume, so the layout is inflated
        // before the view lookup.
        SplashIntroActivity splash = Robolectric.buildActivity(SplashIntroActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The cast requires the splash root view to be a TextView; otherwise the test fails with a
        // ClassCastException.
        assertEquals(app.getString(R.string.app_name), ((android.widget.TextView) content.getChildAt(0)).getText().toString());
    }
}
