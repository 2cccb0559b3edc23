package weixin.popular.bean.card.membercard.create;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): the
 * "member_card" object of a member card (card/create and card/get). The setter name
 * setBackgroudPicUrl keeps the spelling the code calls.
 */
public class MemberCardDetail {

    @JSONField(name = "background_pic_url")
    private String backgroudPicUrl;

    @JSONField(name = "base_info")
    private BaseInfo baseInfo;

    @JSONField(name = "advanced_info")
    private AdvancedInfo advancedInfo;

    @JSONField(name = "supply_bonus")
    private Boolean supplyBonus;

    @JSONField(name = "supply_balance")
    private Boolean supplyBalance;

    private String prerogative;

    @JSONField(name = "custom_field1")
    private CustomField customField1;

    @JSONField(name = "custom_field2")
    private CustomField customField2;

    @JSONField(name = "custom_field3")
    private CustomField customField3;

    @JSONField(name = "activate_url")
    private String activateUrl;

    @JSONField(name = "custom_cell1")
    private CustomCell customCell1;

    public String getBackgroudPicUrl() {
        return backgroudPicUrl;
    }

    public void setBackgroudPicUrl(String backgroudPicUrl) {
        this.backgroudPicUrl = backgroudPicUrl;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public AdvancedInfo getAdvancedInfo() {
        return advancedInfo;
    }

    public void setAdvancedInfo(AdvancedInfo advancedInfo) {
        this.advancedInfo = advancedInfo;
    }

    public Boolean getSupplyBonus() {
        return supplyBonus;
    }

    public void setSupplyBonus(Boolean supplyBonus) {
        this.supplyBonus = supplyBonus;
    }

    public Boolean getSupplyBalance() {
        return supplyBalance;
    }

    public void setSupplyBalance(Boolean supplyBalance) {
        this.supplyBalance = supplyBalance;
    }

    public String getPrerogative() {
        return prerogative;
    }

    public void setPrerogative(String prerogative) {
        this.prerogative = prerogative;
    }

    public CustomField getCustomField1() {
        return customField1;
    }

    public void setCustomField1(CustomField customField1) {
        this.customField1 = customField1;
    }

    public CustomField getCustomField2() {
        return customField2;
    }

    public void setCustomField2(CustomField customField2) {
        this.customField2 = customField2;
    }

    public CustomField getCustomField3() {
        return customField3;
    }

    public void setCustomField3(CustomField customField3) {
        this.customField3 = customField3;
    }

    public String getActivateUrl() {
        return activateUrl;
    }

    public void setActivateUrl(String activateUrl) {
        this.activateUrl = activateUrl;
    }

    public CustomCell getCustomCell1() {
        return customCell1;
    }

    public void setCustomCell1(CustomCell customCell1) {
        this.customCell1 = customCell1;
    }
}
