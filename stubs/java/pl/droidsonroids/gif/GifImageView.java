// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), written for this project
// because the real library needs native code. It has only the constructors the project needs; the
// rest comes from ImageView, which shows a GIF resource as a still image.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
