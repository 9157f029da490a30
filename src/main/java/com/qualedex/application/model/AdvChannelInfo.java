package com.qualedex.application.model;

/**
 * An advert channel to request and how many adverts to take from it.
 */
public class AdvChannelInfo {

    private String channel;
    private int size;

    public AdvChannelInfo(String channel, int size) {
        this.channel = channel;
        this.size = size;
    }
}
