/*
 * Decodes an audio source through native FFmpeg calls and serves the decoded PCM as an AudioNode.
 * setDataSource configures the native decoder and a resampler to the output format. startNode
 * resets and starts the native decoder and spawns a thread that keeps decoding frames natively,
 * while render pulls decoded data out with getDecodedData. Every status change goes through
 * setStatus, which posts to mHandler. On Completed or Error the handler stops the node without a
 * reset, then tells the listener. Stopping sets a volatile flag, stops the native decoder and
 * joins the decode thread before marking the node Stopped.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gallavia.ksing.utils.ULog;

import java.io.IOException;
import java.io.OutputStream;

public class FFAudioDecoderPlay extends AudioNode {
	/**
	 * Status codes held in mStatus; the handler reacts to Completed and Error by stopping the
	 * node.
	 */
	public static final int Idle = 0;
	public static final int Prepared  = 1;
	public static final int Playing = 2;
	public static final int Completed = 3;
	public static final int Full = 4;
	public static final int Error = 5;
	public static final int Stopped  = 6;
		
	private static final String TAG = "FFAudioDecoderPlay";
	RenderCallback callback;
	
	/**
	 * Gain used in render only while below 1.0; values of 1.0 or more leave samples untouched.
	 */
	private float volume = 0.8f;
	
	public DBuffer getDBuffer() {
		return mDBuffer;
	}
	
	public FFAudioDecoderPlay() {
		setType(AudioNodeType.AudioNodeType_Decoder);
	}

	@Override
	public void setRenderCallback(int busNum, RenderCallback callback) {
		assert(busNum == 0);
		this.callback = callback;
	}
	
	@Override
	public void setInputVolume(int busNum, float value) {
		this.volume = value;
	}
	
	/**
	 * A null format falls back to the current output format without setting it again; a given one
	 * becomes the output format first. The codec's own rate is then read back so the resampler
	 * converts from it to the output rate; e.g. sample size 4 with 2 channels gives 4*8/2 = 16 as
	 * the second resampler argument.
	 */
	public void setDataSource(String url, StreamDescription sd) {
		if (sd == null) {
			sd = m_streamDescription;
		}
		else {
			setOutputStreamFormat(sd);
		}
		ffmpegSetDataSource(url, sd);
		StreamDescription isd = new StreamDescription();
		getCodecFormat(isd);
		initResample(2, sd.getSampleSize()*8/sd.getChannels(), 
				sd.getChannels(), sd.getSampleRate(), isd.getSampleRate());
	}
	
	public native void seek(double seconds);
	public native void setRawFile(String fileName);
	
	public interface DecodeListener {
		void onStatusChanged(FFAudioDecoderPlay decoder);
	}
	
	int mStatus = Idle;
	/**
	 * Default listener only logs; it runs on the handler's thread and sees mStatus as it is when
	 * the message is handled.
	 */
	DecodeListener mListener = new DecodeListener() {
		public void onStatusChanged(FFAudioDecoderPlay decoder) {
			ULog.d(TAG,"onStatusChanged " + mStatus);
		}
	};
	
	/**
	 * Stores the status at once but defers notification to mHandler, so listeners and the
	 * auto-stop run on the handler's thread, not on the decode thread.
	 */
	public void setStatus(int status) {
		mStatus = status;
		mHandler.sendEmptyMessage(0);
	}
	
	public int getStatus()
	{
		return mStatus;
	}
	
	public void prepare() {
		setStatus(Prepared);
	}
	
	private boolean checkStatus() {
		return true;
	}
	
	private native void ffmpegSetDataSource(String url, StreamDescription sd);
	private native double ffmpegDecoderStart();
	private native void ffmpegDecoderPrepare();
	private native void ffmpegDecoderReset();
	private native void ffmpegDecoderStop();
	private native int ffmpegDecodeFrame(int max_frames);
	private native void ffmpegDecoderRelease();
	private native void getCodecFormat(StreamDescription sd);
	public native double currentPlaybackTime();
	public native double getDuration();

	public native int getDecodedData(byte[] buffer, int frames);
	public native byte[] getDecodedData(int size);
	public native int getBufferUsedSize();
	public native int getBufferRemainSize();
	private native void ffmpegSetTime(double currentPlaybackTime, double outDuration);
	private native byte[] ffmpegDecoderGetData(int size);
	
	/**
	 * The ranged write copies count bytes starting at offset into a fresh array, because
	 * DBuffer.write is given a whole array here.
	 */
	private class AudioDecoderOutputStream extends OutputStream {
		@Override
		public void write(int oneByte) throws IOException {
			byte[] buffer = new byte[] { (byte) oneByte };
			mDBuffer.write(buffer,-1);
		}

		@Override
		public void write(byte[] buffer) throws IOException {
			mDBuffer.write(buffer,-1);
		};
		
		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			byte[] buf = new byte[count];
			for(int i=0;i<count;i++){
				buf[i] = buffer[offset+i];
			}
			mDBuffer.write(buf,-1);
		};
		
		@Override
		public void flush() throws IOException {
			super.flush();
		}
		
		@Override
		public void close() throws IOException {
			super.close();
		}
	}

	@Override
	public int render(byte[] outputData, int frames) {
		// A short read returns at once, so the callback, the volume filter and super.render are
		// all skipped for that block.
		int ret = getDecodedData(outputData, frames);
		if (ret < frames)
			return ret;
		if (callback != null) {
			// The callback's return value replaces the decoded count handed to super.render.
			ret = callback.renderCallback(0, outputData, frames);
		}
		Log.d(TAG,"decorder render ret = " + ret);
		if(volume < 1.0) {
			filter(outputData, frames, volume);
		}
		
		return super.render(outputData, ret);
	}
	
	Thread mThread;
	
	@Override
	public void startNode() {
		// Keeps a second decode thread from starting while the node is already playing.
		if (mStatus == Playing)
			return;
		super.startNode();
		// Native reset and start happen before the thread exists, so the first ffmpegDecodeFrame
		// runs on a started decoder.
		ffmpegDecoderReset();
		ffmpegDecoderStart();
		mShoudStop = false;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ULog.d(TAG,"decode thread started");
				while(!mShoudStop) {
					// This first loop sets Playing on the first successful frame and leaves on the
					// first negative result.
					if (ffmpegDecodeFrame(Full) >= 0) {
						if (mStatus != Playing)
							setStatus(Playing);
					}
					else {
						break;
					}
				}
				// after the first failure keep polling the decoder
				while(!mShoudStop) {
					if (ffmpegDecodeFrame(Full) < 0) {
						try {
							// A failed frame waits 10 ms before retrying, so the loop does not
							// spin.
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					ULog.d(TAG,"decode thread run");
					if (mStatus != Playing)
						setStatus(Playing);
				}
			}
		});
		
		mThread.start();
	}
	
	/**
	 * Volatile because stopNode writes it on the caller's thread while the decode thread reads it.
	 */
	private volatile boolean mShoudStop = false;
	
	/**
	 * A second stop on a Stopped node only resets native state if asked. Otherwise the flag and
	 * the native stop come before the join so the decode loop can exit; needreset false keeps the
	 * decoder position, as the Completed and Error path does.
	 */
	private void stopNode(boolean needreset) {
		if (mStatus ==  Stopped) {
			if (needreset)
				ffmpegDecoderReset();
		}
		else {
			mShoudStop = true;
			ffmpegDecoderStop();
			try {
				if (mThread != null)
					mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (needreset)
				reset();
			setStatus(Stopped);
			onFinished();
		}
	}
	
	@Override
	public void stopNode() {
		stopNode(true);
	}
	
	public void reset() {
		ffmpegDecoderReset();
		setStatus(Idle);
	}
	
	public void release() {
		ffmpegDecoderRelease();
	}
	
	@Override
	protected void finalize() throws Throwable {
		ffmpegDecoderRelease();
		super.finalize();
	}
	
	DBuffer mDBuffer = new DBuffer(0);
	
	/**
	 * Runs on the looper of the thread that created the node and reads mStatus when it handles the
	 * message, so several quick changes are seen as the latest one.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mStatus ==  Completed  || mStatus ==  Error) {
				stopNode(false);
			}
			mListener.onStatusChanged(FFAudioDecoderPlay.this);
		}
	};
}
