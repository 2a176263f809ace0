/*
 * Manual launcher: it asks the package manager which activity answers a MAIN/LAUNCHER intent for
 * this app's package, builds and sets up that activity, runs due looper work, and prints the class
 * name and then each visible text on the first screen. print walks the view tree depth first and
 * returns at any view that is not VISIBLE, so children of hidden or gone containers are skipped as
 * well.
 */
package com.brametor.fastearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the phone's launcher would, under Robolectric with the stand-ins of stubs/,
 * and prints what its first screen shows. Not part of the test run:
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        // idle() runs only work already due, without advancing the clock as idleFor does.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + activityClass.getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String line = textView.getText().toString();
            // The hint is appended in brackets, so an empty field with hint H still prints " [H]".
            if (textView.getHint() != null) {
                line += " [" + textView.getHint() + "]";
            }
            // Views with neither text nor hint print nothing.
            if (!line.isEmpty()) {
                System.out.println("  " + line);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
