/*
 * AppStart: the README's start command. Android is not here, so Robolectric stands in for it as
 * the host: this starts the CMS stand-in, points the app at it, starts the launcher activity as
 * Android would, starts each activity that the app asks for next, and prints what every screen
 * shows. The app's own classes do the rest. Run by Maven (see README) as a Robolectric test, not
 * as one of the project's tests.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradarex.labtestsonline.au.R;
import com.bradarex.labtestsonline.au.activities.Launcher;
import com.bradarex.labtestsonline.au.data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CmsStandIn cms = CmsStandIn.start(0);
        Constants.APP_URL = cms.appUrl();
        Constants.SITE_URL = cms.siteUrl();
        System.out.println("CMS stand-in on " + cms.siteUrl());

        Activity activity = Robolectric.buildActivity(Launcher.class).setup().get();
        print(activity);
        String lastStep = "";
        int steps = 0;
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ProgressBar progress = activity.findViewById(R.id.progressBarSyncData);
            if (progress != null) {
                TextView header = activity.findViewById(R.id.textViewSyncHeader);
                String step = header.getText() + " " + progress.getProgress() + "%";
                if (!step.equals(lastStep)) {
                    System.out.println("  sync: " + step);
                    lastStep = step;
                    steps++;
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                }
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                print(activity);
                if (activity.getClass().getSimpleName().equals("MenuSelection")) break;
            }
            Thread.sleep(5);
        }
        cms.stop();
        assertEquals("MenuSelection", activity.getClass().getSimpleName());
        System.out.println("The app started: synced from the CMS stand-in and opened the main menu.");
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
            texts.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
