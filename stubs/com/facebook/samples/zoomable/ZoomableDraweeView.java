// Stand-in for Fresco's sample ZoomableDraweeView (sample code that was never published): a plain drawee view
// that shows its image without pinch-zoom.
package com.facebook.samples.zoomable;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {
    /**
     * Only the inflation constructor; the sample class has others.
     */
    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
