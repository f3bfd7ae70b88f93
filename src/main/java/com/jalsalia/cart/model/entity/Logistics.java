/*
 * Holds one shipment's tracking data: a transport label, a cash-on-delivery flag stored as an int,
 * a timeline of TrackTask steps and an expected arrival date.
 */
package com.jalsalia.cart.model.entity;

import java.util.List;

/**
 * Desc: 物流轨迹
 */
public class Logistics {
    public String trackId;
    public String transport;
    public int isCod;
    public List<TrackTask> timeline;
    public String expectArriveDate;

    @Override
    public String toString() {
        // Leaves out expectArriveDate; the timeline prints through each TrackTask's own toString.
        return "Logistics{" +
                "trackId='" + trackId + '\'' +
                ", transport='" + transport + '\'' +
                ", isCod=" + isCod +
                ", timeline=" + timeline +
                '}';
    }
}
