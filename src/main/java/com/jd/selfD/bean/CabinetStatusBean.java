/*
 * Holds a station id and a show flag; both are boxed, so each reads null until its setter is
 * called.
 */
package com.jd.selfD.bean;

public class CabinetStatusBean {
    private Boolean show;
    private Integer stationId;

    public Boolean getShow() {
        return show;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setShow(final Boolean show) {
        this.show = show;
    }

    public void setStationId(final Integer stationId) {
        this.stationId = stationId;
    }
}
