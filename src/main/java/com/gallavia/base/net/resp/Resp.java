package com.gallavia.base.net.resp;

/**
 * A reply whose payload is the "result" member.
 */
public class Resp<T> extends BaseResp {
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
