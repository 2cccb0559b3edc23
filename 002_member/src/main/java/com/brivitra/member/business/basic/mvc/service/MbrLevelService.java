package com.brivitra.member.business.basic.mvc.service;

import com.brivitra.member.business.basic.mvc.service.command.BatchModifyMbrLevelCommand;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDTO;
import com.brivitra.member.business.basic.mvc.service.dto.MbrLevelDetailDTO;

import java.util.List;

/**
 * Member level management for one merchant. Batch insert and batch update both take the same
 * command type, so the caller chooses which to call; this interface does not pick between them.
 * Detail lookups and deletion are keyed by level id, while list queries are keyed by merchant id.
 */
public interface MbrLevelService {

    /**
     * 根据商户查询会员等级列表
     * @param merchantId
     * @return
     */
    List<MbrLevelDTO> findList(Long merchantId);

    /**
     * 根据会员等级id查询等级详情
     * @param levelId
     * @return
     */
    MbrLevelDetailDTO getDetail(Long levelId);

    /**
     * 批量插入会员等级
     * @param condition
     */
    void batchInsert(BatchModifyMbrLevelCommand condition);

    /**
     * 批量更新会员等级
     * @param condition
     */
    void batchUpdate(BatchModifyMbrLevelCommand condition);

    /**
     * 删除会员等级
     * @param levelId
     */
    void del(Long levelId);

    /**
     * 获取商户下会员等级列表
     * @param merchantId
     * @return List<MbrLevelDetailDTO>会员等级列表
     */
    List<MbrLevelDetailDTO> findDetailList(Long merchantId);

    /**
     * 获取会员等级权益备注
     * @param levelId
     * @return
     */
    String getEquitiesRemark(Long levelId);

}
