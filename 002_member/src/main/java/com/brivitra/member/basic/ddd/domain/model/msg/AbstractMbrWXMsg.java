/*
 * Base for member messages whose url() asks a settable supplier on every call, returning null
 * until a supplier is set.
 */
package com.brivitra.member.basic.ddd.domain.model.msg;

import java.util.function.Supplier;

public abstract class AbstractMbrWXMsg implements MbrWXMsg {

    private Supplier<String> urlSupplier;

    @Override
    public String url() {
        return urlSupplier == null ? null : urlSupplier.get();
    }

    public void setUrlSupplier(Supplier<String> urlSupplier) {
        this.urlSupplier = urlSupplier;
    }
}
