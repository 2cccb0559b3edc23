/*
 * Response holding yesterday's new-member count and the total; the boxed Integer fields stay null
 * until set, and @Data supplies the accessors.
 */
package com.brivitra.member.manager.web.web.basic.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "会员列表统计结果")
@Data
public class MemberCountResponse {
    @ApiModelProperty(value = "昨日会员增加量",example = "12345")
    private Integer yesterdayMemberCount;
    @ApiModelProperty(value = "会员总量",example = "100000")
    private Integer memberCount;
}
