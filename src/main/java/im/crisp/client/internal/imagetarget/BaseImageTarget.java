/*
 * A Glide CustomViewTarget base for AppCompatImageView, where subclasses decide how a drawable and
 * the placeholder are shown. Every state except a finished load goes to showPlaceholder: loading,
 * failure and clearing alike. The view therefore never keeps an earlier image once a load fails or
 * is cleared. The options constructor turns on Glide's clearOnDetach and waitForLayout when asked;
 * the plain one keeps Glide's defaults.
 */
package im.crisp.client.internal.imagetarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import imageloading.ImageLoadOptions;

/**
 * A Glide target for an image view: the placeholder while a load starts, fails or is cleared,
 * the loaded drawable once it is ready.
 */
public abstract class BaseImageTarget extends CustomViewTarget<AppCompatImageView, Drawable> {
    protected BaseImageTarget(final AppCompatImageView targetView) {
        super(targetView);
    }

    protected BaseImageTarget(final AppCompatImageView targetView, final ImageLoadOptions loadOptions) {
        super(targetView);
        // Glide then clears the request when the view detaches and restarts it on reattach.
        if (loadOptions.isClearOnDetach()) {
            clearOnDetach();
        }
        if (loadOptions.isWaitForLayout()) {
            // Glide then waits for the view's layout pass before taking its size.
            waitForLayout();
        }
    }

    protected abstract void showDrawable(AppCompatImageView targetView, Drawable drawable);

    protected abstract void showPlaceholder(AppCompatImageView targetView);

    /**
     * Shows the placeholder, whatever the view showed before.
     */
    public void reset() {
        // Lets a caller clear the view without any Glide request, such as before binding a new
        // item.
        showPlaceholder(view);
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        showPlaceholder(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        showPlaceholder(view);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        // Glide is releasing the resource, so the view stops showing a drawable that may be reused
        // elsewhere.
        showPlaceholder(view);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Only a finished load reaches showDrawable; any transition Glide passes is not used.
        showDrawable(view, resource);
    }
}
