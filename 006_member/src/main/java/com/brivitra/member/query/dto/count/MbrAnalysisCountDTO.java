/*
 * Carries a merchant's member-analysis result: it inherits the count fields of MbrCount and adds a
 * period (countType), a breakdown (countSubType) and a list of scale rows for each kind of
 * breakdown. Lombok's @Data adds equals, hashCode and toString next to the hand-written accessors.
 */
package com.brivitra.member.query.dto.count;

import com.brivitra.member.query.dal.model.count.app.MbrActiveScale;
import com.brivitra.member.query.dal.model.count.app.MbrCount;
import com.brivitra.member.query.dal.model.count.app.RegistoryTerminalScale;
import com.brivitra.member.query.dal.model.count.app.SexScale;
import com.brivitra.member.query.dal.model.count.app.StoreScale;
import com.brivitra.member.query.dal.model.count.app.TimeScale;
import lombok.Data;

import java.util.List;

@Data
public class MbrAnalysisCountDTO extends MbrCount {

    /**
     * Has no default, so it stays null until setCountType is called.
     */
    private MbrCountType countType;
    private Long merchantId;
    /**
     * Its four values share names with the first four lists below, but nothing here ties a value
     * to a list or checks that the list is filled.
     */
    private MbrCountSubType countSubType;
    private List<TimeScale> timeScales;
    private List<SexScale> sexScales;
    private List<RegistoryTerminalScale> terminalScales;
    private List<StoreScale> storeScales;
    /**
     * No MbrCountSubType value shares a name with this list.
     */
    private List<MbrActiveScale> actives;

    public MbrCountType getCountType() {
        return countType;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public MbrCountSubType getCountSubType() {
        return countSubType;
    }

    public List<TimeScale> getTimeScales() {
        return timeScales;
    }

    public List<SexScale> getSexScales() {
        return sexScales;
    }

    public List<RegistoryTerminalScale> getTerminalScales() {
        return terminalScales;
    }

    public List<StoreScale> getStoreScales() {
        return storeScales;
    }

    public List<MbrActiveScale> getActives() {
        return actives;
    }

    public void setCountType(MbrCountType countType) {
        this.countType = countType;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setCountSubType(MbrCountSubType countSubType) {
        this.countSubType = countSubType;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getTimeScales.
     */
    public void setTimeScales(List<TimeScale> timeScales) {
        this.timeScales = timeScales;
    }

    public void setSexScales(List<SexScale> sexScales) {
        this.sexScales = sexScales;
    }

    public void setTerminalScales(List<RegistoryTerminalScale> terminalScales) {
        this.terminalScales = terminalScales;
    }

    public void setStoreScales(List<StoreScale> storeScales) {
        this.storeScales = storeScales;
    }

    public void setActives(List<MbrActiveScale> actives) {
        this.actives = actives;
    }
}
