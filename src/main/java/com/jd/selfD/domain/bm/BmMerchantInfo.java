/*
 * Describes one merchant as a serializable, mutable bean. It holds identity and payment account
 * data, document numbers with picture strings, operating start and end, the station, and a region
 * hierarchy from province down to area. Most descriptive values come in pairs, a code field and a
 * *Literal field, and the class stores both as given without deriving or checking one against the
 * other. Every instance field is a String except id (Integer) and registerTime (Date), so all
 * start as null. The class overrides none of equals, hashCode or toString, so instances compare by
 * identity.
 */
package com.jd.selfD.domain.bm;

import java.io.Serializable;
import java.util.Date;

public class BmMerchantInfo implements Serializable {
	/**
	 * Explicit stream version; altering it breaks deserialization of objects written with the
	 * previous value.
	 */
	private static final long serialVersionUID = -5268664062353839344L;
	private Integer id;
    private String memberId;
    private String merchantName;
    /**
     * The coordinate is a single String, so its format is left to callers; the class does not
     * split or parse it.
     */
    private String coordinate;
    /**
     * industry and industryLiteral form a pair, the same pattern used for settlementBranch and for
     * each region level. Updating only one side of a pair leaves the two inconsistent.
     */
    private String industry;
    private String industryLiteral;
    private String settlementBranch;
    private String settlementBranchLiteral;
    /**
     * The account and its status are separate fields, and jdpayStatus is also a String rather than
     * a number or enum.
     */
    private String jdpayAccount;
    /**
     * Picture fields hold strings only; nothing here loads or checks what they refer to.
     */
    private String merchantPicture;
    private String address;
    /**
     * Document and licence numbers are kept as strings, which preserves leading zeros and letters
     * that a numeric type would lose.
     */
    private String idCardNum;
    private String idCardPicture;
    private String responsiblePerson;
    private String businessLicenceNum;
    private String businessLicencePicture;
    private String operateName;
    /**
     * Operating start and end are Strings, not times. Comparing them, or checking that start comes
     * before end, must be done by callers after parsing.
     */
    private String operatorStart;
    private String operatorEnd;
    private String stationName;
    private String stationCode;
    /**
     * Region levels run province, city, district, county, area. Each level has a code field and a
     * *Literal companion, giving ten fields in all.
     */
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
     * The only Date field. Date is mutable and the getter returns the stored reference, so
     * changing the returned object changes this bean.
     */
    private Date registerTime;

    public String getAddress() {
        return this.address;
    }
    public String getArea() {
        return this.area;
    }
    public String getAreaLiteral() {
        return this.areaLiteral;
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
    public String getDistrict() {
        return this.district;
    }
    public String getDistrictLiteral() {
        return this.districtLiteral;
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

    public void setAddress(String address) {
        this.address = address;
    }


    public void setArea(String area) {
        this.area = area;
    }


    public void setAreaLiteral(String areaLiteral) {
        this.areaLiteral = areaLiteral;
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


    public void setDistrict(String district) {
        this.district = district;
    }


    public void setDistrictLiteral(String districtLiteral) {
        this.districtLiteral = districtLiteral;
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


    public void setProvince(String province) {
        this.province = province;
    }


    public void setProvinceLiteral(String provinceLiteral) {
        this.provinceLiteral = provinceLiteral;
    }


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

    /**
     * Like every setter here, it assigns directly and accepts null and empty strings alike.
     */
    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
