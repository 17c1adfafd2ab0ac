// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; the view the pipeline would draw into; it shows nothing.
package project.android.imageprocessing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FastImageProcessingView extends View {
    private FastImageProcessingPipeline pipeline;

    public FastImageProcessingView(Context context) {
        super(context);
    }

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }
}
