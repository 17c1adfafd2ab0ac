// Stand-in for the Heytap (OPPO) push SDK (com.heytap.msp.push), which no registry serves: the
// results of the push calls, code 0 for success.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
