// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; a filter that crops to a rectangle of the frame.
package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

public class CropFilter extends BasicFilter {
    public CropFilter(float left, float top, float right, float bottom) {
    }

    public void resetCurRotation() {
    }
}
