/*
 * Holds one cabinet record as plain fields with getters and setters: identifiers, a code and a
 * text form for each of five address levels, an available box count, producer, owning site, status
 * and type bytes, a subtype and three staff fields. No method reads more than one field except
 * toString, which builds a log line from a subset of them. Boxed fields stay null until set, while
 * producer is a primitive int and reads 0. Setters can be called in any order, since none checks
 * or derives another field.
 */
package com.jd.selfD.domain;

/**
 * Has no constructor of its own, so the implicit no-argument one leaves every object field null
 * and producer at 0 until setters fill them.
 */
public class Cabinet {

    /**
     * id sits apart from stationId and stationCode; all three are set independently and nothing in
     * this class checks that they agree.
     */
    private Integer id;

    /**
     * 商铺id
     */
    private Integer stationId;

    /**
     * 商铺编号
     */
    private String stationCode;

    /**
     * 设备id
     */
    private String devieceId;

    /**
     * 商铺名称
     */
    private String stationName;

    /**
     * 省code
     */
    private String province;

    /**
     * 省文字
     */
    private String provinceLiteral;

    /**
     * 市code
     */
    private String city;

    /**
     * 市文字
     */
    private String cityLiteral;

    /**
     * 区code
     */
    private String county;

    /**
     * 区文字
     */
    private String countyLiteral;

    /**
     * 街道code
     */
    private String area;

    /**
     * 街道文字
     */
    private String areaLiteral;

    /**
     * 乡镇code
     */

    private String district;

    /**
     * 乡镇文字
     */
    private String districtLiteral;

    /**
     * 实体柜外部合作方编码
     */
    private String partnerStationCode;

    /**
     * 可用箱格数量
     */
    private Integer available;

    /**
     * 柜子厂商
     */
    private int producer;

    /**
     * 归属站点code
     */
    private String belongSiteCode;

    /**
     * 归属站点名称
     */
    private String belongSiteName;

    /**
     * 状态
     */
    private Byte status;

    /**
     * 类型
     */
    private Byte stationType;

    /**
     * 柜子类型
     */
    private Integer subType;

    /**
     * The three staff fields carry no comment of their own; they are free-form strings stored as
     * passed, and they do appear in toString.
     */
    private String staffName;

    private String staffNo;

    private String staffPhone;


    /**
     * Each address level has a code field and a text field, as with area and areaLiteral; separate
     * setters fill them, so nothing keeps a code and its text in step.
     */
    public String getArea() {
        return area;
    }

    public String getAreaLiteral() {
        return areaLiteral;
    }

    /**
     * available is an Integer, so a cabinet whose count was never set returns null, which differs
     * from a count of 0.
     */
    public Integer getAvailable() {
        return available;
    }

    public String getBelongSiteCode() {
        return belongSiteCode;
    }

    public String getBelongSiteName() {
        return belongSiteName;
    }

    public String getCity() {
        return city;
    }

    public String getCityLiteral() {
        return cityLiteral;
    }

    public String getCounty() {
        return county;
    }

    public String getCountyLiteral() {
        return countyLiteral;
    }

    public String getDevieceId() {
        return devieceId;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistrictLiteral() {
        return districtLiteral;
    }

    public Integer getId() {
        return id;
    }

    public String getPartnerStationCode() {
        return partnerStationCode;
    }

    /**
     * producer is the one primitive number field: it can't be null and reads 0 when never set, so
     * 0 can't be told apart from unset.
     */
    public int getProducer() {
        return producer;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceLiteral() {
        return provinceLiteral;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getStaffPhone() {
        return staffPhone;
    }

    public String getStationCode() {
        return stationCode;
    }

    public Integer getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public Byte getStationType() {
        return stationType;
    }

    /**
     * status and stationType are boxed Bytes, so they hold -128 to 127 or null; a code of 200
     * passed as an int must be cast and would wrap to -56.
     */
    public Byte getStatus() {
        return status;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setArea(final String area) {
        this.area = area;
    }

    public void setAreaLiteral(final String areaLiteral) {
        this.areaLiteral = areaLiteral;
    }

    public void setAvailable(final Integer available) {
        this.available = available;
    }

    public void setBelongSiteCode(final String belongSiteCode) {
        this.belongSiteCode = belongSiteCode;
    }

    public void setBelongSiteName(final String belongSiteName) {
        this.belongSiteName = belongSiteName;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setCityLiteral(final String cityLiteral) {
        this.cityLiteral = cityLiteral;
    }

    public void setCounty(final String county) {
        this.county = county;
    }

    public void setCountyLiteral(final String countyLiteral) {
        this.countyLiteral = countyLiteral;
    }

    public void setDevieceId(final String devieceId) {
        this.devieceId = devieceId;
    }

    public void setDistrict(final String district) {
        this.district = district;
    }

    public void setDistrictLiteral(final String districtLiteral) {
        this.districtLiteral = districtLiteral;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setPartnerStationCode(final String partnerStationCode) {
        this.partnerStationCode = partnerStationCode;
    }

    public void setProducer(final int producer) {
        this.producer = producer;
    }

    public void setProvince(final String province) {
        this.province = province;
    }

    public void setProvinceLiteral(final String provinceLiteral) {
        this.provinceLiteral = provinceLiteral;
    }

    public void setStaffName(final String staffName) {
        this.staffName = staffName;
    }

    public void setStaffNo(final String staffNo) {
        this.staffNo = staffNo;
    }

    public void setStaffPhone(final String staffPhone) {
        this.staffPhone = staffPhone;
    }

    public void setStationCode(final String stationCode) {
        this.stationCode = stationCode;
    }

    public void setStationId(final Integer stationId) {
        this.stationId = stationId;
    }

    public void setStationName(final String stationName) {
        this.stationName = stationName;
    }

    public void setStationType(final Byte stationType) {
        this.stationType = stationType;
    }

    public void setStatus(final Byte status) {
        this.status = status;
    }

    public void setSubType(final Integer subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        // Prints stationCode, stationName, the ten address fields, the three staff fields and
        // subType, with null fields as the text null; id, stationId, devieceId,
        // partnerStationCode, available, producer, the belongSite pair, status and stationType are
        // left out.
        return "Cabinet [stationCode=" + stationCode + ", stationName=" + stationName + ", province=" + province
                + ", provinceLiteral=" + provinceLiteral + ", city=" + city + ", cityLiteral=" + cityLiteral
                + ", county=" + county + ", countyLiteral=" + countyLiteral + ", area=" + area + ", areaLiteral="
                + areaLiteral + ", district=" + district + ", districtLiteral=" + districtLiteral + ",staffName="
                + staffName + ",staffNo=" + staffNo + ",staffPhone=" + staffPhone + ",subType=" + subType + "]";
    }

}
