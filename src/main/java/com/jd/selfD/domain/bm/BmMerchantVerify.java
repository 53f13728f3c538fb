/*
 * Holds a merchant record under review. It carries the same 33 instance fields as BmMerchantInfo,
 * with the same names and types, and adds the owning station's code, name and phone, a
 * verification status, a dms code, a phone and two disagree* fields. It is a separate class, not a
 * subclass, so moving data between the two needs field-by-field copying by the caller. Every
 * instance field except id and verifyStatus (Integer) and registerTime (Date) is a String; all
 * start as null, and nothing checks values or relations between them.
 */
package com.jd.selfD.domain.bm;

import java.io.Serializable;
import java.util.Date;

public class BmMerchantVerify implements Serializable {
    /**
     * Differs from BmMerchantInfo's value, so the two stream versions are independent. Changing it
     * invalidates instances serialized with the old value.
     */
    private static final long serialVersionUID = -63291589420241829L;
    private Integer id;
    private String memberId;
    private String merchantName;
    /**
     * A single String, stored as given with no parsing.
     */
    private String coordinate;
    private String industry;
    /**
     * Each code field has a *Literal companion stored independently; no method here fills one from
     * the other.
     */
    private String industryLiteral;
    private String settlementBranch;
    private String settlementBranchLiteral;
    private String jdpayAccount;
    /**
     * Picture fields are plain strings, and nothing here checks what they refer to.
     */
    private String merchantPicture;
    private String address;
    private String idCardNum;
    private String idCardPicture;
    private String responsiblePerson;
    private String businessLicenceNum;
    private String businessLicencePicture;
    private String operateName;
    /**
     * Start and end are Strings, so any ordering check between them needs parsing by the caller.
     */
    private String operatorStart;
    private String operatorEnd;
    private String stationName;
    private String stationCode;
    private String province;
    private String provinceLiteral;
    private String city;
    private String cityLiteral;
    private String district;
    private String districtLiteral;
    private String county; //县
    private String countyLiteral;
    private String area;  //镇
    private String areaLiteral;
    private String jdpayStatus;
    /**
     * A mutable Date kept by reference through both getter and setter.
     */
    private Date registerTime;
    /**
     * The belongStation* fields describe a second station beside stationCode and stationName. The
     * class keeps both sets and never relates them, so they may differ.
     */
    private String belongStationCode;
    private String belongStationName;
    private String belongStationPhone;
    /**
     * Boxed status with no values defined in this class. It stays null until set, and unboxing it
     * in a switch or in a comparison with an int throws NullPointerException.
     */
    private Integer verifyStatus;
    /**
     * dmsCode is a plain String code, and phone below is a separate field from belongStationPhone.
     */
    private String dmsCode;
    private String phone;
    /**
     * disagreeCause and disagreeInfo are independent strings. Nothing here requires them to be set
     * together or only for a particular verifyStatus.
     */
    private String disagreeCause;
    private String disagreeInfo;
    public String getAddress() {
        return this.address;
    }
    public String getArea() {
        return this.area;
    }
    public String getAreaLiteral() {
        return this.areaLiteral;
    }
    public String getBelongStationCode() {
        return this.belongStationCode;
    }
    public String getBelongStationName() {
        return this.belongStationName;
    }
    public String getBelongStationPhone() {
        return this.belongStationPhone;
    }
    public String getBusinessLicenceNum() {
        return this.businessLicenceNum;
    }
    public String getBusinessLicencePicture() {
        return this.businessLicencePicture;
    }
    public String getCity() {
        return this.city;
    }
    public String getCityLiteral() {
        return this.cityLiteral;
    }
    public String getCoordinate() {
        return this.coordinate;
    }
    public String getCounty() {
        return this.county;
    }
    public String getCountyLiteral() {
        return this.countyLiteral;
    }
    public String getDisagreeCause() {
        return this.disagreeCause;
    }
    public String getDisagreeInfo() {
        return this.disagreeInfo;
    }
    public String getDistrict() {
        return this.district;
    }
    public String getDistrictLiteral() {
        return this.districtLiteral;
    }
    public String getDmsCode() {
        return this.dmsCode;
    }
    public Integer getId() {
        return this.id;
    }
    public String getIdCardNum() {
        return this.idCardNum;
    }
    public String getIdCardPicture() {
        return this.idCardPicture;
    }
    public String getIndustry() {
        return this.industry;
    }
    public String getIndustryLiteral() {
        return this.industryLiteral;
    }
    public String getJdpayAccount() {
        return this.jdpayAccount;
    }
    public String getJdpayStatus() {
        return this.jdpayStatus;
    }
    public String getMemberId() {
        return this.memberId;
    }
    public String getMerchantName() {
        return this.merchantName;
    }
    public String getMerchantPicture() {
        return this.merchantPicture;
    }
    public String getOperateName() {
        return this.operateName;
    }
    public String getOperatorEnd() {
        return this.operatorEnd;
    }
    public String getOperatorStart() {
        return this.operatorStart;
    }
    public String getPhone() {
        return this.phone;
    }
    public String getProvince() {
        return this.province;
    }
    public String getProvinceLiteral() {
        return this.provinceLiteral;
    }
    public Date getRegisterTime() {
        return this.registerTime;
    }
    public String getResponsiblePerson() {
        return this.responsiblePerson;
    }
    public String getSettlementBranch() {
        return this.settlementBranch;
    }
    public String getSettlementBranchLiteral() {
        return this.settlementBranchLiteral;
    }
    public String getStationCode() {
        return this.stationCode;
    }
    public String getStationName() {
        return this.stationName;
    }
    /**
     * Returns the boxed value directly, so callers should check for null first or compare with
     * equals.
     */
    public Integer getVerifyStatus() {
        return this.verifyStatus;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public void setAreaLiteral(String areaLiteral) {
        this.areaLiteral = areaLiteral;
    }
    public void setBelongStationCode(String belongStationCode) {
        this.belongStationCode = belongStationCode;
    }
    public void setBelongStationName(String belongStationName) {
        this.belongStationName = belongStationName;
    }
    public void setBelongStationPhone(String belongStationPhone) {
        this.belongStationPhone = belongStationPhone;
    }
    public void setBusinessLicenceNum(String businessLicenceNum) {
        this.businessLicenceNum = businessLicenceNum;
    }
    public void setBusinessLicencePicture(String businessLicencePicture) {
        this.businessLicencePicture = businessLicencePicture;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setCityLiteral(String cityLiteral) {
        this.cityLiteral = cityLiteral;
    }
    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }
    public void setCounty(String county) {
        this.county = county;
    }
    public void setCountyLiteral(String countyLiteral) {
        this.countyLiteral = countyLiteral;
    }
    /**
     * Stores the value as given and touches neither disagreeInfo nor verifyStatus.
     */
    public void setDisagreeCause(String disagreeCause) {
        this.disagreeCause = disagreeCause;
    }

    public void setDisagreeInfo(String disagreeInfo) {
        this.disagreeInfo = disagreeInfo;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
    public void setDistrictLiteral(String districtLiteral) {
        this.districtLiteral = districtLiteral;
    }
    public void setDmsCode(String dmsCode) {
        this.dmsCode = dmsCode;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }
    public void setIdCardPicture(String idCardPicture) {
        this.idCardPicture = idCardPicture;
    }
    public void setIndustry(String industry) {
        this.industry = industry;
    }
    public void setIndustryLiteral(String industryLiteral) {
        this.industryLiteral = industryLiteral;
    }
    public void setJdpayAccount(String jdpayAccount) {
        this.jdpayAccount = jdpayAccount;
    }
    public void setJdpayStatus(String jdpayStatus) {
        this.jdpayStatus = jdpayStatus;
    }
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
    public void setMerchantPicture(String merchantPicture) {
        this.merchantPicture = merchantPicture;
    }
    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }
    public void setOperatorEnd(String operatorEnd) {
        this.operatorEnd = operatorEnd;
    }
    public void setOperatorStart(String operatorStart) {
        this.operatorStart = operatorStart;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public void setProvinceLiteral(String provinceLiteral) {
        this.provinceLiteral = provinceLiteral;
    }
    /**
     * Keeps the caller's Date reference, so later changes to that Date show through this bean.
     */
    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }
    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }
    public void setSettlementBranch(String settlementBranch) {
        this.settlementBranch = settlementBranch;
    }
    public void setSettlementBranchLiteral(String settlementBranchLiteral) {
        this.settlementBranchLiteral = settlementBranchLiteral;
    }
    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
    /**
     * Accepts any Integer, including null, with no range or transition check.
     */
    public void setVerifyStatus(Integer verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
