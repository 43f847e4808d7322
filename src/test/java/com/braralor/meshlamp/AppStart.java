/*
 * Launches the app through AppRun, prints the text of every visible view on the resumed page, and
 * saves a picture of its window. This shows the start without a device.
 */
package com.braralor.meshlamp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start, with Robolectric as its host: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // start() returns null if the launcher opened nothing, and the next line then throws.
        Activity activity = new AppRun().start();
        System.out.println("Resumed: " + activity.getClass().getSimpleName());
        View window = activity.getWindow().getDecorView();
        print(window, "");
        // The class's native graphics mode makes draw paint real pixels; a window of zero width or
        // height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void print(View view, String row) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(row + "Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children of a RecyclerView get "Row n: ", which they pass down to their own
                // descendants in place of any outer prefix.
                String childRow = view instanceof RecyclerView ? "Row " + (i + 1) + ": " : row;
                print(group.getChildAt(i), childRow);
            }
        }
    }
}
