package com.brivitra.member.business.basic.ddd.domain.model.msg;

import com.brivitra.commons.wx.jssdk.WXJssdkSign;
import lombok.Data;

/**
 * What an H5 page needs to set up WeChat JS-SDK sharing: the signature and the official account appid.
 */
@Data
public class WXShare {

    private WXJssdkSign wxJssdkSign;

    /**
     * Plain String; nothing here checks that it matches the account the signature was made for.
     */
    private String appid;
}
