// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; a filter that mixes several sources, kept in the order they are registered.
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class MultiInputFilter extends BasicFilter {
    private final int numOfInputs;
    private final List<GLTextureOutputRenderer> filterLocations = new ArrayList<>();

    public MultiInputFilter(int numOfInputs) {
        this.numOfInputs = numOfInputs;
    }

    public void registerFilterLocation(GLTextureOutputRenderer filter) {
        if (filterLocations.size() < numOfInputs && !filterLocations.contains(filter)) {
            filterLocations.add(filter);
        }
    }

    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
    }
}
