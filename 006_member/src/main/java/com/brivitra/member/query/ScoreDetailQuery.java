/*
 * Reads score detail records through the injected mapper and turns them into DTOs for three paged
 * lists (merchant platform, cashier and app), one app detail by id, and a score lookup by pay or
 * refund order number. Each list method builds a RowBounds from the condition's offset and limit,
 * runs the mapper query, logs the raw rows and wraps them in a PageInfo for the paging figures. It
 * then maps every row to a DTO and adds a type label from ScoreType when the row's type is set.
 * The class keeps no state besides the logger and the mapper, so calls need no set order.
 */
package com.brivitra.member.query;

import com.brivitra.commons.CJBeanUtils;
import com.brivitra.commons.page.PagingResult;
import com.brivitra.domain.scoregift.model.ScoreType;
import com.brivitra.member.dal.mapper.ScoreDetailDalMapper;
import com.brivitra.member.dal.model.AppScoreDetail;
import com.brivitra.member.dal.model.AppScoreDetailList;
import com.brivitra.member.dal.model.MemberScoreInfo;
import com.brivitra.member.dal.model.ScoreDetail;
import com.brivitra.member.query.condition.AppListCondition;
import com.brivitra.member.query.condition.ScoreDetailCondition;
import com.brivitra.member.query.dto.AppScoreDetailDTO;
import com.brivitra.member.query.dto.AppScoreDetailListDTO;
import com.brivitra.member.query.dto.CashierDetailDTO;
import com.brivitra.member.query.dto.MemberScoreInfoDTO;
import com.brivitra.member.query.dto.PlatformDetailDTO;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class ScoreDetailQuery {

    private Logger logger = LoggerFactory.getLogger(ScoreDetailQuery.class);

    private final ScoreDetailDalMapper scoreDetailDalMapper;

    @Autowired
    public ScoreDetailQuery(ScoreDetailDalMapper scoreDetailDalMapper) {
        this.scoreDetailDalMapper = scoreDetailDalMapper;
    }

    /**
     * 获取商户平台的积分明细list
     * @param condition
     * @return
     */
    public PagingResult<PlatformDetailDTO> getPlatformDetaiList(ScoreDetailCondition condition) {

        // A null member id throws IllegalArgumentException here, before any query runs; the
        // cashier and app lists make no such check.
        Assert.notNull(condition.getMemberId(), "商户id不能为空");
        // RowBounds skips offset rows and then takes up to limit rows; for example, offset 20 with
        // limit 10 asks for the 21st to 30th matching rows.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<ScoreDetail> list = scoreDetailDalMapper.queryScoreDetailListWithRowBounds(condition, rowBounds);
        logger.info("商户平台 积分明细:" + list);
        // PageInfo is built from the same list the mapper returned, so the page size, page number
        // and total passed to PagingResult come from that list and any paging data it carries.
        PageInfo<ScoreDetail> pageInfo = new PageInfo<>(list);
        List<PlatformDetailDTO> platformDetailDTOList = null;
        // The callback runs for each source/target pair. It sets the type label only when the type
        // is non-null. When the store name or store user name is null, it uses the merchant name
        // or merchant user name instead, so the DTO still carries a name.
        platformDetailDTOList=CJBeanUtils.convertCollection(list,PlatformDetailDTO.class,(source,target)->{
            if (source.getType() != null) {
                target.setTypeText(ScoreType.getScoreType(source.getType()).name);
            }
            if(source.getStoreName()==null){
                target.setStoreName(source.getMerchantName());
            }
            if(source.getStoreUserName()==null){
                target.setStoreUserName(source.getMerchantUserName());
            }
        });
        return new PagingResult<> ( pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), platformDetailDTOList );
    }

    /**
     * 获取收银台的积分明细list
     * @param condition
     * @return
     */
    public PagingResult<CashierDetailDTO> getCashierDetailList(ScoreDetailCondition condition) {

        // Uses the same paging and mapper query as the platform list, but asserts nothing, so the
        // condition alone decides which rows come back.
        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        List<ScoreDetail> list = scoreDetailDalMapper.queryScoreDetailListWithRowBounds(condition, rowBounds);
        logger.info("收银台 积分明细:" + list);
        PageInfo<ScoreDetail> pageInfo = new PageInfo<>(list);
        List<CashierDetailDTO> cashierDetailDTOList = new ArrayList<>();
        list.forEach(scoreDetail -> {
            // Fields are passed by position, so any change to the CashierDetailDTO constructor's
            // parameters must be matched here. Store names are copied as they are, with no
            // merchant fallback as in the platform list.
            CashierDetailDTO cashierDetailDTO = new CashierDetailDTO(
                    scoreDetail.getId(),
                    scoreDetail.getMemberCardNum(),
                    scoreDetail.getType(),
                    scoreDetail.getScore(),
                    scoreDetail.getAvailableScore(),
                    scoreDetail.getStoreId(),
                    scoreDetail.getStoreUserId(),
                    scoreDetail.getCreateTime(),
                    scoreDetail.getName(),
                    scoreDetail.getMobile(),
                    scoreDetail.getStoreName(),
                    scoreDetail.getStoreUserName());
            if (scoreDetail.getType() != null) {
                cashierDetailDTO.setTypeText(ScoreType.getScoreType(scoreDetail.getType()).name);
            }
            cashierDetailDTOList.add(cashierDetailDTO);
        });
        return new PagingResult<> ( pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), cashierDetailDTOList );
    }



    /**
     * 获取app端的积分明细list
     * @param condition
     * @return
     */
    public PagingResult<AppScoreDetailListDTO> getAppScoreDetailList (AppListCondition condition) {

        RowBounds rowBounds = new RowBounds(condition.offset(), condition.limit());
        // Uses a separate mapper query over AppListCondition that returns AppScoreDetailList rows.
        List<AppScoreDetailList> list = scoreDetailDalMapper.queryAppListWithRowBounds(condition, rowBounds);
        logger.info("商户app 明细:" + list);
        PageInfo<AppScoreDetailList> pageInfo = new PageInfo<>(list);
        List<AppScoreDetailListDTO> appListDTOScoreDetailList = new ArrayList<>();
        list.forEach(appScoreDetailList -> {
            // Only id, score, create time, type and mobile reach the app list DTO.
            AppScoreDetailListDTO appScoreDetailListDTO = new AppScoreDetailListDTO(
                    appScoreDetailList.getId(),
                    appScoreDetailList.getScore(),
                    appScoreDetailList.getCreateTime(),
                    appScoreDetailList.getType(),
                    appScoreDetailList.getMobile()
            );
            if (appScoreDetailList.getType() != null) {
                appScoreDetailListDTO.setTypeText(ScoreType.getScoreType(appScoreDetailList.getType()).name);
            }
            appListDTOScoreDetailList.add(appScoreDetailListDTO);
        });
        return new PagingResult<> ( pageInfo.getPageSize(), pageInfo.getPageNum(), pageInfo.getTotal(), appListDTOScoreDetailList );
    }

    /**
     * 根据id查询app的积分明细详情
     * @param id
     * @return
     */
    public AppScoreDetailDTO getAppDetailById(Long id) {

        AppScoreDetail  appScoreDetail = scoreDetailDalMapper.queryAppDetailById(id);
        // The label is written onto the mapper's model before the DTO is built, because the
        // constructor below reads it back through getTypeText. Moving this step after the
        // constructor would leave the DTO without a label.
        if (appScoreDetail.getType() != null) {
            appScoreDetail.setTypeText(ScoreType.getScoreType(appScoreDetail.getType()).name);
        }
        AppScoreDetailDTO appScoreDetailDTO = new AppScoreDetailDTO(
                appScoreDetail.getId(),
                appScoreDetail.getMemberCardNum(),
                appScoreDetail.getName(),
                appScoreDetail.getMobile(),
                appScoreDetail.getType(),
                appScoreDetail.getTypeText(),
                appScoreDetail.getScore(),
                appScoreDetail.getAvailableScore(),
                appScoreDetail.getCreateTime(),
                appScoreDetail.getStoreName(),
                appScoreDetail.getStoreUserName(),
                appScoreDetail.getRuleName()
        );
        return appScoreDetailDTO;
    }

    /**
     * 通过支付单号查询积分支付相关信息
     * @param payOrderNum
     * @return
     */
    public MemberScoreInfoDTO getPayScoreInfoByPayOrderNumber(String payOrderNum){
        MemberScoreInfo memberScoreInfo = scoreDetailDalMapper.queryPayScoreInfoByPayOrderNum(payOrderNum);
        // A missing pay record yields null rather than an empty DTO, so callers must check for
        // null.
        if(memberScoreInfo == null){
            return null;
        }
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        // Spring's BeanUtils copies each property that the source can read and the target can
        // write with a matching type. Target properties with no counterpart keep their defaults.
        BeanUtils.copyProperties(memberScoreInfo,info);
        return info;
    }

    /**
     * 通过退款单号查询积分退款相关信息
     * @param refundOrderNum
     * @return
     */
    public MemberScoreInfoDTO getRefundScoreInfoByRefundOrderNumber(String refundOrderNum){
        // Handled the same way as the pay lookup, except the mapper query matches the refund order
        // number.
        MemberScoreInfo memberScoreInfo = scoreDetailDalMapper.queryPayScoreInfoByRefundOrderNum(refundOrderNum);
        if(memberScoreInfo == null){
            return null;
        }
        MemberScoreInfoDTO info = new MemberScoreInfoDTO();
        BeanUtils.copyProperties(memberScoreInfo,info);
        return info;
    }
}
