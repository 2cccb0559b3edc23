/*
 * Result of a file upload: the stored key and the download URL, set through the all-args
 * constructor in key-then-url order.
 */
package com.brivitra.member.h5.coupon.web.response.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
@ApiModel("上传文件结果")
public class UploadedFileResponse {

    @ApiModelProperty("文件key")
    private String key;

    @ApiModelProperty("文件下载地址")
    private String url;
}
