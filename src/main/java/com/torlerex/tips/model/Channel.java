package com.torlerex.tips.model;

/**
 * A channel row: its YouTube channel id and user name, either of which may be null.
 */
public class Channel {

    /**
     * Null when the channel is known only by the other value.
     */
    private String channelId;
    private String userName;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
