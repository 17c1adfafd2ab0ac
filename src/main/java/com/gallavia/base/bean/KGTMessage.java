/*
 * Mirrors the nesting of a push payload. The top object holds aps and data, aps holds alert, alert
 * holds the title and body shown in the notification, and data holds the scheme to open. Each
 * level starts null and stays null unless it is set, so reading the body means checking aps first
 * and then alert.
 */
package com.gallavia.base.bean;

/**
 * A push message: the notification text under aps.alert and the scheme to open under data.
 */
public class KGTMessage {
    private Aps aps;
    private Data data;

    public Aps getAps() {
        return aps;
    }

    public void setAps(Aps aps) {
        this.aps = aps;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Aps {
        private Alert alert;

        public Alert getAlert() {
            return alert;
        }

        public void setAlert(Alert alert) {
            this.alert = alert;
        }
    }

    public static class Alert {
        private String title;
        private String body;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    /**
     * Kept apart from aps, so a message can carry a scheme even when it has no alert.
     */
    public static class Data {
        private String scheme;

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
