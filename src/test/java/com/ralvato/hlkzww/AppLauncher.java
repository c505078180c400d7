package com.ralvato.hlkzww;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app on Robolectric against the stand-in server: the manifest's launcher activity,
 * then each activity that the shown screen starts. Each screen is printed with its visible texts.
 * Run with: mvn -B test -Dtest=AppLauncher. Where a screen waits for the user,
 * -Dlauncher.click.SimpleName=idName clicks that view, and -Dlauncher.type.SimpleName=idName=text
 * first types into that EditText.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final int MAX_SCREENS = 10;

    @Test
    public void launch() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        server.useAsProxy();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        for (int screen = 0; screen < MAX_SCREENS && intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String name = activity.getClass().getSimpleName();
            Intent next = run(activity, 3000);
            print(activity);
            if (next == null && act(activity, name)) {
                next = run(activity, 3000);
                print(activity);
            }
            intent = next;
        }
        server.stop();
    }

    /** Lets the screen work for up to the given time; returns the activity it starts, if any. */
    private static Intent run(Activity activity, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(30);
        }
        return null;
    }

    /** Types and clicks as the launcher.* properties say; false when they say nothing. */
    private static boolean act(Activity activity, String name) throws InterruptedException {
        String type = System.getProperty("launcher.type." + name);
        if (type != null) {
            String[] parts = type.split("=", 2);
            ((EditText) activity.findViewById(id(activity, parts[0]))).setText(parts[1]);
        }
        String click = System.getProperty("launcher.click." + name);
        if (click == null) {
            return false;
        }
        Thread.sleep(600);
        System.out.println("  click " + click);
        activity.findViewById(id(activity, click)).performClick();
        return true;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("  texts: " + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
