// Stand-in for the vivo push SDK (com.vivo.push), which no registry serves: the result of a push
// action, 0 for success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
