/*
 * Plays one video stream: a worker thread fetches decoded frames from the native manager, crops
 * them to the play view's aspect ratio and hands them to the view. Along the way it reports
 * loading, playing, error and finish to a listener. Stream and client ids come from the inherited
 * mFinger map, and the audio channel's play time goes with each fetch. startChannel starts the
 * thread and stopChannel sets the flag that ends its loop.
 */
package cn.symetix.gallavia.rtmpclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.ULog;

import java.io.ByteArrayOutputStream;

public class VideoPlayChannel extends Channel implements Runnable {

	private VideoPlayerInterface mPlayView = null;
	Thread mThread;
	boolean isRunning = false;
	public AudioSubscriber.OnSubscriberListener mListener = null;
	
	public void setListener(AudioSubscriber.OnSubscriberListener mListener) {
		this.mListener = mListener;
	}

	private AudioChannel mAudio = null;
	
	public VideoPlayChannel(String name, String[] params) {
		super(name, params);
	}
	
	public VideoPlayChannel(String name, String[] params,int sid,int cid,VideoPlayerInterface playview) {
		super(name, params);
		this.setSid(sid);
		this.setCid(cid);
		this.attachPlayView(playview);
	}
	
	/**
	 * Once a view is set, later calls are ignored.
	 */
	public void attachPlayView(VideoPlayerInterface playview) {
		if (mPlayView == null) {
			mPlayView = playview;
		}
	}
	
	public void setAudioChannel(AudioChannel audio) {
		this.mAudio= audio;
	}
	
	/**
	 * Keeps the top rows of a planar 4:2:0 frame. For 640x480 cut to 640x360 it copies 230400 luma
	 * bytes and 115200 chroma bytes from offset 307200 into a 345600-byte buffer. Equal sizes
	 * return the input array.
	 */
	private byte[] processYuvData(int width, int height,int nwidth,int nheight,byte[] data) {
		if (nwidth != width || nheight != height) {
			int framesize = width * height;
			int nframesize = (nwidth > width ? width : nwidth) * (nheight > height ? height : nheight);
			byte[] ndata = new byte[(int) (nframesize * 1.5)];
			System.arraycopy(data, 0, ndata, 0, nframesize);
			System.arraycopy(data, framesize, ndata, nframesize, (int)(nframesize * 0.5));
			data = ndata;
		}
		return data;
	}
	
	/**
	 * Sets the height from the view's height-to-width ratio and caches it until the view or frame
	 * size changes. A 720x405 view with a 640x480 frame gives 640 * 0.5625 = 360.
	 */
	private int updateNewHeight(int width,int height) {
		if (mPlayView == null) {
			return height;
		}
		int vwidth = mPlayView.getwidth();
		int vheight = mPlayView.getheight(); 
		ULog.d("luolei drawFrame", "v: " + vwidth + "x" + vheight);
		if (mUpdateHeight != 0 && mViewHeight == vheight && mViewWidth == vwidth && mHeight == height && mWidth == width) {
			return mUpdateHeight;
		}
		mViewHeight = vheight;
		mViewWidth = vwidth;
		mHeight = height;
		mWidth = width;

		int nwidht = width;
		int nheight = height;
		// A view without a positive size leaves the frame height unchanged.
		if (vwidth > 0 && vheight > 0) {
			float scrol = (float)vheight / vwidth;
			
			float nscrol = (float)nheight/nheight;
			if (scrol != nscrol) {
				nheight = (int) (nwidht * scrol);
			}
		}
		mUpdateHeight = nheight;
		return mUpdateHeight;
	}
	
	/**
	 * Width is kept and height is never raised, so the crop stays inside the source frame.
	 */
	private void drawFrame(int width, int height, byte[] yuv420data) {
		if (mPlayView == null) {
			return;
		}
		int nwidth = width;
		int nheight = updateNewHeight(width, height);
		if (nheight > height) {
			nheight = height;
		}
		yuv420data = processYuvData(width, height,width, nheight, yuv420data);
		
		ULog.d("luolei drawFrame: ", "nsize: " + nwidth + " x " + nheight + "; width: " + width + "; height: " + height);
		mPlayView.drawFrame(nwidth, nheight, yuv420data);

	}

	private int mViewHeight = 0;
	private int mViewWidth = 0;
	private int mHeight = 0;
	private int mWidth = 0;
	private int mUpdateHeight = 0;
	private BitmapOutput mBitmapout = null;
	int i = 0;
	private void toImage(byte[] data,int i,int width,int height) {
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		Rect rect = new Rect(0, 0, width, height);
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
		yuvimage.compressToJpeg(rect, 100, outstr);
		Bitmap bmp = BitmapFactory.decodeByteArray(outstr.toByteArray(),0, outstr.size());
	   
		ULog.d("toImage", "data.length: " + data.length + "; " + width + "x" + height);
		if (mBitmapout != null) {
			mBitmapout.onBitmapout(width, height, bmp);
		}
		if (i < 20) {
			FileUtils.saveByteToFile(data,String.format("/sdcard/kshare/%d.yuv",i));
		}
	}
	
