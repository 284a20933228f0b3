/*
 * Boots the stub server, finds the app's LAUNCHER activity through the package manager and
 * launches it with the shared helper. It then prints each visible text of that activity's window
 * and renders the decor view into a PNG. The looper is idled before reading texts or drawing, so
 * that work posted during launch has run first.
 */
package com.example.exhibition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.exhibition.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the stand-in server and the LAUNCHER activity under Robolectric, prints the
 * texts on its screen and writes the screen as a PNG. Not a test of its own: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first resolved activity; a package with no LAUNCHER entry makes this get throw
        // IndexOutOfBoundsException.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("LAUNCHER: " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setClassName turns the implicit intent into one naming the resolved component, so launch
        // builds exactly that activity from it.
        Activity activity = AppTestSupport.launch(type, main.setClassName(main.getPackage(), name)).get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        for (String text : AppTestSupport.visibleTexts(decor)) {
            System.out.println("  | " + text);
        }
        // The bitmap takes the laid-out decor view's size, which follows the w360dp-h640dp-mdpi
        // qualifiers in @Config.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The folder comes from the exhibition.screenshot.dir system property, else target
        // relative to the working directory; mkdirs creates it when absent.
        File out = new File(System.getProperty("exhibition.screenshot.dir", "target"), "start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
