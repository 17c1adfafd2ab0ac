// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; a filter that also samples extra images.
package project.android.imageprocessing.filter;

import android.graphics.Bitmap;

public class MultiImageFilter extends BasicFilter {
    protected Bitmap[] mBitmap;

    public MultiImageFilter(boolean onlyTexture) {
    }

    public void setBitmap(Bitmap[] bitmap) {
        mBitmap = bitmap;
    }
}
