/*
 * Moves mixed audio from a GetMixData source to a PutMixData sink on its own thread, pulling up to
 * 4096 bytes per pass and forwarding only non-empty reads until stop is called.
 */
package cn.gallavia.songstudio;

import com.gallavia.ksing.utils.ULog;

public class MixDataThread implements Runnable {
    private static String TAG = "MixDataThread";
    GetMixData mGetMixData = null;
    PutMixData mPutMixData = null;
    /**
     * volatile so the flag set by stop is seen by the loop thread.
     */
    volatile boolean isStoped = false;
    private Thread mThread = null;
    /**
     * Extra pause in milliseconds after every pass; 0 or less means none.
     */
    int mSleepTime = 0;


    public interface GetMixData {
        int getMixData(byte[] data, int maxsize);

    }

    public interface PutMixData {
        int putMixData(byte[] data, int size);
    }

    public MixDataThread(GetMixData getdata, PutMixData putdata,int sleeptime) {
        mGetMixData = getdata;
        mPutMixData = putdata;
        mSleepTime = sleeptime;
        mThread = new Thread(this);
    }

    @Override
    public void run() {
        int max = 4096;
        byte[] mix = new byte[max];
        ULog.d(TAG, "start begin run");
        while (!isStoped) {
            // The 4096-byte buffer is reused, so the sink must use the data before returning.
            if (mGetMixData != null) {
                int mix_buffer_size = mGetMixData.getMixData(mix, max);
                if (mix_buffer_size > 0) {
                    if (mPutMixData != null) {
                        mPutMixData.putMixData(mix, mix_buffer_size);
                    }
                }
            }else {
                // With no source the loop idles 200 ms per pass instead of spinning.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (mSleepTime > 0) {
                try {
                    Thread.sleep(mSleepTime);
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        ULog.d(TAG, "run exit");
    }

    /**
     * The Thread is created once in the constructor, so a second start throws
     * IllegalThreadStateException.
     */
    public void start() {
        isStoped = false;
        ULog.d(TAG, "call start");
        mThread.start();
    }

    public void stop() {
        isStoped = true;
        ULog.d(TAG, "call stop");
        try {
            // Waits for the loop to see the flag, which may first finish a pending getMixData call
            // and its sleeps.
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "stop end");
    }

}
