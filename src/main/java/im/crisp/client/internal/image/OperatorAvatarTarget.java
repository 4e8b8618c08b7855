package im.crisp.client.internal.image;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import im.crisp.client.R;
import imageloading.ImageLoadOptions;
import im.crisp.client.internal.imagetarget.BaseImageTarget;

/**
 * Shows the operator avatar in the target view, with the default avatar as placeholder
 */
public final class OperatorAvatarTarget extends BaseImageTarget {
  /**
   * Access to initialize target view
   * @param targetView {@link AppCompatImageView} that should display the image
   */
  public OperatorAvatarTarget(final AppCompatImageView targetView) {
    super(targetView);
  }

  /**
   * Access to initialize target view
   * @param targetView   {@link AppCompatImageView} that should display the image
   * @param loadOptions options passed on to the base target
   */
  public OperatorAvatarTarget(final AppCompatImageView targetView, ImageLoadOptions loadOptions) {
    super(targetView, loadOptions);
  }

  /**
   * Loaded avatars replace the placeholder as they are, with no special handling for bitmaps.
   */
  @Override
  protected void showDrawable(AppCompatImageView targetView, Drawable drawable) {
    targetView.setImageDrawable(drawable);
  }

  /**
   * The placeholder is the bundled default operator avatar, resolved with a null theme, so theme
   * attributes in that drawable are not applied.
   */
  @Override
  protected void showPlaceholder(AppCompatImageView targetView) {
    targetView.setImageDrawable(
      ResourcesCompat.getDrawable(targetView.getResources(), R.drawable.crisp_header_operator_avatar, null)
    );
  }
}
