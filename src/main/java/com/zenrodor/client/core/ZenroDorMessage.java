package com.zenrodor.client.core;

import java.io.Serializable;

/**
 * A message from one push channel: the manager's name and the payload, which for this app is the
 * JSON of a KGTMessage.
 */
public class ZenroDorMessage implements Serializable {

    private String platform;
    private String content;

    public ZenroDorMessage() {
    }

    public ZenroDorMessage(String platform, String content) {
        this.platform = platform;
        this.content = content;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
