/*
 * Helpers for screen-unit conversion and bitmap processing, each a stateless static method. The
 * conversions read density values from the context's display metrics. One bitmap helper masks an
 * image to rounded corners and the other blurs it on RenderScript, each returning a new bitmap.
 */
package com.prilatec.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;

public class UITransfer {
    // Converts a dp value to pixels despite the name
    public static float getPxToDp(Context context, int value) {
        // At density 2.0, a value of 10 gives 20.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        // Uses the 160 dpi baseline: at 480 dpi the factor is 3.0, so 10 dp becomes 30 px after
        // rounding.
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f));
    }

    public static float getDpToSp(Context context, float value) {
        // Divides by scaledDensity, which includes the user's font scale: with scaledDensity 2.0,
        // 30 becomes 15.0.
        return value / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static Bitmap createCurvedBitmap(Bitmap bitmap, int radius) {
        Bitmap curvedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(curvedBitmap);
        Paint paint = new Paint();
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
        Path path = new Path();
        // The eight values are x/y radius pairs for the four corners; pixels outside the path stay
        // transparent because the new ARGB_8888 bitmap starts clear.
        path.addRoundRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return curvedBitmap;
    }

    public static Bitmap applyBlur(Context context, Bitmap bitmap, float radius) {
        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        // The U8_4 element matches four-byte pixels such as ARGB_8888, and the blur radius must
        // lie above 0 and at most 25.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setInput(input);
        blur.setRadius(radius);
        blur.forEach(output);
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        output.copyTo(blurredBitmap);
        // The context is destroyed only after copyTo, since the allocations belong to it.
        renderScript.destroy();
        return blurredBitmap;
    }
}
