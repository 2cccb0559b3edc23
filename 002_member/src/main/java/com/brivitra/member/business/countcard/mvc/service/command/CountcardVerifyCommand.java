/*
 * Carries one count card redemption request: the merchant, member, card, purchase record, store
 * and operator, plus the products being redeemed. Lombok @Data generates its accessors.
 */
package com.brivitra.member.business.countcard.mvc.service.command;

import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyProDTO;
import lombok.Data;

import java.util.List;

@Data
public class CountcardVerifyCommand {

    /*
     **商户id
     */
    private Long merchantId;

    /*
     **会员id
     */
    private Long mbrId;

    /*
     **商品sku次卡id
     */
    private Long mbrCountCardId;

    /*
     **会员购买次卡记录id
     */
    private Long mbrHasCountCardId;

    /*
     **门店id
     */
    private Long storeId;

    /*
     **门店名称
     */
    private String storeName;

    /*
     **门店管理员id
     */
    private Long storeUserId;

    /*
     **门店管理员名称
     */
    private String userName;

    List<CountcardVerifyProDTO> verifyProList;
}
