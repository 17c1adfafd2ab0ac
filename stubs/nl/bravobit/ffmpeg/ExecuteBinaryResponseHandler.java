// Stand-in for nl.bravobit's ExecuteBinaryResponseHandler (android-ffmpeg), which no registry
// serves: the callbacks of one FFmpeg.execute run, each doing nothing unless overridden.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
