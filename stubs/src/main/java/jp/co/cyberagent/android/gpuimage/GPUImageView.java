// Stand-in for GPUImage's GPUImageView, a GL surface: this one is an ImageView showing the image filtered on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image through its filter, or the image alone while no filter is set.
 */
public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap image) {
        this.image = image;
        show();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        show();
    }

    private void show() {
        if (image != null) {
            setImageBitmap(filter == null ? image : filter.apply(image));
        }
    }
}
