/*
 * Fastjson bean for a card's base_info, extended by the member-card BaseInfo, which adds
 * need_push_on_view; multi-word fields are bound to snake_case keys through @JSONField, and
 * one-word fields such as status keep their own names; the getters and setters only read and write
 * their fields, with no checks.
 */
package weixin.popular.bean.card;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stand-in that shadows weixin-popular 2.8.32's BaseInfo (the code needs a forked copy): the base_info
 * of a card, with the members the code uses plus "status" (CARD_STATUS_*), which WeChat returns
 * from card/get and upstream lacks.
 */
public class BaseInfo {

    @JSONField(name = "logo_url")
    private String logoUrl;

    @JSONField(name = "brand_name")
    private String brandName;

    @JSONField(name = "code_type")
    private String codeType;

    private String title;
    private String color;
    private String notice;
    private String description;

    @JSONField(name = "date_info")
    private BaseInfoDateInfo dateInfo;

    private BaseInfoSku sku;

    @JSONField(name = "get_limit")
    private Integer getLimit;

    @JSONField(name = "use_custom_code")
    private Boolean useCustomCode;

    @JSONField(name = "bind_openid")
    private Boolean bindOpenid;

    @JSONField(name = "can_share")
    private Boolean canShare;

    @JSONField(name = "can_give_friend")
    private Boolean canGiveFriend;

    @JSONField(name = "center_title")
    private String centerTitle;

    @JSONField(name = "center_sub_title")
    private String centerSubTitle;

    @JSONField(name = "center_url")
    private String centerUrl;

    @JSONField(name = "custom_url_name")
    private String customUrlName;

    @JSONField(name = "custom_url")
    private String customUrl;

    @JSONField(name = "custom_url_sub_title")
    private String customUrlSubTitle;

    @JSONField(name = "promotion_url_name")
    private String promotionUrlName;

    @JSONField(name = "promotion_url")
    private String promotionUrl;

    @JSONField(name = "promotion_url_sub_title")
    private String promotionUrlSubTitle;

    private String status;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BaseInfoDateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(BaseInfoDateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    public BaseInfoSku getSku() {
        return sku;
    }

    public void setSku(BaseInfoSku sku) {
        this.sku = sku;
    }

    public Integer getGetLimit() {
        return getLimit;
    }

    public void setGetLimit(Integer getLimit) {
        this.getLimit = getLimit;
    }

    public Boolean getUseCustomCode() {
        return useCustomCode;
    }

    public void setUseCustomCode(Boolean useCustomCode) {
        this.useCustomCode = useCustomCode;
    }

    public Boolean getBindOpenid() {
        return bindOpenid;
    }

    public void setBindOpenid(Boolean bindOpenid) {
        this.bindOpenid = bindOpenid;
    }

    public Boolean getCanShare() {
        return canShare;
    }

    public void setCanShare(Boolean canShare) {
        this.canShare = canShare;
    }

    public Boolean getCanGiveFriend() {
        return canGiveFriend;
    }

    public void setCanGiveFriend(Boolean canGiveFriend) {
        this.canGiveFriend = canGiveFriend;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
    }

    public String getCenterSubTitle() {
        return centerSubTitle;
    }

    public void setCenterSubTitle(String centerSubTitle) {
        this.centerSubTitle = centerSubTitle;
    }

    public String getCenterUrl() {
        return centerUrl;
    }

    public void setCenterUrl(String centerUrl) {
        this.centerUrl = centerUrl;
    }

    public String getCustomUrlName() {
        return customUrlName;
    }

    public void setCustomUrlName(String customUrlName) {
        this.customUrlName = customUrlName;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getCustomUrlSubTitle() {
        return customUrlSubTitle;
    }

    public void setCustomUrlSubTitle(String customUrlSubTitle) {
        this.customUrlSubTitle = customUrlSubTitle;
    }

    public String getPromotionUrlName() {
        return promotionUrlName;
    }

    public void setPromotionUrlName(String promotionUrlName) {
        this.promotionUrlName = promotionUrlName;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public String getPromotionUrlSubTitle() {
        return promotionUrlSubTitle;
    }

    public void setPromotionUrlSubTitle(String promotionUrlSubTitle) {
        this.promotionUrlSubTitle = promotionUrlSubTitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
