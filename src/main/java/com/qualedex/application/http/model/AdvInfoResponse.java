package com.qualedex.application.http.model;

import com.qualedex.application.model.Advert;

import java.util.List;

/**
 * Adverts by channel. A channel the server does not return stays null.
 */
public class AdvInfoResponse {

    public Channel AD_APPQ;
    public Channel AD_APPRS;
    public Channel ADBANNER;

    public static class Channel {

        public List<Advert> items;
    }
}
