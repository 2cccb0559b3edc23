/*
 * Storage key and download URL of an uploaded file; the all-args constructor takes fileKey first
 * and url second, following field order, so reordering the fields swaps the arguments.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 上传后的文件：存储key和下载地址
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ApiModel("上传的文件")
public class UploadedFileResponse {

    @ApiModelProperty("文件key")
    private String fileKey;

    @ApiModelProperty("下载地址")
    private String url;
}
