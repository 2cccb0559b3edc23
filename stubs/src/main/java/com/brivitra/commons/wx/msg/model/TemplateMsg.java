package com.brivitra.commons.wx.msg.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): a template
 * message to one user, built with {@link Builder}.
 */
public class TemplateMsg {

    private final String touser;
    @JSONField(name = "template_id")
    private final String templateId;
    private final String url;
    private final AbstractBaseData data;

    private TemplateMsg(Builder builder) {
        this.touser = builder.touser;
        this.templateId = builder.templateId;
        this.url = builder.url;
        this.data = builder.data;
    }

    public String getTouser() {
        return touser;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUrl() {
        return url;
    }

    public AbstractBaseData getData() {
        return data;
    }

    public static class Builder {

        private final String touser;
        private final String templateId;
        private final AbstractBaseData data;
        private String url;

        public Builder(String touser, String templateId, AbstractBaseData data) {
            this.touser = touser;
            this.templateId = templateId;
            this.data = data;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public TemplateMsg build() {
            return new TemplateMsg(this);
        }
    }
}
