/*
 * Carries two fixed flags for an image load bound to a view: whether the load is dropped on detach
 * and restarted on reattach, and whether it waits for layout to learn the target size. Nothing
 * changes them after construction.
 */
package imageloading;

/**
 * What a view target lets one set about its image loads.
 */
public final class ImageLoadOptions {
    private final boolean clearOnDetach;
    private final boolean waitForLayout;

    /**
     * @param clearOnDetach the load is cleared when the view leaves the window, and restarted when
     *                      it comes back
     * @param waitForLayout the load waits for the view's laid-out size
     */
    public ImageLoadOptions(boolean clearOnDetach, boolean waitForLayout) {
        this.clearOnDetach = clearOnDetach;
        this.waitForLayout = waitForLayout;
    }

    public boolean isClearOnDetach() {
        return clearOnDetach;
    }

    public boolean isWaitForLayout() {
        return waitForLayout;
    }
}
