package im.crisp.client.internal.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

import imageloading.ImageLoadOptions;
import im.crisp.client.internal.imagetarget.BaseImageTarget;
import im.crisp.client.internal.view.BitmapAwareImageView;

/**
 * Loads image as drawable into target view
 */
public final class DrawableImageTarget extends BaseImageTarget {
  /**
   * Access to initialize target view
   * @param targetView {@link AppCompatImageView} that should display the image
   */
  public DrawableImageTarget(final AppCompatImageView targetView) {
    super(targetView);
  }

  /**
   * Access to initialize target view
   * @param targetView   {@link AppCompatImageView} that should display the image
   * @param loadOptions options passed on to the base target
   */
  public DrawableImageTarget(final AppCompatImageView targetView, ImageLoadOptions loadOptions) {
    super(targetView, loadOptions);
  }

  @Override
  protected void showDrawable(AppCompatImageView targetView, Drawable drawable) {
    // Only BitmapAwareImageView gets the split between bitmap and generic drawables; every other
    // view takes the drawable unchanged through setImageDrawable.
    if (targetView instanceof BitmapAwareImageView) {
      // Bitmap drawables are handed to the bitmap-aware view as bitmaps
      if (drawable instanceof BitmapDrawable) {
        ((BitmapAwareImageView) targetView).setBitmap(((BitmapDrawable) drawable).getBitmap());
      } else {
        // Only use default Drawable functions if given drawable isn't a BitmapDrawable
        ((BitmapAwareImageView) targetView).setDrawable(drawable);
      }
    } else {
      // Covers views that aren't bitmap-aware, whatever the drawable type.
      targetView.setImageDrawable(drawable);
    }
  }

  /**
   * No placeholder image here: the view is cleared, so any image it showed before stays hidden
   * until the new drawable is delivered.
   */
  @Override
  protected void showPlaceholder(AppCompatImageView targetView) {
    targetView.setImageDrawable(null);
  }
}
