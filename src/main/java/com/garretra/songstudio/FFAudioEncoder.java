/*
 * Pulls PCM from an input node and feeds it to a native FFmpeg encoder that writes a file. setFile
 * takes the input format from the input node, or else from the output format, then sets up the
 * native file and a resampler. startNode starts the native encoder and two threads: one drains
 * ffmpegEncodeFrame until it fails, the other renders 512-frame blocks and hands each full block
 * to the encoder. A short block makes the render thread post the current signature, and the
 * handler then calls stop(STOP_FLUSH). stop joins the render thread, stops the native encoder and
 * then joins the encode thread.
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;

import com.gallavia.ksing.utils.ULog;

public class FFAudioEncoder extends AudioNode {
	public static final int STOP_RIGHTNOW = 0;
	public static final int STOP_FLUSH = 1;
	
	private static final String TAG = "FFAudioEncoder";
	RenderCallback callback;
	Thread mThread;
	Thread mRenderThread;
	volatile boolean shouldStop = false;
	AudioNode mInputNode;
	boolean isRunning = false;
	
	/**
	 * Bumped on each start and used as the end-of-input message code, so a message left over from
	 * an earlier run does not match and cannot stop a later one.
	 */
	private int signature = 0;
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ULog.d(TAG,"handle Mesasge signature: " + msg.what);
			if (msg.what  == signature) {
				stop(STOP_FLUSH);
			}
		};
	};
	
	public FFAudioEncoder() {
		setType(AudioNodeType.AudioNodeType_Encoder);
	}
	
	private native int ffmpegEncodeFrame(int max_frames);
	private native void ffmpegEncoderStart();
	private native void ffmpegEncoderRelease();
	private native void ffmpegEncoderSetData(byte[] data, int len);
	private native void ffmpegEncoderStop(int flag);
	public native  int getBufferRemainSize();
	public native int getBufferUsedSize();
	private native void ffmpegEncoderSetFile(String fileName, StreamDescription isd, StreamDescription osd);
	public native void setRawFile(String fileName);
	
	/**
	 * The native file setup runs before initResample, which converts from the input sample rate to
	 * the output sample rate.
	 */
	public void setFile(String fileName, StreamDescription osd)
	{
		StreamDescription isd; 
		if (mInputNode != null)
			isd=mInputNode.getOutputStreamFormat();
		else {
			ULog.d(TAG,"must set input stream format: ");
			isd=osd;	
		}
		
		setOutputStreamFormat(osd);
		
		ULog.d(TAG,"isd: " + isd + "; osd: " + osd);
		
		ffmpegEncoderSetFile(fileName, isd, osd); 
		
		initResample(2, osd.getSampleSize()*8/osd.getChannels(), 
				osd.getChannels(), osd.getSampleRate(), isd.getSampleRate());
	}
	
	public void setData(byte[] data, int len) {
		ffmpegEncoderSetData(data, len);
	}

	@Override
	public int render(byte[] outputData, int frames) {
		// Without an input node the buffer passes through untouched and counts as a full block.
		int ret = frames;
		if (mInputNode != null)
			ret = mInputNode.render(outputData, frames);
		
		if (ret < frames)
			return ret;
		
		if (callback != null) {
			ret = callback.renderCallback(0, outputData, frames);
		}
		
		if (ret < frames)
			return ret;
		
		return super.render(outputData, ret);
	}
	
	@Override
	public void setRenderCallback(int busNum, RenderCallback callback) {
		assert(busNum == 0);
		this.callback = callback;
	}
	
	@Override
	public void setInputNode(int busNum, AudioNode iNode) {
		assert(busNum == 0);
		mInputNode = iNode;
	}

	@Override
	public void startNode() {
		ULog.d(TAG,"isRunning = " + isRunning);
		if ( isRunning ) {
			return;
		}
		
		isPause = false;
		signature ++;
		ffmpegEncoderStart();
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ULog.d(TAG,"encode thread started");
				// Runs until the native encoder returns a negative value, which ends this thread.
				while(ffmpegEncodeFrame(4) >= 0) {
				}
				
				ULog.d(TAG,"encode thread finished");
				mThread = null;
			}
		});
		mThread.start();
		mRenderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ULog.d(TAG,"encode render thread started");
				// Each block is 512 frames; e.g. with a sampleSize of 4 each new buffer is 2048
				// bytes.
				int frames = 512;
				byte[] data;
				int ret = 0;
				while(!shouldStop) {
					if (isPause) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					
					data = new byte[frames*sampleSize];
					ret = render(data,frames);
					if (ret >= frames) {
						ffmpegEncoderSetData(data, ret);
					} else {
						// A short block while paused is retried instead of being taken as the end
						// of input.
						if (isPause) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						// input ran out: let the handler flush and stop
						mHandler.sendEmptyMessage(signature);
						break;
					}
				}
				ULog.d(TAG,"encode render thread finished");
				
				synchronized (this) {
					mRenderThread = null;
				}
			}
		});
		
		mRenderThread.start();
		
		isRunning = true;
	}
	
	@Override
	public void stopNode() {
		stop(STOP_RIGHTNOW);
	}
	
	private boolean isPause = false;
	/**
	 * The render thread is joined before ffmpegEncoderStop, so no data is set after the stop, and
	 * the encode thread is joined last so it finishes under the given flag. STOP_FLUSH leaves
	 * shouldStop false, so the join waits until the render thread ends on its own after a short
	 * block.
	 */
	public void stop(int falg) {
		if ( !isRunning ) {
			return;
		}
		
		mHandler.removeMessages(0);
		try {
			
			ULog.d(TAG,"action = " + falg);
			
			if (falg == STOP_RIGHTNOW) {
				shouldStop = true;
				ULog.d(TAG,"shouldStop = " + shouldStop);
			}
			
			// Clears the pause so a paused render thread reaches its exit check.
			resume();
			
			synchronized (this) {
				Thread renderThread = mRenderThread;
				if (renderThread != null)
					renderThread.join();
			}
			ULog.d(TAG,"Render Thread stopped");

			ffmpegEncoderStop(falg);
			
			ULog.d(TAG,"stop after ffmpegEncoderStop action flag:" + falg);
			
			Thread encodeThread = mThread;
			if (encodeThread != null) {
			    encodeThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Flags are reset so a later startNode can run again.
		shouldStop = false;
		isRunning = false;
		onFinished();
		
		ULog.d(TAG,"stop bye");
	}
	
	public void pause() {
		if(isRunning){
			isPause = true;
		}
	}
	
	public void resume() {
		if (isPause) {
			isPause = false;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		ffmpegEncoderRelease();
		super.finalize();
	}
}
