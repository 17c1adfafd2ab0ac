package cn.gallavia.songstudio;

/**
 * Stand-in for the handset's hardware karaoke path (microphone monitoring in the audio HAL of
 * some vivo phones), which is not available here: it keeps the microphone level it is given.
 */
public class VivoKaraokeHelper {
    private static VivoKaraokeHelper sInstance;
    private float mMicVol = 1f;

    public static synchronized VivoKaraokeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VivoKaraokeHelper();
        }
        return sInstance;
    }

    public void setMicVolParam(float volume) {
        mMicVol = volume;
    }
}
