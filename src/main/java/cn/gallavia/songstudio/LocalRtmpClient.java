/*
 * Sends audio and video to a local sink instead of a server: both channels are named local with
 * stream and client id 2, attached to the shared RtmpClientManager2 and started, then the manager
 * starts and, if asked, the local file starts. stopRtmpClient reverses this by stopping the
 * channels, then the connection with id -1 and the local file.
 */
package cn.gallavia.songstudio;

import cn.symetix.gallavia.rtmpclient.LocalAudioPubChannel;
import cn.symetix.gallavia.rtmpclient.LocalVideoPubChannel;
import cn.symetix.gallavia.rtmpclient.RtmpClientManager2;

import com.gallavia.ksing.utils.ULog;

public class LocalRtmpClient extends RtmpClient {
    public String mSaveFile = null;

    public LocalRtmpClient(String save) {
        mSaveFile = save;
    }

    @Override
    public void initRtmpClient(boolean start) throws Exception {
        LocalAudioPubChannel audiochannel = new LocalAudioPubChannel("local", null);
        audiochannel.setSid(2);
        audiochannel.setCid(2);

        LocalVideoPubChannel videochannel = new LocalVideoPubChannel("local", null);
        // -1 and 0 match the default mBitRate and mQuality in RtmpClient.
        videochannel.setOutQuality(-1, 0);
        videochannel.setSid(2);
        videochannel.setCid(2);

        RtmpClientManager2 manager = RtmpClientManager2.getInstance();
        if (audiochannel != null) {
            String channelInfo = "audiochannel sid: " + audiochannel.getSid() + "; cid: " + audiochannel.getCid();
            ULog.d("devlog", channelInfo);

            if (mAudioInput != null) {
                mAudioInput.stop();
                mAudioInput = null;
            }

            // Local channels are bound to the manager directly rather than through a registered
            // Client.
            audiochannel.updateManager(manager);

            mAudioInput = audiochannel;
            audiochannel.startChannel();
        }

        if (videochannel != null) {
            String channelInfo = "videochannel sid: " + videochannel.getSid() + "; cid: " + videochannel.getCid();
            ULog.d("devlog", channelInfo);
            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput = null;
            }
            videochannel.updateManager(manager);
            mVideoInput = videochannel;

            videochannel.startChannel();
        }

        manager.startManager();
        // With start false, calling startLocalFile is left to the caller.
        if (start) {
            startLocalFile();
        }
    }

    public void startLocalFile() {
        RtmpClientManager2 manager = RtmpClientManager2.getInstance();
        boolean isSave = false;

        // Clears any pause so pushVideo forwards frames again before the file starts.
        resumePush();

        ULog.d("RtmpClientVideoEncoder", "startLocalFile");
        // Uses the input and output sizes from initInOutVideo or updateInOutVideo; isSave is
        // always false here.
        manager.startLocalFile(mSaveFile, mWidth, mHeight, mOutWidth, mOutHeight, isSave, 0);
    }

    @Override
    public void stopRtmpClient() {
        if (mAudioInput != null) {
            mAudioInput.stop();
            mAudioInput = null;
        }

        if (mVideoInput != null) {
            mVideoInput.stop();
            mVideoInput = null;
        }

        RtmpClientManager2.getInstance().stopConnect(-1);
        RtmpClientManager2.getInstance().stopLocalFile();
        ULog.d("devlog", "stopRtmpClient");
    }

}
