/*
 * The start command's example: plays the Android host for the app under Robolectric. It sends the
 * launcher intent, keeps the main looper turning for start.seconds (30 by default), starts the
 * screens the app asks for and goes back when one finishes, and prints the visible screen's texts
 * and saves a PNG of it (target/screens) each time they change. The app talks to the server
 * stand-in at its server address setting, which start.sh starts beforehand.
 */
package com.talrazo.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The Robolectric runner provides the Android framework and the app's manifest to this JVM test.
 * Native graphics mode makes views draw real pixels into a Bitmap, so the saved PNGs show the
 * actual screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the package manager resolves no launcher intent, intent is null. The start loop then
        // does nothing, screens stays empty and run ends in its first round.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Used as a back stack: push puts the newest screen on top, and peek gives the one in
        // front.
        Deque<Activity> screens = new ArrayDeque<>();
        File dir = new File("target/screens");
        dir.mkdirs();
        // shown starts empty, so the first screen with any text counts as a change. shots numbers
        // the files so they sort in order, for example 01-MainActivity.png.
        String shown = "";
        int shots = 0;
        // Long.getLong reads a system property. For example, -Dstart.seconds=60 sets the deadline
        // 60000 ms ahead, and the default 30 sets it 30000 ms ahead.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 30) * 1000;
        while (System.currentTimeMillis() < end) {
            // Drains every started intent. The first round begins with the launcher intent, later
            // rounds begin with the one fetched after idling, and each pass asks Robolectric for
            // the next until it returns null.
            for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
                // An implicit intent (one with no component) is not resolved to a screen here.
                if (intent.getComponent() == null) {
                    System.out.println("[intent] " + intent);
                    // continue still runs the loop's update, so the next started intent is fetched
                    // rather than the loop stopping.
                    continue;
                }
                // setup takes the new activity through create, start, postCreate, resume and
                // visible. asSubclass throws if the named class is not an Activity.
                screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get());
            }
            while (!screens.isEmpty() && screens.peek().isFinishing()) screens.pop();
            // The loop ends before the deadline once every started screen has finished.
            if (screens.isEmpty()) break;
            // The main looper is paused under Robolectric. idleFor advances its clock by 100 ms
            // and runs whatever tasks fall due. The real sleep that follows gives background
            // threads, such as io network calls, time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Takes the first screen the app asked for during this round. The for loop at the top
            // of the next round starts it and drains the rest.
            intent = shadowOf(app).getNextStartedActivity();

            // getLatestDialog gives only the newest dialog. When it is showing, it covers the
            // screen, so its window is read and drawn instead.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing()
                    ? dialog.getWindow().getDecorView() : screens.peek().getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collect(root, texts);
            // A zero width means the root has not been laid out yet. shown stays unchanged in that
            // case, so the same texts are tried again next round instead of creating a zero-sized
            // bitmap.
            if (!texts.toString().equals(shown) && root.getWidth() > 0) {
                shown = texts.toString();
                // The file is named after the top screen even when the root is a dialog's window.
                String name = String.format("%02d-%s.png", ++shots, screens.peek().getClass().getSimpleName());
                System.out.println("[screen " + name + "]\n" + shown);
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    /**
     * Walks the tree depth-first in child order. Each visible TextView with text adds one line to
     * texts, indented by two spaces.
     */
    private static void collect(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, because
        // this return comes before the child walk.
        if (view.getVisibility() != View.VISIBLE) return;
        // instanceof also matches TextView subclasses such as Button and EditText, so button
        // labels and typed field contents are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
