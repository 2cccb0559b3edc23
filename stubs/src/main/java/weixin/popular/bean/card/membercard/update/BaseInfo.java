package weixin.popular.bean.card.membercard.update;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): the
 * base_info fields a member-card update may change.
 */
public class BaseInfo {

    @JSONField(name = "logo_url")
    private String logoUrl;

    private String title;
    private String description;
    private String notice;

    @JSONField(name = "service_phone")
    private String servicePhone;

    @JSONField(name = "center_sub_title")
    private String centerSubTitle;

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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getCenterSubTitle() {
        return centerSubTitle;
    }

    public void setCenterSubTitle(String centerSubTitle) {
        this.centerSubTitle = centerSubTitle;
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
}
