// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; uploads a bitmap as a texture, which gives no texture here.
package project.android.imageprocessing.helper;

import android.graphics.Bitmap;

public class ImageHelper {
    private ImageHelper() {
    }

    /**
     * No GL context runs here, so no texture is made: the answer is -1, the id of none.
     */
    public static int loadTexture(Bitmap bitmap, int texture, boolean recycle) {
        return -1;
    }
}
