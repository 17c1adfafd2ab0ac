// Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which no registry serves:
// a GL renderer that is not rebuilt here. Its pipeline, inputs, filters and outputs accept the calls
// and keep their wiring, and draw nothing; a node that hands its texture to its targets.
package project.android.imageprocessing.input;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.GLRenderer;

public abstract class GLTextureOutputRenderer extends GLRenderer {
    private final List<GLTextureInputRenderer> targets = new ArrayList<>();
    private final Object lock = new Object();

    public void addTarget(GLTextureInputRenderer target) {
        synchronized (lock) {
            targets.add(target);
        }
    }

    public List<GLTextureInputRenderer> getTargets() {
        return targets;
    }

    public Object getLockObject() {
        return lock;
    }
}
