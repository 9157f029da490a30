package com.qualedex.application;

import java.util.HashMap;
import java.util.Map;

/**
 * Follow states changed during this run, by product id: 0 unknown (keep the loaded flag), 1
 * followed, -1 not followed.
 */
public class FollowCache {

    private final Map<String, Integer> states = new HashMap<>();

    public int getFollowState(String productId) {
        Integer state = states.get(productId);
        return state == null ? 0 : state;
    }

    public void setFollowState(String productId, boolean follow) {
        states.put(productId, follow ? 1 : -1);
    }

    void clear() {
        states.clear();
    }
}
