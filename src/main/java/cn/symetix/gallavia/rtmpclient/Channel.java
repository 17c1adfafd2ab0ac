package cn.symetix.gallavia.rtmpclient;

import java.util.HashMap;
import java.util.Map;

/**
 * One stream direction of a connection. The ids live in mFinger as "sid" and "cid", beside the
 * name=value params the channel was made with.
 */
public abstract class Channel {

    /**
     * A source keyed by stream id alone, read before manager2 when set.
     */
    public interface StreamSource {
        byte[] getdata(int sid);
    }

    public String name;
    protected Map<String, String> mFinger = new HashMap<String, String>();
    protected volatile boolean shouldStop = false;
    protected StreamSource manager = null;
    protected RtmpClientManager2 manager2 = null;

    public Channel(String name, String[] params) {
        this.name = name;
        if (params != null) {
            for (String param : params) {
                int i = param.indexOf('=');
                if (i > 0) {
                    mFinger.put(param.substring(0, i), param.substring(i + 1));
                }
            }
        }
    }

    public void setSid(int sid) {
        mFinger.put("sid", String.valueOf(sid));
    }

    public void setCid(int cid) {
        mFinger.put("cid", String.valueOf(cid));
    }

    public int getSid() {
        return parse(mFinger.get("sid"));
    }

    public int getCid() {
        return parse(mFinger.get("cid"));
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void updateManager(RtmpClientManager2 manager) {
        manager2 = manager;
    }

    public abstract void startChannel();

    public abstract void stopChannel();
}
