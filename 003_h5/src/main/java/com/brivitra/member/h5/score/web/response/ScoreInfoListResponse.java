/*
 * Response bean that groups a list of score stream entries under one creation time.
 */
package com.brivitra.member.h5.score.web.response;

import com.brivitra.member.business.score.ddd.dal.dto.MbrScoreStreamList;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class ScoreInfoListResponse {
    private Date createTime;
    private List<MbrScoreStreamList> mbrScoreStreamLists;

    public Date getCreateTime() {
        return createTime;
    }

    public List<MbrScoreStreamList> getMbrScoreStreamLists() {
        return mbrScoreStreamLists;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setMbrScoreStreamLists(List<MbrScoreStreamList> mbrScoreStreamLists) {
        this.mbrScoreStreamLists = mbrScoreStreamLists;
    }
}
