package com.dorvonor.idcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start on the host: launches the launcher activity under Robolectric, lets the splash open
 * Home, prints Home's texts and saves a picture of it to target/home.png. Run with
 * mvn -q test -Dtest=StartOnHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOnHost {

    @Test
    public void start() throws Exception {
        ActivityHome home = AppHost.launch();
        View root = home.getWindow().getDecorView();
        System.out.println("Home (" + home.getClass().getName() + "):");
        printTexts(root);
        // NATIVE graphics makes draw put real pixels into the bitmap. The decor view has its size
        // once launch has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target/ is
        // missing.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    private static void printTexts(View pView) {
        // Empty TextViews are skipped. Buttons are TextViews, so their labels print too.
        if (pView instanceof TextView && ((TextView) pView).getText().length() > 0) {
            System.out.println("  " + ((TextView) pView).getText());
        } else if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                printTexts(((ViewGroup) pView).getChildAt(i));
            }
        }
    }
}
