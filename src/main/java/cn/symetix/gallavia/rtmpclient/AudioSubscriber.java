package cn.symetix.gallavia.rtmpclient;

/**
 * Holds the callbacks that a playing channel reports its state to.
 */
public class AudioSubscriber {

    public interface OnSubscriberListener {
        void OnLoading(AudioSubscriber subscriber);

        void OnPlaying(AudioSubscriber subscriber);

        void OnFinish(AudioSubscriber subscriber);

        void OnError(AudioSubscriber subscriber, int code);
    }
}
