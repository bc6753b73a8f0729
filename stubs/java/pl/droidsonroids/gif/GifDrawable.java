// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), written for this project
// because the real library needs native code. It has only the constructor the project calls and
// shows the GIF's first frame, decoded by the platform's BitmapFactory, without animating.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /** Throws IOException when the resource is missing or cannot be decoded as an image. */
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("Cannot decode drawable resource 0x" + Integer.toHexString(id));
        }
        return bitmap;
    }
}
