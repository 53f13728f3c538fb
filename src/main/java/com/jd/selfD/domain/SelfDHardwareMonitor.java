/*
 * Carries one snapshot of a site's hardware readings as a mutable, serializable bean. It holds
 * usage readings as Double, device states as Integer, timestamps as Date, and a few text fields.
 * Callers fill it through the setters and read it through the getters, and every field starts as
 * null. No method checks ranges or relations between fields; toString is the only method with
 * logic, and it only formats the current values.
 */
package com.jd.selfD.domain;

import java.io.Serializable;
import java.util.Date;

public class SelfDHardwareMonitor implements Serializable {
	
	/**
	 * An explicit stream version stays stable as long as this value is not edited. Changing it
	 * makes bytes written with the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 *siteCode  	站点编码
	 *siteName  	站点称号
	 *cpu  			cpu使用率
	 *memory		memory使用率
	 *ssd   		ssd使用率
	 *sdcard 		sdcard使用率
	 *networkState 	网络状态
	 *pos  			pos状态
	 *printer  		打印机状态
	 *camera		摄像头状态
	 *ups  			ups状态
	 *createtime 	创立时间 
	 *updatetime   	更新时间
	 *remark  		备注
	 *yn    		有用/无效
	 *operatorName 	操作人
	 */
	
    private Integer id;
    private String siteCode;
    private String siteName;
    /**
     * The usage readings cpu, memory and ssd (and sdCard below) are boxed Doubles, so an
     * unreported reading stays null rather than 0.0. The class stores whatever scale the caller
     * supplies and converts nothing.
     */
    private Double cpu;
    private Double memory;
    private Double ssd;
    /**
     * Device states are boxed Integers with no coded values defined in this class, so unboxing any
     * of them while it is unset throws NullPointerException.
     */
    private Integer networkState;
    private Integer pos;
    private Integer printer;
    private Integer camera;
    private Integer ups;
    private Date createtime;
    private Date updatetime;
    private String remark;
    private Integer yn;
    private String operatorName;
	/**
	 * Declared after the documented fields but handled like the other usage readings; its
	 * accessors use the spelling sdCard with a capital C.
	 */
	private Double sdCard;
	/**
	 * Text form of the update time, kept beside the Date field updatetime. The two are set
	 * independently and no code here derives one from the other, so they can disagree.
	 */
	private String updatetimeStr;
	/**
	 * An Integer that, like the device states, stays null until it is set.
	 */
	private Integer vibrationAlarm;
	private String version;
	private String mediaVersion;
    public Integer getCamera() {
        return this.camera;
    }
    public Double getCpu() {
        return this.cpu;
    }
    public Date getCreatetime() {
        return this.createtime;
    }
    public Integer getId() {
        return this.id;
    }
    public String getMediaVersion() {
        return this.mediaVersion;
    }
    public Double getMemory() {
        return this.memory;
    }
    public Integer getNetworkState() {
        return this.networkState;
    }
    public String getOperatorName() {
        return this.operatorName;
    }
    public Integer getPos() {
        return this.pos;
    }
    public Integer getPrinter() {
        return this.printer;
    }
    public String getRemark() {
        return this.remark;
    }
    public Double getSdCard() {
        return this.sdCard;
    }
    public String getSiteCode() {
        return this.siteCode;
    }
    public String getSiteName() {
        return this.siteName;
    }
    public Double getSsd() {
        return this.ssd;
    }
    public Date getUpdatetime() {
        return this.updatetime;
    }
    public String getUpdatetimeStr() {
        return this.updatetimeStr;
    }
    public Integer getUps() {
        return this.ups;
    }
    public String getVersion() {
        return this.version;
    }
    public Integer getVibrationAlarm() {
        return vibrationAlarm;
    }
    public Integer getYn() {
        return this.yn;
    }
    public void setCamera(Integer camera) {
        this.camera = camera;
    }
    public void setCpu(Double cpu) {
        this.cpu = cpu;
    }
    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setMediaVersion(String mediaVersion) {
        this.mediaVersion = mediaVersion;
    }
    public void setMemory(Double memory) {
        this.memory = memory;
    }
    public void setNetworkState(Integer networkState) {
        this.networkState = networkState;
    }
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
    public void setPos(Integer pos) {
        this.pos = pos;
    }
    public void setPrinter(Integer printer) {
        this.printer = printer;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setSdCard(Double sdCard) {
        this.sdCard = sdCard;
    }
    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
    public void setSsd(Double ssd) {
        this.ssd = ssd;
    }
    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }
    public void setUpdatetimeStr(String updatetimeStr) {
        this.updatetimeStr = updatetimeStr;
    }
    public void setUps(Integer ups) {
        this.ups = ups;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setVibrationAlarm(Integer vibrationAlarm) {
        this.vibrationAlarm = vibrationAlarm;
    }
    public void setYn(Integer yn) {
        this.yn = yn;
    }
	/**
	 * Builds one string that lists most fields twice, once read directly and once through its
	 * getter; the getters return the fields unchanged, so each pair always matches. It then
	 * appends getClass(), hashCode() and super.toString(). This class does not override hashCode,
	 * so both of those show the identity hash, and two instances with equal fields still print
	 * differently. Null fields print as the text null.
	 */
	@Override
	public String toString() {
		return "SelfDHardwareMonitor [id=" + id + ", siteCode=" + siteCode + ", siteName=" + siteName + ", cpu=" + cpu
				+ ", memory=" + memory + ", ssd=" + ssd + ", sdCard=" + sdCard + ", networkState=" + networkState
				+ ", pos=" + pos + ", printer=" + printer + ", camera=" + camera + ", ups=" + ups + ", createtime="
				+ createtime + ", updatetime=" + updatetime + ", remark=" + remark + ", yn=" + yn + ", operatorName="
				+ operatorName + ", version=" + version + ", mediaVersion=" + mediaVersion + ", updatetimeStr="
				+ updatetimeStr + ", getMediaVersion()=" + getMediaVersion() + ", getId()=" + getId()
				+ ", getSiteCode()=" + getSiteCode() + ", getSiteName()=" + getSiteName() + ", getCpu()=" + getCpu()
				+ ", getMemory()=" + getMemory() + ", getSsd()=" + getSsd() + ", getNetworkState()=" + getNetworkState()
				+ ", getPos()=" + getPos() + ", getPrinter()=" + getPrinter() + ", getCamera()=" + getCamera()
				+ ", getUps()=" + getUps() + ", getCreatetime()=" + getCreatetime() + ", getUpdatetime()="
				+ getUpdatetime() + ", getRemark()=" + getRemark() + ", getYn()=" + getYn() + ", getOperatorName()="
				+ getOperatorName() + ", getSdCard()=" + getSdCard() + ", getUpdatetimeStr()=" + getUpdatetimeStr()
				+ ", getVersion()=" + getVersion() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
    
}
