/*
 * Persists MbrAccount entities through MbrAccountDalMapper, using wrap to turn rows into entities
 * and unbox to turn entities into rows. Reads find an account by primary key or by member id and
 * return null when no row exists. The two change methods write conditionally: the update only
 * matches a row whose id and old available value still equal what the caller read, so a value
 * changed in between is not overwritten. The other updates write by primary key and skip null
 * fields.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Repository;
import com.brivitra.member.business.basic.dao.model.InMbrAccount;
import com.brivitra.member.business.basic.dao.model.InMbrAccountExample;
import com.brivitra.member.business.basic.ddd.dal.mapper.MbrAccountDalMapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description: 会员账户
 */
@Component
public class MbrAccountRepository implements Repository<MbrAccount, MbrAccountId> {

    @Autowired
    private MbrAccountDalMapper mbrAccountDalMapper;

    @Override
    public MbrAccount fromId(MbrAccountId mbrAccountId) {
        // selectByPrimaryKey can find no row; in that case wrap returns null.
        InMbrAccount inMbrAccount = mbrAccountDalMapper.selectByPrimaryKey(mbrAccountId.getId());
        return wrap(inMbrAccount);
    }

    /**
     * Takes the first row that matches the member id. An empty result gives null, and with several
     * matches the first one returned wins, since no order is set.
     */
    public MbrAccount fromMemberId(MemberId memberId) {
        InMbrAccountExample example = new InMbrAccountExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId());
        List<InMbrAccount> inMbrAccounts = mbrAccountDalMapper.selectByExample(example);
        if (inMbrAccounts.isEmpty()) {
            return null;
        }
        return wrap(inMbrAccounts.get(0));
    }

    /**
     * Writes the new account only where id and availableBalance still equal the old account's
     * values. availableScore is set to null so the selective update leaves that column as stored,
     * while the other fields, including totals and count, are written from newMbrAccount. Example:
     * old balance 100 and new 70; if the row now holds 90, nothing is updated. The method returns
     * nothing, so it does not report whether a row matched.
     */
    public void changeAvailableBalance(MbrAccount oldMbrAccount, MbrAccount newMbrAccount) {
        InMbrAccountExample example = new InMbrAccountExample();
        example.createCriteria().andIdEqualTo(oldMbrAccount.getId().getId())
                .andAvailableBalanceEqualTo(oldMbrAccount.getAvailableBalance());
        InMbrAccount in = unbox(newMbrAccount);
        in.setId(newMbrAccount.getId().getId());
        in.setAvailableScore(null);
        in.setUpdateTime(new Date());
        mbrAccountDalMapper.updateByExampleSelective(in, example);
    }

    /**
     * Mirrors changeAvailableBalance for points: it matches on the old availableScore and sets
     * availableBalance to null so the balance column is left untouched.
     */
    public void changeAvailableScore(MbrAccount oldMbrAccount, MbrAccount newMbrAccount) {
        InMbrAccountExample example = new InMbrAccountExample();
        example.createCriteria().andIdEqualTo(oldMbrAccount.getId().getId())
                .andAvailableScoreEqualTo(oldMbrAccount.getAvailableScore());
        InMbrAccount in = unbox(newMbrAccount);
        in.setId(newMbrAccount.getId().getId());
        in.setAvailableBalance(null);
        in.setUpdateTime(new Date());
        mbrAccountDalMapper.updateByExampleSelective(in, example);
    }

    /**
     * Writes every non-null field by primary key, available values included, without checking what
     * is stored.
     */
    @Override
    public void update(MbrAccount mbrAccount) {
        InMbrAccount in = unbox(mbrAccount);
        in.setId(mbrAccount.getId().getId());
        mbrAccountDalMapper.updateByPrimaryKeySelective(in);
    }


    /**
     * 更新账户，忽略余额、积分结果
     */
    public void updateIgnoreAvailableValue(MbrAccount mbrAccount) {
        // Setting both available values to null makes the selective update keep the stored balance
        // and points, while totals, count and time are still written.
        InMbrAccount in = unbox(mbrAccount);
        in.setId(mbrAccount.getId().getId());
        in.setAvailableBalance(null);
        in.setAvailableScore(null);
        mbrAccountDalMapper.updateByPrimaryKeySelective(in);
    }

    /**
     * The new entity takes its id from the row object after insertSelective, so this depends on
     * the insert filling in the generated key.
     */
    @Override
    public void save(MbrAccount mbrAccount) {
        InMbrAccount inMbrAccount = unbox(mbrAccount);
        mbrAccountDalMapper.insertSelective(inMbrAccount);
        mbrAccount.setId(new MbrAccountId(inMbrAccount.getId()));
    }

    /**
     * Converts a row to an entity; a null row gives null.
     */
    private MbrAccount wrap(InMbrAccount in) {
        if (in == null) {
            return null;
        }
        // Each nullable figure is mapped through Optional and defaults to zero, e.g. a null
        // totalScore becomes 0L; lastConsumeTime is passed through and may stay null.
        Optional<InMbrAccount> optional = Optional.of(in);
        MbrAccount mbrAccount = new MbrAccount(new MemberId(in.getMemberId()),
                optional.map(i -> i.getAvailableScore()).orElse(0L),
                optional.map(i -> i.getTotalScore()).orElse(0L),
                optional.map(i -> i.getAvailableBalance()).orElse(BigDecimal.ZERO),
                optional.map(i -> i.getTotalRechargeBalance()).orElse(BigDecimal.ZERO),
                optional.map(i -> i.getTotalGiveBalance()).orElse(BigDecimal.ZERO),
                optional.map(i -> i.getTotalConsumeCount()).orElse(0),
                in.getLastConsumeTime());
        mbrAccount.setId(new MbrAccountId(in.getId()));
        return mbrAccount;
    }

    /**
     * Copies all fields except the id, which callers set themselves when updating; memberId must
     * be set, or calling getId() on it fails.
     */
    private InMbrAccount unbox(MbrAccount mbrAccount) {
        InMbrAccount inMbrAccount = new InMbrAccount();
        inMbrAccount.setMemberId(mbrAccount.getMemberId().getId());
        inMbrAccount.setAvailableScore(mbrAccount.getAvailableScore());
        inMbrAccount.setTotalScore(mbrAccount.getTotalScore());
        inMbrAccount.setAvailableBalance(mbrAccount.getAvailableBalance());
        inMbrAccount.setTotalRechargeBalance(mbrAccount.getTotalRechargeBalance());
        inMbrAccount.setTotalGiveBalance(mbrAccount.getTotalGiveBalance());
        inMbrAccount.setTotalConsumeCount(mbrAccount.getTotalConsumeCount());
        inMbrAccount.setLastConsumeTime(mbrAccount.getLastConsumeTime());
        return inMbrAccount;
    }

	/**
	 * Same lookup as fromMemberId, with an extra null check on the list.
	 */
	public MbrAccount findMbrAccountByMemberId(MemberId memberId) {
		InMbrAccountExample example = new InMbrAccountExample();
        example.createCriteria().andMemberIdEqualTo(memberId.getId());
        List<InMbrAccount> list = mbrAccountDalMapper.selectByExample(example);
        if(list!=null && list.size()>0) {
        	return wrap(list.get(0));
        }
		return null;
	}

	/**
	 * Looks up the account first and deletes it by its primary key; a member with no account is a
	 * no-op.
	 */
	public void deleteByMemberId(Long memberId) {
		MbrAccount mbrAccount = findMbrAccountByMemberId(new MemberId(memberId));
		if(mbrAccount!=null) {
			mbrAccountDalMapper.deleteByPrimaryKey(mbrAccount.getId().getId());
		}

	}
}
