// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; the node that reads frames back as YUV bytes (no frame is drawn, so none is read).
package project.android.imageprocessing.output;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.input.GLTextureInputRenderer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class YUVOutput extends GLRenderer implements GLTextureInputRenderer {
    public interface YUVOutputCallback {
        void yuvDataCreated(byte[] yuvData);
    }

    public YUVOutput(YUVOutputCallback callback) {
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
    }
}
