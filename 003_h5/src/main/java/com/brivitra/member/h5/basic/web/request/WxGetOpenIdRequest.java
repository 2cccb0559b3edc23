/*
 * Carries an app id and a js code, with Lombok-generated accessors.
 */
package com.brivitra.member.h5.basic.web.request;

import lombok.Data;

@Data
public class WxGetOpenIdRequest {

    private String appId;
    private String jsCode;
}
