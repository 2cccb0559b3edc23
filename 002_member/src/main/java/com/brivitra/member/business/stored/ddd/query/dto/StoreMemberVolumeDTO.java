package com.brivitra.member.business.stored.ddd.query.dto;

import lombok.Data;

/**
 * @Description: 下级用户数量
 **/
@Data
public class StoreMemberVolumeDTO {

    private String storeName; //门店名

    private String name; //真实名字

    private Long registerStoreId; //注册所属门店id

    /**
     * Primitive int, so a row whose count is never set reports 0 rather than null, unlike the Long
     * id fields.
     */
    private int count; //注册数量

    private Long merchantUserId;//真实用户id

}
