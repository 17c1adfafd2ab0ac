// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; the node that shows the frame on the pipeline's view.
package project.android.imageprocessing.output;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.input.GLTextureInputRenderer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class ScreenEndpoint extends GLRenderer implements GLTextureInputRenderer {
    public ScreenEndpoint(FastImageProcessingPipeline pipeline) {
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
    }
}
