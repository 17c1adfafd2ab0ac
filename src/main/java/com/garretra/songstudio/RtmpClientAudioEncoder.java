/*
 * Pulls PCM from an input node and pushes it to up to two publish channels. startNode spawns a
 * max-priority render thread that renders bufferFrames-sized blocks. Each rendered block goes to
 * the primary channel when it is connected, and to the second channel when that one is connected
 * and pushing is not paused. When the primary channel is not connected, the render thread asks
 * mHandler to start a watchdog thread. If no connection arrives in time, the handler stops the
 * node and reports a network interrupt. Once the channel connects, the handler ends and joins the
 * watchdog. A short block posts the current signature, and the handler turns that into
 * stop(STOP_FLUSH).
 */
package com.garretra.songstudio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.symetix.gallavia.rtmpclient.PubInterface;

import com.gallavia.ksing.utils.ULog;

public class RtmpClientAudioEncoder extends AudioNode {
	public static final int STOP_RIGHTNOW = 0;
	public static final int STOP_FLUSH = 1;
	
	private static final String TAG = "FFCmdAudioEncoder";
	RenderCallback callback;
	Thread mRenderThread;
	volatile boolean shouldStop = false;
	AudioNode mInputNode;
	boolean isRunning = false;
	
	private static final int MAX_FRAMES = 8192;
	
