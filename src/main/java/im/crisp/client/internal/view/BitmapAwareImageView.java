/*
 * Shows either a bitmap or a drawable through the AppCompat image view, and starts a drawable as
 * soon as it is set when it is Animatable, so callers never start animations themselves.
 */
package im.crisp.client.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that takes bitmaps and drawables apart; an animated drawable starts once shown.
 */
public class BitmapAwareImageView extends AppCompatImageView {
    public BitmapAwareImageView(Context context) {
        super(context);
    }

    public BitmapAwareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
        // The start comes after setImageDrawable so it acts on the drawable the view now holds;
        // instanceof is false for null and for still drawables, so those are only set.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
