/*
 * Same shape as GiftListResponse, but its gift list holds NewGiftsListDTOResponse entries; member
 * details share the GiftMemberRespose type.
 */
package com.brivitra.member.manager.client.web.score.response;

import lombok.Data;

import java.util.List;

@Data
public class NewGiftListResponse {

    private List<NewGiftsListDTOResponse> giftsListDTOs;//兑换商品

    private GiftMemberRespose memberDetail;//会员详情
}
