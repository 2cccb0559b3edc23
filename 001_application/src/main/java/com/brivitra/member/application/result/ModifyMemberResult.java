/*
 * Mutable holder for the outcome of a member edit: the member id, the profile fields name, sex and
 * birthday, store, store user and client terminal details, an update time and an old mobile
 * number. Every field starts null and is written only through its plain setter; no value is
 * checked or derived here.
 */
package com.brivitra.member.application.result;

import com.brivitra.domain.member.model.MemberId;
import com.brivitra.domain.shared.model.ClientTerminalType;

import java.util.Date;

public class ModifyMemberResult {
    private MemberId id;
    private String name;
    /**
     * Kept as a raw Byte code with no range check.
     */
    private Byte sex;
    /**
     * The setter stores the Date reference it is given, so later changes to that Date object show
     * through the getter too; updateDateTime behaves the same way.
     */
    private Date birthday;
    private Long storeUserId;
    private Long storeId;
    private ClientTerminalType terminalType;
    private String terminalNum;
    private Date updateDateTime;
    private String oldMobile;

    public MemberId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Byte getSex() {
        return sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Long getStoreUserId() {
        return storeUserId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public ClientTerminalType getTerminalType() {
        return terminalType;
    }

    public String getTerminalNum() {
        return terminalNum;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public String getOldMobile() {
        return oldMobile;
    }

    public void setId(MemberId id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(Byte sex) {
        this.sex = sex;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setStoreUserId(Long storeUserId) {
        this.storeUserId = storeUserId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public void setTerminalType(ClientTerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public void setTerminalNum(String terminalNum) {
        this.terminalNum = terminalNum;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setOldMobile(String oldMobile) {
        this.oldMobile = oldMobile;
    }
}
