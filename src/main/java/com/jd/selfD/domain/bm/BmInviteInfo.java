/*
 * Holds one invitation record keyed by inviteKey, linking accounts, a real name and a station,
 * plus audit timestamps. It is a plain mutable bean with no validation and no Serializable marker.
 */
package com.jd.selfD.domain.bm;

import java.util.Date;

public class BmInviteInfo {
  private String inviteKey;
  private String erpAccount;
  private String endPointAccount;
  private String realName;
  private String stationCode;
  private String stationName;
  private String remark;
  /**
   * id and yn are primitives, so a new instance reports 0 for both rather than null. An unset
   * value therefore cannot be told apart from a real zero.
   */
  private long id;
  private Date updateTime;
  private Date createTime;
  private int yn;

  public Date getCreateTime() {
    return this.createTime;
  }

  public String getEndPointAccount() {
    return this.endPointAccount;
  }

  public String getErpAccount() {
    return this.erpAccount;
  }

  public long getId() {
    return this.id;
  }

  public String getInviteKey() {
    return this.inviteKey;
  }

  public String getRealName() {
    return this.realName;
  }

  public String getRemark() {
    return this.remark;
  }

  public String getStationCode() {
    return this.stationCode;
  }

  public String getStationName() {
    return this.stationName;
  }
  
  public Date getUpdateTime() {
    return this.updateTime;
  }

  public int getYn()
  {
    return this.yn;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public void setEndPointAccount(String endPointAccount) {
    this.endPointAccount = endPointAccount;
  }

  public void setErpAccount(String erpAccount) {
    this.erpAccount = erpAccount;
  }

  /**
   * Takes a primitive long, so passing a null Long auto-unboxes at the call and throws
   * NullPointerException before this method runs.
   */
  public void setId(long id) {
    this.id = id;
  }

  public void setInviteKey(String inviteKey) {
    this.inviteKey = inviteKey;
  }

  public void setRealName(String realName) {
    this.realName = realName;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setStationCode(String stationCode) {
    this.stationCode = stationCode;
  }

  public void setStationName(String stationName) {
    this.stationName = stationName;
  }
  
  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * The same unboxing rule as setId applies when a null Integer is passed here.
   */
  public void setYn(int yn) {
    this.yn = yn;
  }
}
