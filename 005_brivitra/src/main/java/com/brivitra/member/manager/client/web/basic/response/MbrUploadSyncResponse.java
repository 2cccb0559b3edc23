/*
 * Progress of a member bulk import as returned to the client, with counts, status and a result
 * file link.
 */
package com.brivitra.member.manager.client.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 会员导入进度，按属性名从导入记录复制
 */
@Data
@ApiModel("会员导入进度")
public class MbrUploadSyncResponse {

    @ApiModelProperty("导入总数")
    private Long total;

    @ApiModelProperty("成功数")
    private Long successTotal;

    @ApiModelProperty("失败数")
    private Long errorTotal;

    @ApiModelProperty("导入状态")
    private Integer status;

    @ApiModelProperty("导入结果文件地址")
    private String resultUrl;

    /**
     * A fraction held as text, so half done is "0.50" rather than 50; clients must parse it before
     * using it as a number.
     */
    @ApiModelProperty("进度百分比,如0.50")
    private String percent;
}
