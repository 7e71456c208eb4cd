package ru.drasazo.marketplace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ru.drasazo.marketplace.activity.LaunchActivity;
import ru.drasazo.marketplace.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in server, then the launcher under Robolectric, followed
 * to the first screen it opens; prints what that screen shows and writes it as a PNG under
 * target/. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + TestServer.url());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = Wait.until(() -> shadowOf(launch).getNextStartedActivity());
        Activity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        // The screen has settled when what it shows is the same for a second.
        String[] shown = {"", ""};
        int[] same = {0};
        Wait.until(() -> {
            shown[1] = texts(root, new StringBuilder()).toString();
            same[0] = shown[1].equals(shown[0]) ? same[0] + 1 : 0;
            shown[0] = shown[1];
            return same[0] >= 20;
        });
        System.out.println("First screen: " + screen.getClass().getSimpleName() + "\n" + shown[0]);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/first-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The texts on screen, one a line, in layout order. */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (!view.isShown() || view.getWidth() == 0) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
