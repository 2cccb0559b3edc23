/*
 * Describes one member import run: how many records were read, succeeded and failed, which store
 * user, merchant user and merchant it belongs to, its status, timestamps and job end time, and the
 * paths of the source file and the result file. Lombok generates getters only, so the fields are
 * set once through the all-arguments constructor. The no-argument constructor leaves every field
 * null, including the id.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import lombok.Getter;

import java.util.Date;

/**
 * Description: 会员导入
 */
@Getter
public class MbrImport extends Entity<MbrImportId> {
    //导入总条数
    private Long total;
    //成功总条数
    private Long successTotal;
    //出错条数
    private Long errorTotal;
    //门店用户ID
    private Long storeUserId;
    //商户用户ID
    private Long merchantUserId;
    //状态
    private Integer status;
    //创建时间
    private Date createTime;
    //更新时间
    private Date updateTime;
    //定时任务结束时间
    private Date jobEndtime;
    //原始导入文件excel路径
    private String originalUrl;
    //结果文件路径
    private String resultUrl;
    //商户ID
    private Long merchantId;

    public MbrImport() {
    }

    public MbrImport(MbrImportId id, Long total, Long successTotal, Long errorTotal, Long storeUserId, Long merchantUserId, Integer status, Date createTime, Date updateTime, Date jobEndtime, String originalUrl, String resultUrl, Long merchantId) {
        setId(id);
        this.total = total;
        this.successTotal = successTotal;
        this.errorTotal = errorTotal;
        this.storeUserId = storeUserId;
        this.merchantUserId = merchantUserId;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.jobEndtime = jobEndtime;
        this.originalUrl = originalUrl;
        this.resultUrl = resultUrl;
        this.merchantId = merchantId;
    }
}
