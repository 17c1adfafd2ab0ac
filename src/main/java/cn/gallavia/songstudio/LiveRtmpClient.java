/*
 * Publishes live audio, and optionally video, over RTMP. initRtmpClient always builds an
 * audio-only publish path from mAudioUrl and, when video is enabled, a second path from mVideoUrl
 * whose layout of channels, streams and clients follows the type RtmpClientManager2.processURLS
 * picks. Every client built is registered with the shared manager, each new channel replaces and
 * stops any older one held in the RtmpClient fields, and the manager is started last.
 * stopRtmpClient stops those channels and then the connections with ids 2 and 3.
 */
package cn.gallavia.songstudio;

import cn.symetix.gallavia.rtmpclient.AudioPubChannel;
import cn.symetix.gallavia.rtmpclient.Client;
import cn.symetix.gallavia.rtmpclient.NetStream;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;
import cn.symetix.gallavia.rtmpclient.VideoPubChannel;

import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.utils.URLUtils;

public class LiveRtmpClient extends RtmpClient {
    public String mAudioUrl = null;
    public String mVideoUrl = null;
    /**
     * Decides whether initRtmpClient builds the second, video-bearing path at all.
     */
    private boolean mPushVideo = false;

    public LiveRtmpClient(String audio, String video, boolean openvideo) {
        mAudioUrl = audio;
        mVideoUrl = video;
        mPushVideo = openvideo;
    }

    @Override
    public void initRtmpClient(boolean start) throws Exception {
        boolean openvideo = mPushVideo;
        // Both the combined audio and video arrays are parsed from mVideoUrl; mAudioUrl feeds only
        // the audio-only path. In each array element 0 goes to the Client and channel, element 1
        // to the NetStream.
        String[] monlyaudiourls = URLUtils.UrlProgress(mAudioUrl);
        String[] maudiourls = URLUtils.UrlProgress(mVideoUrl);
        String[] mvideourls = URLUtils.UrlProgress(mVideoUrl);

        ULog.d("devlog", "audiourl: " + mAudioUrl + "; videourl: " + mVideoUrl);
        ULog.d("devlog", "onlyaudiourls: " + monlyaudiourls + "; monlyaudiourls.length: " + (monlyaudiourls == null ? 0 : monlyaudiourls.length));
        // The audio-only path needs both elements, so an absent or one-element result aborts setup
        // before any client or channel exists.
        if (monlyaudiourls == null || monlyaudiourls.length < 2) {
            throw new Exception();
        }

        AudioPubChannel onlyaudiochannel = new AudioPubChannel(monlyaudiourls[0], null);
        AudioPubChannel audiochannel = null;
        VideoPubChannel videochannel = null;
        NetStream videostream = null;
        Client audioclient = null;
        Client videoclient = null;

        // The audio-only path uses stream id 2 under client id 3, one of the two ids
        // stopRtmpClient later closes.
        onlyaudiochannel.setSid(2);
        onlyaudiochannel.setCid(3);
        // This stream carries only the audio-only channel, with no video channel.
        NetStream onlyaudiostream = new NetStream(monlyaudiourls[1], onlyaudiochannel, null, true);
        onlyaudiostream.setSid(2);

        Client onlyaudioclient = new Client(monlyaudiourls[0], null);
        onlyaudioclient.setCid(3);
        onlyaudioclient.addStream(onlyaudiostream);


        RtmpClientManager2.RTMP_TYPE type = RtmpClientManager2.processURLS(maudiourls, mvideourls);
        ULog.d("devlog", "initRtmpClient processURLS type: " + type);

        // Without video, audiochannel and videochannel stay null, so only the audio-only client is
        // registered and putMixData feeds only mOnlyAudioInput.
        if (openvideo) {
            type = RtmpClientManager2.processURLS(maudiourls, mvideourls);
            ULog.d("devlog", "initRtmpClient processURLS type: " + type);

            // The combined audio channel is shared by every layout below and uses client id 2.
            audiochannel = new AudioPubChannel(maudiourls[0], null);
            audiochannel.setSid(2);
            audiochannel.setCid(2);
            switch (type) {
                // One NetStream carries both audio and video with stream id 2 on client id 2.
                case ONE_STREAM:
                    if (openvideo) {
                        videochannel = new VideoPubChannel(mvideourls[1], null);
                        videochannel.setSid(2);
                        videochannel.setCid(2);
                        // mBitRate and mQuality come from initInOutVideo or updateInOutVideo;
                        // scaling is set only when all four sizes are positive.
                        videochannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            videochannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        }
                    }

                    NetStream audiostream = new NetStream(maudiourls[1], audiochannel, videochannel, true);
                    audiostream.setSid(2);

                    audioclient = new Client(maudiourls[0], null);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);

                    break;
                // Audio and video get separate streams, ids 2 and 3, both added to the same client
                // id 2.
                case ONE_CLIENT:
                    if (openvideo) {
                        videochannel = new VideoPubChannel(mvideourls[1], null);
                        videochannel.setSid(3);
                        videochannel.setCid(2);
                        videochannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            videochannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        }
                        // In this layout the video stream is kept apart so it can be added to the
                        // audio client below.
                        videostream = new NetStream(mvideourls[1], null, videochannel, true);
                        videostream.setSid(3);
                    }

