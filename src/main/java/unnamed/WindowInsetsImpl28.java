/*
 * An API 28 insets layer that adds display cutout support to WindowInsetsImplBase.
 * consumeDisplayCutout wraps the platform result in a new InsetsWrapper. getDisplayCutout wraps
 * the platform cutout, returning null when there is none. Equality compares both platform and
 * root-view insets, while the hash uses only the platform insets, which stays consistent with
 * equals.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class WindowInsetsImpl28 extends WindowInsetsImplBase {

    public WindowInsetsImpl28(final InsetsWrapper windowInsetsCompat, final WindowInsets insets) {
        super(windowInsetsCompat, insets);
    }

    @Override
    public InsetsWrapper consumeDisplayCutout() {
        return InsetsWrapper.wrap(platformInsets.consumeDisplayCutout());
    }

    @Override
    public CutoutWrapper getDisplayCutout() {
        final DisplayCutout displayCutout = platformInsets.getDisplayCutout();
        return displayCutout == null ? null : new CutoutWrapper(displayCutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowInsetsImpl28)) {
            return false;
        }

        // Casting to the base type is enough, because only fields inherited from it are compared.
        WindowInsetsImplBase insets = (WindowInsetsImplBase) o;

        return Objects.equals(platformInsets, insets.platformInsets) && Objects.equals(rootViewInsets, insets.rootViewInsets);
    }

    @Override
    public int hashCode() {
        return platformInsets.hashCode();
    }
}
