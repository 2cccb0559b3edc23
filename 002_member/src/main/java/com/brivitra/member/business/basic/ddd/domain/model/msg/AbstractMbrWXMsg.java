/*
 * Shared base for the member messages: it gives subclasses one date-time pattern, and it builds
 * url() lazily from an optional supplier that is set after construction.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import java.time.format.DateTimeFormatter;
import java.util.function.Supplier;

public abstract class AbstractMbrWXMsg implements MbrWXMsg {

    protected static DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss");

    private Supplier<String> urlSupplier;

    @Override
    public String url() {
        // Returns null until a supplier is set; once one is set, the supplier runs on every call,
        // so the link is rebuilt each time.
        return urlSupplier == null ? null : urlSupplier.get();
    }

    /**
     * MbrWXMsg的url是根据微信用的，是一个跳转链接，一般会在模板消息的背景按钮位置
     * 这个url的生成,是可能依赖于会员的一些信息的
     * 所以最好是延迟查询
     */
    public void setUrlSupplier(Supplier<String> urlSupplier) {
        this.urlSupplier = urlSupplier;
    }
}