                    audiostream = new NetStream(maudiourls[1], audiochannel, null, true);
                    audioclient = new Client(maudiourls[0], null);

                    audiostream.setSid(2);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);
                    audioclient.addStream(videostream);
                    break;
                // Video gets its own client, id 3, carrying stream id 2, while audio stays on
                // client id 2.
                case TWO_CLIENT:
                    if (openvideo) {
                        videochannel = new VideoPubChannel(mvideourls[1], null);
                        videochannel.setSid(2);
                        videochannel.setCid(3);
                        videochannel.setOutQuality(mBitRate, mQuality);
                        if (isSetInOutSize()) {
                            videochannel.setInOutSize(mWidth, mHeight, mOutWidth, mOutHeight);
                        }
                        NetStream videostream1 = new NetStream(mvideourls[1], null, videochannel, true);
                        videoclient = new Client(mvideourls[0], null);
                        videostream1.setSid(2);
                        videoclient.setCid(3);
                        videoclient.addStream(videostream1);
                    }

                    audiostream = new NetStream(maudiourls[1], audiochannel, null, true);
                    audioclient = new Client(maudiourls[0], null);
                    audiostream.setSid(2);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);

                    break;
                // When the URLs fit no layout, only audio is published on client id 2 and
                // videochannel stays null.
                case ERROR:
                    audiostream = new NetStream(maudiourls[1], audiochannel, null, true);
                    audiostream.setSid(2);
                    audioclient = new Client(maudiourls[0], null);
                    audioclient.setCid(2);
                    audioclient.addStream(audiostream);
                    break;
            }
        }
        RtmpClientManager2 manager = RtmpClientManager2.getInstance();

        // Clients are registered before their channels start; the manager itself starts only after
        // all channels are running.
        if (audioclient != null) {
            ULog.d("devlog", "audio client cid: " + audioclient.cid);
            ULog.d("devlog", "audio url 0: " + maudiourls[0]);
            ULog.d("devlog", "audio url 1: " + maudiourls[1]);
            manager.addClient(audioclient);
        }

        if (videoclient != null) {
            ULog.d("devlog", "video client cid: " + videoclient.cid);
            ULog.d("devlog", "video url 0: " + mvideourls[0]);
            ULog.d("devlog", "video url 1: " + mvideourls[1]);
            manager.addClient(videoclient);
        }

        if (onlyaudioclient != null) {
            ULog.d("devlog", "audio client cid: " + onlyaudioclient.cid);
            ULog.d("devlog", "audio url 0: " + monlyaudiourls[0]);
            ULog.d("devlog", "audio url 1: " + monlyaudiourls[1]);
            manager.addClient(onlyaudioclient);
        }

        if (audiochannel != null) {
            String channelInfo = "audiochannel sid: " + audiochannel.getSid() + "; cid: " + audiochannel.getCid();
            ULog.d("devlog", channelInfo);

            // Any channel kept from an earlier init is stopped before the field is replaced, so
            // repeated calls leave one active channel per role.
            if (mAudioInput != null) {
                mAudioInput.stop();
                mAudioInput = null;
            }

            mAudioInput = audiochannel;

            audiochannel.startChannel();
        }

        // The video channel becomes mVideoInput, which startVideoNode hands to the encoder and
        // updateInOutVideo resizes.
        if (videochannel != null) {
            String channelInfo = "videochannel sid: " + videochannel.getSid() + "; cid: " + videochannel.getCid();
            ULog.d("devlog", channelInfo);
            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput = null;
            }

            mVideoInput = videochannel;

            videochannel.startChannel();
        }

        // onlyaudiochannel is always built above, so this block always runs and sets
        // mOnlyAudioInput.
        if (onlyaudiochannel != null) {
            String channelInfo = "onlyaudiochannel sid: " + onlyaudiochannel.getSid() + "; cid: " + onlyaudiochannel.getCid();
            ULog.d("devlog", channelInfo);
            if (mOnlyAudioInput != null) {
                mOnlyAudioInput.stop();
                mOnlyAudioInput = null;
            }

            mOnlyAudioInput = onlyaudiochannel;

            onlyaudiochannel.startChannel();
        }
        manager.startManager();
    }

    @Override
    public void stopRtmpClient() {
        // Channels stop and their fields clear before connections 2 and 3, the only client ids
        // initRtmpClient assigns, are closed.
        if (mAudioInput != null) {
            mAudioInput.stop();
            mAudioInput = null;
        }

        if (mVideoInput != null) {
            mVideoInput.stop();
            mVideoInput = null;
        }

        if (mOnlyAudioInput != null) {
            mOnlyAudioInput.stop();
            mOnlyAudioInput = null;
        }

        RtmpClientManager2.getInstance().stopConnect(2);
        RtmpClientManager2.getInstance().stopConnect(3);
        ULog.d("devlog", "stopRtmpClient");
    }

}
