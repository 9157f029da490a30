/*
 * Launches the home screen with the stub server up, waits until a visible list shows rows, and
 * then saves a rendered image of the whole window and a list of its visible texts. dump walks the
 * view tree depth-first from the decor view.
 */
package com.qualedex.application;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start command (see README): the stub server, then MainActivity as the host launches it,
 * then a picture of its screen in target/screen.png (and the visible texts in target/screen.txt).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The first tab's list has loaded.
        TestSupport.waitFor(() -> TestSupport.find(root, view -> view instanceof RecyclerView && view.isShown()
                && ((RecyclerView) view).getChildCount() > 0) != null);
        // The bitmap is sized to the decor view that setup laid out; the native graphics mode lets
        // draw paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist: FileOutputStream does not create it and throws
        // otherwise.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File("target/screen.txt"), "UTF-8")) {
            dump(root, out);
        }
    }

    /**
     * Prints the text of each visible TextView that has any, Buttons and EditTexts included,
     * parents before children; a view that is INVISIBLE or GONE is skipped together with its whole
     * subtree.
     */
    private static void dump(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
