package com.jd.mrd.jdconvenience;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README: mvn -q test -Dtest=Start): with the business server stand-in started from its
 * seed data and the jdc.* settings pointing at it (ScreenTestSupport), launches the manifest's
 * launcher activity under Robolectric, whose application is the manifest's (JDConvenienceApp). It
 * then goes on as the app goes, opening each activity the app starts and closing each one it
 * finishes, and prints the visible texts of the screen on top whenever they change, until the app
 * has been still for five seconds.
 */
public class Start extends ScreenTestSupport {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent is the first screen opened.
        Intent started = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        String shown = "";
        // still counts 100 ms rounds with no new screen and no change of text. 50 rounds make five
        // seconds.
        for (int still = 0; still < 50; still++) {
            // Opens every screen started so far, in order, before finished ones are closed.
            for (; started != null; started = shadowOf(app).getNextStartedActivity()) {
                screens.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup());
            }
            // Walks backwards so remove(i) does not shift the entries not yet visited.
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).get().isFinishing()) {
                    screens.remove(i).pause().stop().destroy();
                }
            }
            // When every screen has finished, the app has closed itself.
            if (screens.isEmpty()) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time as well as looper time, so background threads can answer.
            Thread.sleep(100);
            // A screen started here is opened at the top of the next round and also resets still.
            started = shadowOf(app).getNextStartedActivity();
            Activity top = screens.get(screens.size() - 1).get();
            String texts = top.getClass().getSimpleName() + ":" + texts(top.getWindow().getDecorView());
            if (started != null || !texts.equals(shown)) {
                still = 0;
            }
            if (!texts.equals(shown)) {
                System.out.println(texts);
                shown = texts;
            }
        }
    }

    /** The texts (or, when empty, the hints) of the shown text views under view, in order. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint. If both are empty, nothing is added.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.append(" [").append(text).append("]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
