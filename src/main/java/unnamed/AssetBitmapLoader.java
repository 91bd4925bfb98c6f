/*
 * Loads an image from the app's assets off the main thread and passes it to a callback; params[0]
 * is the asset path, params[1] a type string echoed back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AssetBitmapLoader extends AsyncTask<String, Integer, Bitmap> {
    private String[] args;
    /**
     * Weak, so a pending load doesn't keep the callback alive; if it was collected, the bitmap is
     * dropped.
     */
    private WeakReference<BitmapCallback> callbackRef;

    public AssetBitmapLoader(BitmapCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadAsset(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }

    protected Bitmap loadAsset(String... params) {
        // Kept so deliverBitmap can pass params[1]; any failure leaves bm null, and a null bitmap
        // never reaches the callback.
        args = params;
        Bitmap bm = null;
        try (InputStream is = AppContextHolder.getContext().getResources().getAssets().open(params[0])) {
            bm = BitmapFactory.decodeStream(is);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bm;
    }

    protected void deliverBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            BitmapCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onBitmapLoaded(args[1], bitmap);
            }
        }
    }
}
