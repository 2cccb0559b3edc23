/*
 * Contract for member notices: payload data, a link, and the template constant.
 */
package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.msg.model.AbstractBaseData;

public interface MbrWXMsg {

    AbstractBaseData toMsgData();

    String url();

    WXMsg getWXMsg();
}
