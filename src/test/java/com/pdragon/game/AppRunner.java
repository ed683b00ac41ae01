/*
 * Builds MainActivity under native graphics and idles the main looper so the login and banner work
 * posted during onCreate finishes. It then walks the view trees with texts and renders them with
 * draw.
 */
package com.pdragon.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric (README: Start): prints what the screen shows and draws the
 * activity's and the login dialog's windows to target/. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the login dialog that onCreate started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        System.out.println("login dialog buttons: " + texts(dialog.getWindow().getDecorView(), true, new ArrayList<String>()));
        // Child 0 of content is the activity's FrameLayout root, and the root's child 0 is the
        // banner container.
        System.out.println("banner container: " + texts(((ViewGroup) content.getChildAt(0)).getChildAt(0), false, new ArrayList<String>()));
        System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        draw(activity.getWindow().getDecorView(), "target/app.png");
        draw(dialog.getWindow().getDecorView(), "target/login-dialog.png");
    }

    private static List<String> texts(View view, boolean buttonsOnly, List<String> out) {
        // A shown TextView is collected (only Buttons when buttonsOnly is set) and not descended
        // into; otherwise a ViewGroup is searched recursively. isShown also checks ancestors, so
        // texts inside hidden groups are skipped, and empty texts are left out.
        if (view.isShown() && view instanceof TextView && (!buttonsOnly || view instanceof Button)) {
            if (((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), buttonsOnly, out);
            }
        }
        return out;
    }

    private static void draw(View view, String file) throws Exception {
        // createBitmap throws for a zero width or height, so the view must already be laid out;
        // setupActivity and the idle above do that here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: " + file + " " + view.getWidth() + "x" + view.getHeight());
    }
}
