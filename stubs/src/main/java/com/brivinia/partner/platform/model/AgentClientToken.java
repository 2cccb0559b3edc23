package com.brivinia.partner.platform.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Stand-in for the maker's partner-platform library (not served by any registry): a cashier
 * terminal's sign-in, kept as JSON in Redis under its token: the merchant user, the token, the
 * client id, the device's MAC code and the device type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentClientToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long merchantUserId;

    private String token;

    private String cid;

    private String macCode;

    private Byte deviceType;

    public Long getMerchantUserId() {
        return merchantUserId;
    }

    public void setMerchantUserId(Long merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMacCode() {
        return macCode;
    }

    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }

    public Byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Byte deviceType) {
        this.deviceType = deviceType;
    }
}
