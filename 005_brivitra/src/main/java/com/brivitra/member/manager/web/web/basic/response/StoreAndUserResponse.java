/*
 * Returns store and employee lists together, as StoreDTO and UserDTO elements, so a caller gets
 * both in one response.
 */
package com.brivitra.member.manager.web.web.basic.response;

import com.brivitra.member.business.basic.ddd.dal.dto.StoreDTO;
import com.brivitra.member.business.basic.ddd.dal.dto.UserDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 门店和员工
 */
@ApiModel(value = "门店和员工")
@Data
public class StoreAndUserResponse {

    @ApiModelProperty(value = "门店")
    private List<StoreDTO> stores;

    @ApiModelProperty(value = "员工")
    private List<UserDTO> users;
}
