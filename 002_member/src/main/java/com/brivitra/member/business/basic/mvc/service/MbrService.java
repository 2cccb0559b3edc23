/*
 * The central member contract. It covers per-merchant statistics, manual score changes and
 * count-card reads (counts, paged lists, plain lists and per-member detail). It also covers member
 * actions such as check-out, card transfer and gift handling, plus business-side registration and
 * editing. Reads take bare merchant or member ids or condition objects, while writes take command
 * objects. Only registration returns a result, the domain Member; every other write returns void.
 */
package com.brivitra.member.business.basic.mvc.service;

import com.brivitra.member.business.basic.ddd.application.command.ModifyMemberCommand;
import com.brivitra.member.business.basic.ddd.application.command.RegisterMemberCommand;
import com.brivitra.member.business.basic.ddd.domain.model.Member;
import com.brivitra.member.business.basic.mvc.service.command.HandModifyScoreCommand;
import com.brivitra.member.business.basic.mvc.service.command.MoveCardCommand;
import com.brivitra.member.business.basic.mvc.service.command.ProcessGiftCommand;
import com.brivitra.member.business.basic.mvc.service.condition.CountcardAccountListCondition;
import com.brivitra.member.business.basic.mvc.service.condition.MbrHasCountcardListCondition;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountCountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.CountcardAccountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrCountDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardDetailDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardListDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardSuperDetailDTO;
import com.brivitra.microservice.common.PageResponse;

import java.util.List;

/**
 * Of the count-card list reads, only findCountcardAccountList wraps its results in a PageResponse.
 * findMbrHasCountcardList returns a plain List, so callers should not expect page metadata from
 * it.
 */
public interface MbrService {

    /**
     * @description:会员服务--获取会员统计数据
     * @param merchantId : 商户id(必填)
     * @return : MbrCountDTO
     *
     */
    MbrCountDTO getMbrCount(Long merchantId);

    /**
     * 手动修改积分
     * @param handModifyScoreCommand
     * @return void
     */
    void handModify(HandModifyScoreCommand handModifyScoreCommand);


    /**
     * @description:获取计次卡数据--会员服务
     */
    CountcardAccountCountDTO getCountcardAccountCount(Long merchantId, Long memberId);


    /**
     * @description:获取计次卡数据列表
     */
    PageResponse<CountcardAccountDTO> findCountcardAccountList(CountcardAccountListCondition countcardAccountCondition);


    /**
     * @Description 获取会员持有计次卡列表
     * @param mbrHasCountcardListCondition
     * @return java.util.List<com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardListDTO>
     */
    List<MbrHasCountcardListDTO> findMbrHasCountcardList(MbrHasCountcardListCondition mbrHasCountcardListCondition);

    /**
     *@Description 根据会员id获取会员基本信息和持有计次卡信息
     * @param memberId
     * @return com.brivitra.member.business.basic.mvc.service.dto.MbrHasCountcardDetailDTO
     **/
    MbrHasCountcardDetailDTO getMbrHasCountcardDetail (Long memberId);

    /**
     * Unlike getMbrHasCountcardDetail, which takes only the member id, this method takes a count
     * card id as well and returns its own MbrHasCountcardSuperDetailDTO type. The signature alone
     * does not say how the two ids combine, so read the implementation before relying on the
     * contents.
     */
    MbrHasCountcardSuperDetailDTO getMbrHasCountcardSuperDetail(Long memberId, Long countcardId);

    /**
     * 会员-下班
     * @param memberId
     * @param currentUserId
     */
    void checkOut(Long memberId, Long currentUserId);

    /**
     * 会员-计次卡转赠
     * @param moveCardCommand
     */
    void moveCard(MoveCardCommand moveCardCommand);

    /**
     * 会员-处理勾选赠品
     * @param processGiftCommand
     */
    void processGift(ProcessGiftCommand processGiftCommand);

    /**
     * B端注册会员
     * @param command
     * @return
     */
    Member businessRegisterMember(RegisterMemberCommand command);

    /**
     * B端手动修改会员信息
     * @param command
     */
    void modifyMemberOfBusiness(ModifyMemberCommand command);

}
