package com.jalsalia.cart.model.entity;

/**
 * One step of a logistics track: when and what happened.
 */
public class TrackTask {
    public String time;
    public String content;
}
