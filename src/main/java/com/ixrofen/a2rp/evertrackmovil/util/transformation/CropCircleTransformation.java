/*
 * Picasso transformation that cuts out the largest centred square and paints it through a shader
 * as a circle on an ARGB bitmap, leaving the corners transparent.
 */
package com.ixrofen.a2rp.evertrackmovil.util.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Recorta la imagen al círculo centrado más grande que cabe en ella.
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square; a 200×100 image gives size 100 at x 50, y 0. createBitmap
        // can hand back source itself when the square covers the whole image.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        // Picasso pide reciclar la imagen de entrada cuando se regresa otra.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso uses this string in its cache key; it is constant because the transformation
        // takes no parameters.
        return "CropCircleTransformation()";
    }
}
