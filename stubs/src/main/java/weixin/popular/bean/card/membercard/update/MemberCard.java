package weixin.popular.bean.card.membercard.update;

import com.alibaba.fastjson.annotation.JSONField;
import weixin.popular.bean.card.membercard.create.CustomCell;
import weixin.popular.bean.card.membercard.create.CustomField;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): the
 * "member_card" object of a member-card update (card/update).
 */
public class MemberCard {

    @JSONField(name = "background_pic_url")
    private String backgroundPicUrl;

    @JSONField(name = "base_info")
    private BaseInfo baseInfo;

    @JSONField(name = "supply_bonus")
    private Boolean supplyBonus;

    @JSONField(name = "supply_balance")
    private Boolean supplyBalance;

    @JSONField(name = "custom_field1")
    private CustomField customField1;

    @JSONField(name = "custom_field2")
    private CustomField customField2;

    @JSONField(name = "custom_field3")
    private CustomField customField3;

    @JSONField(name = "custom_cell1")
    private CustomCell customCell1;

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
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

    public CustomCell getCustomCell1() {
        return customCell1;
    }

    public void setCustomCell1(CustomCell customCell1) {
        this.customCell1 = customCell1;
    }
}
