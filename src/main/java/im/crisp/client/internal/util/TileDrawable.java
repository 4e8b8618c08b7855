/*
 * A Drawable that paints a repeating pattern. The constructor renders the tile once into a bitmap
 * of the tile's intrinsic size. draw then fills the bounds through a BitmapShader built on that
 * bitmap. Alpha and colour filter go to the shared paint.
 */
package im.crisp.client.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fills its bounds with the given drawable, repeated with the given tile mode.
 */
public final class TileDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TileDrawable(Context context, Drawable tile, Shader.TileMode tileMode) {
        // A drawable with no intrinsic size reports -1, so each side is kept at least 1 pixel.
        // Bitmap.createBitmap throws on a zero or negative size.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, tile.getIntrinsicWidth()), Math.max(1, tile.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The tile draws into its bounds, so they are set to the whole bitmap first.
        tile.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        tile.draw(canvas);
        // Both axes use the same mode, and the pattern lines up with the canvas origin rather than
        // with this drawable's bounds.
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, because the tile may have transparent pixels and setAlpha can
        // lower the opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
