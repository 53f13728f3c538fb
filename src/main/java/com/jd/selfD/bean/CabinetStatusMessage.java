/*
 * Carries a station id, a show flag and a Date, each null until set; getTime returns the stored
 * Date object itself, so changes made through it reach this message.
 */
package com.jd.selfD.bean;

import java.util.Date;

public class CabinetStatusMessage {
    private Boolean show;
    private Integer stationId;
    private Date    time;

    public Boolean getShow() {
        return show;
    }

    public Integer getStationId() {
        return stationId;
    }

    public Date getTime() {
        return time;
    }

    public void setShow(final Boolean show) {
        this.show = show;
    }

    public void setStationId(final Integer stationId) {
        this.stationId = stationId;
    }

    public void setTime(final Date time) {
        this.time = time;
    }
}