	public void setBitmapout(BitmapOutput out) {
		mBitmapout = out;
	}
	
	public interface BitmapOutput {
		void onBitmapout(int width, int height, Bitmap bmp);
	}
	
	public void beginShow() {
	
	}
	
	@Override
	public void run() {
		isRunning = true;
		int sid = 0;
		int cid = 0;
		// Ids stay 0 when missing or unparsable.
		if (!TextUtils.isEmpty(mFinger.get("sid"))) {
			try {
				sid = Integer.parseInt(mFinger.get("sid"));
			} catch (Exception e) {
			}
		}
		if (!TextUtils.isEmpty(mFinger.get("cid"))) {
			try {
				cid = Integer.parseInt(mFinger.get("cid"));
			} catch (Exception e) {
			}
		}

		// Status starts NORMAL so OnLoading fires once up front. After that, status holds the last
		// state sent and each event fires only on a change.
		AudioChannel.Status status = AudioChannel.Status.NORMAL;
		int num = 0;
		if (mListener!= null) {
			if (status != AudioChannel.Status.Load) {
				mListener.OnLoading(null);
			}
		}
		status = AudioChannel.Status.Load;
		
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			
		}
		// readSizeCount counts consecutive empty fetches and starts at -1. isCall together with
		// hasVideo limits OnError to one call, made only if no frame ever arrived.
		int readSizeCount = -1;
		boolean isCall = false;
		boolean hasVideo = false;
		while(!shouldStop)
        {
			long timebegin = System.currentTimeMillis();
            byte[] data = null;
            if (num == 0) {
            	ULog.d("luolei", "video channel run data null " + shouldStop + "; cid = " + cid +"; sid: " + sid);
            }
            if(manager != null){
            	data = manager.getdata(sid);
            }
            VideoSize outsize = new VideoSize();
            if (manager2 != null) {
            	long playtime = 0;
            	if (mAudio != null) {
            		playtime = mAudio.getPlayTime();
            	}
                // When manager2 is set, its result replaces manager's, and outsize receives the
                // frame's dimensions.
                data = manager2.getdata(cid, sid, false,playtime,outsize);
            }
            if (num == 0) {
            	if (data == null) {
            		ULog.d("luolei", "video channel run data null");
            	} else {
            		ULog.d("luolei", "video channel run datasize: " + data.length);
            	}
            }
            // num cycles from 0 to 121, so the logs fire once every 122 passes.
            num = num > 120 ? 0 : num+1;
            if(data != null && data.length > 0)
            {
                if (mListener!= null) {
                	if (status != AudioChannel.Status.PLAY) {
                		mListener.OnPlaying(null);
                	}
                }
                isCall = false;
                readSizeCount = 0;
                status = AudioChannel.Status.PLAY;
                if (num == 0) {
                	ULog.d("luolei", "video channel run datasize: " + data.length + "; " + outsize.getWidth() + " x " + outsize.getHeight()+ "; cid: " + cid +"; sid: " + sid);
                }
                int width = 0;
                int height = 0;
                // Falls back to 320x240 when no positive size is reported.
                if (outsize.getWidth() > 0 && outsize.getHeight() > 0) {
                	width = outsize.getWidth();
                	height = outsize.getHeight();
                }
                else {
                	width = 320;
                	height = 240;
                }
                drawFrame(width, height,data);
            
                // Paces drawing to one frame per 30 ms: a pass that took 12 ms sleeps 18 ms.
                long sleeptime = 30 - (System.currentTimeMillis() - timebegin);
                if (sleeptime > 0) {
	                try {
						Thread.sleep(sleeptime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
                hasVideo = true;
            } else {
                readSizeCount += 1;
                
                // After a frame, six empty fetches in a row report loading again.
                if(readSizeCount > 5 || readSizeCount == -1) {
                    if (mListener!= null) {
                    	if (status != AudioChannel.Status.Load) {
                    		mListener.OnLoading(null);
                    	}
                    }
                    status = AudioChannel.Status.Load;
                }

                // After more than 1000 empty fetches (over 5 seconds of 5 ms sleeps), an error is
                // reported if no frame was ever drawn.
                if(readSizeCount>1000 && mListener != null) {
                    if (mListener!= null && isCall == false && !hasVideo) {
                    	mListener.OnError(null, 0);
                    	isCall = true;
                    }
                }
                try {
					Thread.sleep(5);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
            }
        }
        if (mListener!= null) {
        	mListener.OnFinish(null);
        }
        isRunning = false;
	}

	@Override
	public void stopChannel() {
		ULog.d("luolei", "stop channel: " + shouldStop);
		// The worker finishes its current pass, sends OnFinish and exits.
		shouldStop = true;
	}

	@Override
	public void startChannel() {
		// Each call starts a new thread running run.
		mThread = new Thread(this);
		mThread.start();
	}
}
