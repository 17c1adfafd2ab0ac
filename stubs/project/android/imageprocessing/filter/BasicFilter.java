// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; a filter between two nodes.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureInputRenderer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {
    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
    }
}
