/*
 * Plain data holder for one employee record: an active flag plus JD ID, name and phone number
 * strings, each read and written through a matching accessor with no checks.
 */
package com.jd.mrd.jdconvenience.function.my.bean;

public class EmployeeDto {

    // 是否是激活状态
    private boolean isActive;
    // 用户JD ID
    private String jdId;
    // 用户姓名
    private String name;
    // 用户手机号
    private String phoneNumber;

    /**
     * The boolean getter is named getIsActive rather than isActive, so it pairs with setIsActive
     * under one property name.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public String getJdId() {
        return jdId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setJdId(String jdId) {
        this.jdId = jdId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
