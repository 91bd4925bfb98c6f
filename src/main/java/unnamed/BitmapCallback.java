/*
 * Receives a decoded bitmap with the type string its loader was given.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(String imageType, Bitmap bitmap);
}
