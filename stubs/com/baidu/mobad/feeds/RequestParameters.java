// Stand-in for the Baidu ad SDK (com.baidu.mobad, com.baidu.mobads), which no registry serves: an ad
// service that is not rebuilt here; what one native ad request asks for.
package com.baidu.mobad.feeds;

public class RequestParameters {
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
