/*
 * Keeps one shared registry of RTMP clients and their streams and mirrors it into a native library
 * through JNI calls keyed by client id cid and stream id sid. Clients and streams first join the
 * Java list. initManager runs native init and registers each stored connection and stream.
 * startManager then starts a thread whose run starts every connection at once. Clients added while
 * the manager is running are registered and started immediately.
 */
package cn.symetix.gallavia.rtmpclient;

import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class RtmpClientManager2 implements Runnable {
	
	public static final int STREAM_0 = 0x00000000;
	public static final int STREAM_1 = 0x00000001;
	public static final int STREAM_2 = 0x00000002;
	public static final int STREAM_3 = 0x00000003;
	/**
	 * Masking with 0x0F leaves these values unchanged, so C_OUTPUT_n equals STREAM_n and the two
	 * input ids reuse the values 2 and 3.
	 */
	public static final int C_OUTPUT_0 = STREAM_0 & 0x0F;
	public static final int C_OUTPUT_1 = STREAM_1 & 0x0F;
	public static final int C_OUTPUT_2 = STREAM_2 & 0x0F;
	public static final int C_OUTPUT_3 = STREAM_3 & 0x0F;
	public static final int C_INPUT_0 = STREAM_2 & 0x0F;
	public static final int C_INPUT_1 = STREAM_3 & 0x0F;

	public enum RTMP_TYPE {
		ONE_STREAM,
		ONE_CLIENT,
		TWO_CLIENT,
		ERROR
	}
	
	/**
	 * Compares only the first two elements. Both equal ignoring case gives ONE_STREAM. An exactly
	 * equal first with a different second gives ONE_CLIENT. Anything else gives TWO_CLIENT, and a
	 * null or short array gives ERROR. For example {"HOST","a"} and {"host","b"} gives TWO_CLIENT
	 * because the second test is case-sensitive.
	 */
	public static RTMP_TYPE processURLS(String[] murl1, String[] murl2) {
		if (murl1 == null || murl1.length < 2) {
			return RTMP_TYPE.ERROR;
		}
		
		if (murl2 == null || murl2.length < 2) {
			return RTMP_TYPE.ERROR;
		}
		
		if (murl1[0].equalsIgnoreCase(murl2[0]) && murl1[1].equalsIgnoreCase(murl2[1])) {
			return RTMP_TYPE.ONE_STREAM;
		} else if (murl1[0].equals(murl2[0]) && !murl1[1].equals(murl2[1])) {
			return RTMP_TYPE.ONE_CLIENT;
		} else {
			return RTMP_TYPE.TWO_CLIENT;
		}
	}
	
	List<Client> mClients = new ArrayList<Client>();
	Thread mThread = null;
	/**
	 * mStop ends the run loop, isInit keeps native init to one pass, and isRunning is set once the
	 * worker thread has started.
	 */
	private boolean mStop = false;
	private boolean isInit = false;
	private boolean isRunning = false;
	
	
	private static RtmpClientManager2 mInstanceManager = null;

	public static RtmpClientManager2 getInstance()
	{
		if (mInstanceManager == null) {
			mInstanceManager = new RtmpClientManager2();
		}
		return mInstanceManager;
	}
	
	/**
	 * Null clients and already listed cids are ignored. Before the manager runs, the client only
	 * joins the list. Once it is running, its connection and streams are registered natively and
	 * the connection started straight away.
	 */
	public void addClient(Client c) {
		if (c != null && findClient(c.cid) == null) {
			c.updateManager(this);
			mClients.add(c);
			if (isRunning) {
				addconnect(c.cid, c.mUrl);
				if (c.mStreams != null) {
					for (int j = 0; j < c.mStreams.size(); j++) {
						NetStream stream = c.mStreams.get(j);
						AddStream(c.cid, stream);
					}
				}
				startconnect(c.cid);
			}
		}
	}

	/**
	 * Input streams whose video channel has its sizes set are registered with dimensions, bitrate
	 * and quality. Any other stream gets buffer time -1 if it is an input or has no audio channel,
	 * otherwise the audio channel's buffer time.
	 */
	private void AddStream(int cid, NetStream stream) {
		if(stream == null){
			return;
		}
		
		if(stream.isInput && stream.videoChannel != null && stream.videoChannel.isSetInOutSize()){
			
			addInputStream(cid, stream.getSid(), stream.name,
					stream.videoChannel.width, 
					stream.videoChannel.height,
					stream.videoChannel.owidth,
					stream.videoChannel.oheight,
					stream.videoChannel.bitrate,
					stream.videoChannel.quality);
		}else{
			if(stream.isInput || stream.audioChannel== null){
				addstream(cid, stream.getSid(), stream.name, stream.isInput, -1);
			} else{
				addstream(cid, stream.getSid(), stream.name, stream.isInput, stream.audioChannel.mBufferTime);
			}
		}
	}
	
	/**
	 * Drops the client from the list only; its native connection is left to stopConnect.
	 */
	public void removeClient(Client c) {
		if (c != null && mClients != null) {
			mClients.remove(c);
		}
	}
	
	/**
	 * tc is reset after each mismatch, so the result is null when no client has this cid.
	 */
	public Client findClient(int cid) {
		Client tc = null;
		for (int i = 0; i < mClients.size(); i++) {
			tc = mClients.get(i);
			if (tc != null && tc.cid == cid) {
				break;
			}
			tc = null;
		}
		return tc;
	}
	
	public NetStream findStream(int cid, int sid) {
		NetStream stream = null;
		for (int i = 0; i < mClients.size(); i++) {
			Client tc = mClients.get(i);
			if (tc != null && tc.cid == cid) {
				stream = tc.findStream(sid);
				break;
			}
		}
		return stream;
	}
	
	
	/**
	 * A negative cid stops every client, closes each native connection and empties the list.
	 * Otherwise only a matching client is stopped, closed and removed.
	 */
	public void stopConnect(int cid) {
		ULog.d("luoleixxxxxxxxx", "stop connect cid: " + cid);
		if (cid < 0) {
			ULog.d("luoleixxxxxxxxx", "mClients: " + mClients.size());
			for (int i = 0; i < mClients.size(); i++) {
				Client tc = mClients.get(i);
				if (tc != null) {
					ULog.d("luoleixxxxxxxxx", "stop connect client cid: " + tc.cid + "; url: " + tc.mUrl);
					tc.stop();
					stopconnect(tc.cid);
				}
			}
			mClients.clear();
		} else {
			Client tc = findClient(cid);
			ULog.d("luolei stopconnect", "cid: " + cid + "; client: " + tc);
			if (tc != null) {
				tc.stop();
				stopconnect(cid);
				removeClient(tc);
			}
		}
	}
	
	public boolean isConnected(int cid) {
		return isConnected(cid,false);
	}
	
	/**
	 * Registers connections and streams without starting them; run does that through
	 * startconnect(-1).
	 */
	public void initManager() {
		isInit = true;
		init();
		for (int i = 0; i < mClients.size(); i++) {
			Client tc = mClients.get(i);
			if (tc != null) {
				ULog.d("luolei", "addclient : " + tc.cid + "; url: " + tc.mUrl);
				addconnect(tc.cid, tc.mUrl);
				if (tc.mStreams != null) {
					for (int j = 0; j < tc.mStreams.size(); j++) {
						NetStream stream = tc.mStreams.get(j);
						AddStream(tc.cid, stream);
					}
				}
			}
		}
	}
	
	/**
	 * An unknown cid does nothing. A missing stream still gets the native stop.
	 */
	public void stopStream(int cid, int sid) {
		Client client = findClient(cid);
		if (client != null) {
			NetStream ns = client.findStream(sid);
			if (ns != null) {
				ns.stopChannel();
			}
			client.removeStream(sid);
			stopstream(cid, sid);
		}
	}
	
	/**
	 * The stream is added only when its client exists and the sid is not already present.
	 */
	public void addStream(int cid, NetStream stream) {
		if (stream != null && findStream(cid, stream.sid) == null) {
			Client client = findClient(cid);
			
			if (client != null) {
				client.addStream(stream);
				stream.updateManager(this);
				AddStream(cid, stream);
			}
		}
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	/**
	 * Initializes on the first start only, and does nothing while already running.
	 */
	public void startManager() {
		if (isRunning == false) {
			if (isInit == false) {
				initManager();
			}
			mStop = false;
			mThread = new Thread(this);
			mThread.start();
			isRunning = true;
		}
	}
	

    /**
     * Starts every registered connection, then idles and checks mStop every 50 ms.
     */
    @Override
    public void run() {
    	ULog.d("luolei", "manager start run");
        	startconnect(-1);
        	
        while(mStop == false) {
        	try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }
    

    
    
    public native void pushdata(int cid, int sid, boolean isinput, byte[] data, int iLen, long timestamp, boolean isKeyFrame);
    public native int pulldata(int cid, int sid, byte[] data, int iLen, boolean isAudio);
    public native byte[] getdata(int cid, int sid, boolean isMain,long time,VideoSize size);
    public native void localpushdata(int cid, boolean isinput, byte[] data, int iLen, long timestamp, boolean isKeyFrame);
    public native DataSizeTime pulldatatime(int cid, int sid, byte[] data, int iLen, boolean isAudio);
    public native boolean isConnected(int cid, boolean isMainThread);
    public native void setBuffer(int cid, int sid, boolean isInput, int size);
    private native void init();
    private native void addconnect(int cid, String url);
    private native void startconnect(int cid);
    private native void stopconnect(int cid);
    private native String getmessage();
    private native void addstream(int cid, int sid, String name, boolean isInput, int bufferTime);
    private native void addInputStream(int cid, int sid, String name, int width, int height, int owidth, int oheight, int bitrate , int quality);
	private native void stopstream(int cid, int sid);
	public native void rungetdata(int cid, int sid, boolean isMain);
	

	public native void startLocalFile(String audioPath, int framerate, int videokbps, int audiokbps,int audioFreq,boolean playaudiokout, int seek);
	public native void stopLocalFile();
	public native void changeInputConfig(int cid, int sid, boolean isInput ,int width, int height, int owidth, int oheight, int bitrate, int quality);

	public native byte[] yuv444toNV21(byte[] data, int width, int height);
	public native byte[] yuv444toI420(byte[] data, int width, int height);
	
	static{
		// Loads these libraries in this order when the class is initialized, before any native
		// method can run.
		System.loadLibrary("openh264");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("rtmp_jni");
    }	
}
