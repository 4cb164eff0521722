/*
 * Drives the app from its launcher entry under Robolectric. It asks the package manager for the
 * launch intent, builds that activity, and reads the intent it starts next. It then builds the
 * activity that intent names, counts the items in its grid, and renders the whole window into a
 * PNG file.
 */
package com.brarivio.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, and the README's start command: the launcher that the manifest names
 * opens CreateActivity with from 1, and a picture of that screen is saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void launcherOpensCreateActivityWithFromOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the launcher through create, start and resume. Any startActivity call it
        // makes is only recorded by its shadow and nothing is launched, so the next activity has
        // to be built by hand below from the recorded intent.
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing "from" extra fail this check instead of passing by
        // accident.
        assertEquals(1, next.getIntExtra("from", 0));

        // visible() attaches the decor view to a window so it gets measured and laid out. Without
        // it the view could stay 0 by 0, and Bitmap.createBitmap throws on a zero width or height.
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class, next).setup().visible().get();
        RecyclerView grid = create.findViewById(R.id.recyclerView);
        assertEquals(40, grid.getAdapter().getItemCount());

        View screen = create.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp display at xhdpi (density 2), so a full-window
        // picture is 720 by 1280 px.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Under GraphicsMode NATIVE the canvas paints real pixels, so the saved PNG shows the
        // actual screen.
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory. If target/ does not exist,
        // FileOutputStream throws FileNotFoundException and the test fails.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen saved to " + file.getAbsolutePath());
    }
}
