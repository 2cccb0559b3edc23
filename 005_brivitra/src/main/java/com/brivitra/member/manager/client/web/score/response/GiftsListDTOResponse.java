/*
 * Gift list row with id, name, required score and image URL, without Swagger annotations.
 */
package com.brivitra.member.manager.client.web.score.response;

import lombok.Data;

/**
 * 可兑换商品(旧版列表行)
 */
@Data
public class GiftsListDTOResponse {

    private Long id;

    private String name;

    private Long score;

    private String imageUrl;
}
