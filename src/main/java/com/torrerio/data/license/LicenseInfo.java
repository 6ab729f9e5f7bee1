/*
 * Plain data holder for one license: its id, length and remaining days, module names, product and
 * user data, permanence flag, bound MAC address, status, time, version and remarks. Most fields
 * are public and set directly, while productId, productType and unlockNumber are private and, in
 * this class, are read only by the copy constructor.
 */
package com.torrerio.data.license;

/**
 * 证书类。
 */
public class LicenseInfo {

	/**
	 * 证书ID
	 */
	public String id;
	/**
	 * 证书天数
	 */
    public int days;
    /**
     * 剩余天数
     */
    public int remainDays;
    /**
     * 模块名
     */
    public String[] moduleNames;
    /**
     * 产品ID
     */
    private String productId;
    /**
     * 产品类型
     */
    private String productType;
    /**
     * 用户ID
     */
    public int allocationUserId;
    /**
     * 是否永久
     */
    public boolean permanent;
    /**
     * Mac地址
     */
    public String lockMacAddr;
    /**
     * 解锁数量
     */
    private int unlockNumber;
    /**
     * 证书状态
     */
    public int status;
    /**
     * 时间
     */
    public long time;
    /**
     * 版本
     */
    public String version;
    /**
     * 备注
     */
    public String remarks;
    
    /**
     * Leaves every field at its Java default: null references, zero numbers and false.
     */
    public LicenseInfo() {
		
	}
    
    /**
     * Copies field by field. moduleNames copies only the reference, so both objects share one
     * array and a change to an element shows in both.
     */
    public LicenseInfo(LicenseInfo license){
        this.id = license.id;
        this.days = license.days;
        this.remainDays = license.remainDays;
        this.moduleNames = license.moduleNames;
        this.productId = license.productId;
        this.productType = license.productType;
        this.allocationUserId = license.allocationUserId;
        this.permanent = license.permanent;
        this.lockMacAddr = license.lockMacAddr;
        this.unlockNumber = license.unlockNumber;
        this.status = license.status;
        this.time = license.time;
        this.version = license.version;
    }
}
