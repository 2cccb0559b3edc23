/*
 * Declares the count card (次卡) operations: listing, creating, updating, changing status, deleting
 * and looking up detail by card id or by SKU id. It also covers redeeming a member's purchased
 * card at a store, listing stores where a card can be used, and querying redemption records. A
 * merchant-level discount switch can be set and read. Queries take Condition objects and writes
 * take Command objects. Results come back as DTOs.
 */
package com.brivitra.member.business.countcard.mvc.service;

import com.brivitra.member.business.countcard.mvc.service.command.CountcardDiscountCommand;
import com.brivitra.member.business.countcard.mvc.service.command.CountcardVerifyCommand;
import com.brivitra.member.business.countcard.mvc.service.command.ModifyCountcardCommand;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardListCondition;
import com.brivitra.member.business.countcard.mvc.service.condition.FindCountcardVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.condition.FindStoreListCondition;
import com.brivitra.member.business.countcard.mvc.service.condition.FindVerifyListCondition;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardDetailDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardStoreListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyListDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.CountcardVerifyResultDTO;
import com.brivitra.member.business.countcard.mvc.service.dto.VerifyListDTO;
import com.brivitra.microservice.common.PageResponse;

import java.util.List;

/**
 * Only findCountcardVerifyList and findVerifyList return a PageResponse, and their conditions
 * carry the paging fields. The other list queries return a plain List. The discount state is read
 * per merchant id as a Byte, while discountSwitch sets it through a command object.
 */
public interface MbrCountcardService {

    /**查询次卡列表
     * @param condition
     * @return
     */
    List<CountcardListDTO> findList(FindCountcardListCondition condition);

    /**新增次卡
     * @param command
     */
    void insert(ModifyCountcardCommand command);

    /**修改次卡状态
     * @param id
     * @param status
     */
    void modifyCountcardStatusById(Long id, Byte status);

    /**修改次卡
     * @param command
     */
    void update(ModifyCountcardCommand command);

    /**获取商户次卡信息
     * @param id
     * @return
     */
    CountcardDetailDTO getDetailById(Long id);

    /**
     * 获取商品sku次卡
     * @param id
     * @return
     */
    CountcardDetailDTO getDetailBySkuId(Long id);

    /**删除次卡
     * @param id
     */
    void del(Long id);

    /**获取商户次卡核销信息
     * @param condition
     * @return
     */
    PageResponse<CountcardVerifyListDTO> findCountcardVerifyList(FindCountcardVerifyListCondition condition);

    /**
     * 获取次卡可用店铺列表
     * @param condition
     * @return
     */
    List<CountcardStoreListDTO> findStoreListByCountcard(FindStoreListCondition condition);

    /**次卡核销
     * @param command
     * @return
     */
    CountcardVerifyResultDTO verify(CountcardVerifyCommand command);

    /**查询核销记录
     * @param condition
     */
    PageResponse<VerifyListDTO> findVerifyList(FindVerifyListCondition condition);

    /**次卡优惠开关
     * @param command
     */
    void discountSwitch(CountcardDiscountCommand command);

    /**获取次卡优惠开关状态
     * @param merchantId
     * @return
     */
    Byte getDiscountState(Long merchantId);

}