	/**
	 * Message codes: signature is positive after the first start while the control codes are
	 * negative, so they never collide.
	 */
	private int signature = 0;
	private int interrupt_timeout = -1;
	private int interrupt_error = -2;
	private int stopThread = -3;
	private int beginThread = -4;
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what  == signature) {
				stop(STOP_FLUSH, true);
			}
			
			// Interrupt paths stop without onFinished and report the reason through onInterrupted
			// instead.
			if (msg.what == interrupt_timeout) {
				stop(STOP_RIGHTNOW, false);
				onInterrupted(InterruptAction.NET_Error);
			}
			
			if (msg.what == interrupt_error) {
				stop(STOP_RIGHTNOW, false);
				onInterrupted(InterruptAction.Error);
			}
			
			if (msg.what == stopThread) {
				// Setting isConnected ends the watchdog loop before the join; further stopThread
				// messages find the field null and do nothing.
				if (mTimeCoutThread != null) {
					isConnected = true;
					if(mTimeCoutThread != null) {
						try {
							mTimeCoutThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mTimeCoutThread = null;
				}
			}
			if (msg.what == beginThread) {
				beginTimeOutThread();
			}
		};
	};
	
	public RtmpClientAudioEncoder() {
		setType(AudioNodeType.AudioNodeType_Encoder);
	}
	
	PubInterface mPubChannel, mPubChannel2;
	public void setCanPub(boolean pub) {
		mPub = pub;
	}
	
	public void setPubChannel(PubInterface pubchannel) {
		mPubChannel = pubchannel;
	}
	
	public void setPubChannel2(PubInterface pubchannel) {
		mPubChannel2 = pubchannel;
	}
	
	StreamDescription sd_24K = new StreamDescription(24000, 2, 1);
	public void setFile(String fileName, StreamDescription osd)
	{
		StreamDescription isd; 
		if (mInputNode != null)
			isd=mInputNode.getOutputStreamFormat();
		else {
			ULog.d(TAG,"must set input stream format");
			isd=osd;	
		}
		
		setOutputStreamFormat(osd);
		
		// e.g. a sample size of 4 with 2 channels gives 4*8/2 = 16 as the second resampler
		// argument; the resampler converts from the input rate to the output rate.
		initResample(2, osd.getSampleSize()*8/osd.getChannels(), 
				osd.getChannels(), osd.getSampleRate(), isd.getSampleRate());
	}
	
	public void setData(byte[] data, int len) {
	}

	@Override
	public int render(byte[] outputData, int frames) {
		int ret = frames;
		if (mInputNode != null) {
			ret = mInputNode.render(outputData, frames);
		}
		
		// A short input block returns before the callback runs.
		if (ret < frames)
			return ret;
		
		if (callback != null) {
			ret = callback.renderCallback(0, outputData, frames);
		}
		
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

	Thread mTimeCoutThread = null;
	private final int MAXTIME = 50;
	private boolean mPub = true;
	private boolean mStoped = false;
	private volatile boolean isConnected = false; // set once the publish channel reports a connection
	// waits MAXTIME * 200 ms for a connection, then reports a network error
	private void beginTimeOutThread() {
		if(mTimeCoutThread == null && !mStoped) {
			isConnected = false;
			mTimeCoutThread = new Thread(new Runnable() {
				@Override
				public void run() {
					int ht = 0;
					while(!isConnected) {
						// ht counts sleeps: 50 pass before the 51st check posts interrupt_timeout,
						// and mStoped then keeps beginTimeOutThread from starting another
						// watchdog.
						if(ht++ < MAXTIME) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							mHandler.sendEmptyMessage(interrupt_timeout);
							mStoped = true;
							break;
						}
					}
				}
			});
			mTimeCoutThread.start();
		}
	}
	
	public void pause() {
		if (isRunning) {
			isPause = true;
		}
	}

	public void resume() {
		if (isPause) {
			isPause = false;
		}
	}
	
	private int bufferFrames = 1024;
	public void setEncoderBufferFrames(int frames) {
		// Larger values are ignored and the previous size is kept; e.g. 16384 leaves 1024 in
		// place.
		if (frames <= MAX_FRAMES) {
			bufferFrames = frames;
		}
	}
	
	private boolean isPausePush = false;
	/**
	 * Only the second channel checks this flag; the primary channel keeps receiving data.
	 */
	public void pausePush() {
		isPausePush = true;
	}
	
	public void resumePush() {
		isPausePush = false;
	}
	private void stopTimeOutThread() {
		if (mTimeCoutThread != null) {
			Log.d("encoder_dbg", "time thread join begin");
			mHandler.sendEmptyMessage(stopThread);
		}
	}
	
	@Override
	public void startNode() {
		ULog.d(TAG,"isRunning = " + isRunning);
		if ( isRunning ) {
			return;
		}
		
		isPause = false;
		signature ++;
		mRenderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = 0;
				while(!shouldStop) {
					if (isPause) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					
					// bufferFrames is read once per block, so a change takes effect on the next
					// buffer; ret*sampleSize turns frames into bytes, e.g. with sampleSize 2, 1024
					// frames push 2048 bytes.
					int frames = bufferFrames;
					byte[] data = new byte[frames*sampleSize];
					ret = render(data,frames);
					if (mPub) {
						if(mPubChannel != null) {
							if (mPubChannel.isConnected()) {
								stopTimeOutThread();
							
								if(ret > 0) {
									mPubChannel.pushdata(data, ret * sampleSize);
								}
							} else {
								// The handler starts a watchdog only while none exists, so
								// repeated requests while disconnected start just one.
								mHandler.sendEmptyMessage(beginThread);
							}
						}
						if (mPubChannel2!=null && !isPausePush) {
							
							if (mPubChannel2.isConnected()) {
								if(ret > 0) {
									mPubChannel2.pushdata(data, ret * sampleSize);
								}
							}
						}
					}
					
					if(ret < frames) {
						if (isPause) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						// input ran out: let the handler stop the node
						mHandler.sendEmptyMessage(signature);
						break;
					}
				}
				mRenderThread = null;
			}
		});
		mRenderThread.setPriority(Thread.MAX_PRIORITY);
		mRenderThread.start();
		
		isRunning = true;
	}
	
	@Override
	public void stopNode() {
		stop(STOP_RIGHTNOW, true);
	}
	
	private volatile boolean isPause = false;
	
	/**
	 * Also drops both channels, so they must be set again before they receive data.
	 */
	public void stop(int falg) {
		stop(falg, true);
		mPubChannel = null;
		mPubChannel2= null;
	}
	
	/**
	 * finish false skips onFinished, as on the interrupt paths. beginThread messages are removed
	 * after the join so no watchdog starts after the stop.
	 */
	public void stop(int falg, boolean finish) {
		if ( !isRunning ) {
			return;
		}
		stopTimeOutThread();
		mHandler.removeMessages(0);
		try {
			if (falg == STOP_RIGHTNOW) {
				shouldStop = true;
			}
			
			resume();
			
			Thread renderThread = mRenderThread;
			if (renderThread != null) {
				renderThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mHandler.removeMessages(beginThread);
		shouldStop = false;
		isRunning = false;
		if (finish)
			onFinished();
		ULog.d(TAG,"stop bye");
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
