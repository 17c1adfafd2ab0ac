/*
 * Keeps one connection's id and url together with the streams opened on it, looked up by stream
 * id. updateManager and stop go to every stream, and each stream passes the call on to its audio
 * and video channels. The params given to the constructor are not kept.
 */
package cn.symetix.gallavia.rtmpclient;

import java.util.ArrayList;
import java.util.List;

/**
 * One server connection (cid) and the streams it carries.
 */
public class Client {
    public int cid;
    public String mUrl;
    public List<NetStream> mStreams = new ArrayList<NetStream>();

    public Client(String url, String[] params) {
        mUrl = url;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * A null stream is ignored.
     */
    public void addStream(NetStream stream) {
        if (stream != null) {
            mStreams.add(stream);
        }
    }

    public NetStream findStream(int sid) {
        for (NetStream stream : mStreams) {
            // The first stream with a matching sid wins. addStream does not reject duplicates, so
            // a later stream with the same sid stays hidden here.
            if (stream.sid == sid) {
                return stream;
            }
        }
        return null;
    }

    public void removeStream(int sid) {
        NetStream stream = findStream(sid);
        if (stream != null) {
            // Only that first match is removed; a duplicate with the same sid stays in the list.
            mStreams.remove(stream);
        }
    }

    public void updateManager(RtmpClientManager2 manager) {
        for (NetStream stream : mStreams) {
            stream.updateManager(manager);
        }
    }

    public void stop() {
        for (NetStream stream : mStreams) {
            stream.stopChannel();
        }
    }
}
