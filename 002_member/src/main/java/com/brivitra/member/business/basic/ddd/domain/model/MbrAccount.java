/*
 * Holds one member's points and stored-value money, each as a current available amount beside
 * lifetime totals, plus a consumption count and the last consumption time. The deprecated
 * changeMoney and changeScore apply one typed adjustment in memory, and the type decides which
 * counters move. transferTo folds every figure of one account into another. Nothing here is
 * persisted; MbrAccountRepository maps the object to and from a row and writes it back.
 */
package com.brivitra.member.business.basic.ddd.domain.model;

import com.brivitra.dddbase.Entity;
import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.stored.ddd.domain.exception.MemberPaymentException;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;

import java.math.BigDecimal;
import java.util.Date;

public class MbrAccount extends Entity<MbrAccountId> {

    private MemberId memberId;
    /**
     * Points are split into what can still be spent and a running total; refunds and exchanges
     * never lower the total, and only gains or IMPORT change it.
     */
    private Long availableScore;
    private Long totalScore;
    /**
     * availableBalance is the spendable money; totalRechargeBalance and totalGiveBalance add up
     * paid-in and gifted amounts separately, and changeMoney never decreases them.
     */
    private BigDecimal availableBalance;
    private BigDecimal totalRechargeBalance;
    private BigDecimal totalGiveBalance;
    /**
     * Incremented on each consumption-like change (money CONSUMER, and score GIFT, CONSUMER and
     * EXCHANGE), always together with lastConsumeTime.
     */
    private Integer totalConsumeCount;


	private Date lastConsumeTime;

    /**
     * Full constructor for rebuilding the account from storage; the values are taken as given,
     * with no defaults.
     */
    public MbrAccount(MemberId memberId, Long availableScore, Long totalScore, BigDecimal availableBalance,
                      BigDecimal totalRechargeBalance, BigDecimal totalGiveBalance, Integer totalConsumeCount,
                      Date lastConsumeTime) {
        this.memberId = memberId;
        this.availableScore = availableScore;
        this.totalScore = totalScore;
        this.availableBalance = availableBalance;
        this.totalRechargeBalance = totalRechargeBalance;
        this.totalGiveBalance = totalGiveBalance;
        this.totalConsumeCount = totalConsumeCount;
        this.lastConsumeTime = lastConsumeTime;
    }

    /**
     * Sets only the two score fields; memberId, the balances, the count and lastConsumeTime stay
     * null.
     */
    public MbrAccount(Long availableScore, Long totalScore) {
        this.availableScore = availableScore;
        this.totalScore = totalScore;
    }

    /**
     * Starts a fresh account with every counter at zero; lastConsumeTime stays null until the
     * first consumption.
     */
    public MbrAccount(MemberId memberId) {
        this.memberId = memberId;
        this.availableScore = 0L;
        this.totalScore = 0L;
        this.availableBalance = BigDecimal.ZERO;
        this.totalRechargeBalance = BigDecimal.ZERO;
        this.totalGiveBalance = BigDecimal.ZERO;
        this.totalConsumeCount = 0;

    }

    /**
     * 调整储值金额
     */
	@Deprecated
    public void changeMoney(BigDecimal amount, MbrStoredType type) {
        // Adds or subtracts amount depending on type. Example: with available 100, CONSUMER 30
        // leaves 70 and adds 1 to the count; CONSUMER 150 throws and leaves every field unchanged,
        // because the check runs before any change.
        switch (type) {
            case RECHARGE: {
            	//充值
                availableBalance = availableBalance.add(amount);
                totalRechargeBalance = totalRechargeBalance.add(amount);
                break;
            }
            // Both gift types fall through to the same branch: spendable money and the gifted
            // total grow, and the recharge total does not.
            case RECHARGE_GIFT:
            case UPGRADE_GIFT:
            	//奖励储蓄金
            	//升级奖励
            {
                availableBalance = availableBalance.add(amount);
                totalGiveBalance = totalGiveBalance.add(amount);
                break;
            }
            // A refund restores spendable money only, so totalRechargeBalance still counts the
            // original payment.
            case REFUND: {
            	//退款，可用储值金额做加法
            	//充值金额不变
                availableBalance = availableBalance.add(amount);
                break;
            }
            case CONSUMER: {
            	//消费
                if (availableBalance.compareTo(amount) < 0) {
                    // Thrown before any field is touched, so a failed payment leaves the account
                    // as it was.
                    throw new MemberPaymentException("800200","会员储值账户余额不足");
                }
                availableBalance = availableBalance.subtract(amount);
                lastConsumeTime = new Date();
                totalConsumeCount++;
                break;
            }
            // Overwrites the balance with the imported amount instead of adding to it, and leaves
            // both totals and the consumption figures alone.
            case IMPORT: {
            	//导入
                availableBalance = amount;
                break;
            }
            // Any other stored type changes nothing.
            default: {

            }
        }
    }

    /**
     * 调整积分
     */
	@Deprecated
    public void changeScore(Long score, MbrScoreType type) {
        // Points follow a similar split. Example: with available 50 and total 80, EXCHANGE 20
        // gives available 30, total 80 and count plus 1; CONSUMER 20 instead gives 70 and 100,
        // since purchases earn points.
        switch (type) {
            case GIFT: {
                availableScore += score;
                totalScore += score;
                lastConsumeTime = new Date();
                totalConsumeCount++;
                break;
            }
            // Upgrade gifts add to both point figures without counting as a consumption; CARD_GIFT
            // below does the same.
            case UPGRADE_GIFT: {
                availableScore += score;
                totalScore += score;
                break;
            }
            case CONSUMER: {
                availableScore += score;
                totalScore += score;
                lastConsumeTime = new Date();
                totalConsumeCount++;
                break;
            }
            // A refund takes points back from the available figure only; the lifetime total keeps
            // them.
            case REFUND: {
                availableScore -= score;
                break;
            }
            case EXCHANGE: {
                availableScore -= score;
                lastConsumeTime = new Date();
                totalConsumeCount++;
                break;
            }
            case CARD_GIFT: {
                availableScore += score;
                totalScore += score;
                break;
            }
            // Import replaces both point figures with the given value instead of adding to them.
            case IMPORT: {
                availableScore = score;
                totalScore = score;
                break;
            }
            default: {

            }
        }
    }

    /**
     * Adds every figure of this account onto the target account and keeps the later of the two
     * last consumption times; this account itself is not modified.
     */
    public void transferTo(MbrAccount account) {
        account.availableScore = Long.sum(availableScore, account.availableScore);
        account.totalScore = Long.sum(totalScore, account.totalScore);
        account.availableBalance = account.availableBalance.add(availableBalance);
        account.totalRechargeBalance = account.totalRechargeBalance.add(totalRechargeBalance);
        account.totalGiveBalance = account.totalGiveBalance.add(totalGiveBalance);
        account.totalConsumeCount = Integer.sum(account.totalConsumeCount, totalConsumeCount);
        Date t1 = account.getLastConsumeTime();
        Date t2 = this.getLastConsumeTime();
        // A null time on either side yields the other one. Example: target at 5000 ms and this
        // account at 9000 ms gives 9000; if both are null, the result stays null.
        Date lastConsumeDate = t1 == null ? t2 : ((t2 == null) ? t1 : (t1.getTime() > t2.getTime() ? t1 : t2));
        account.lastConsumeTime = lastConsumeDate;
    }

    public MemberId getMemberId() {
        return memberId;
    }

    public Long getAvailableScore() {
        return availableScore;
    }

    public Long getTotalScore() {
        return totalScore;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public BigDecimal getTotalRechargeBalance() {
        return totalRechargeBalance;
    }

    public BigDecimal getTotalGiveBalance() {
        return totalGiveBalance;
    }

    public Integer getTotalConsumeCount() {
        return totalConsumeCount;
    }
    
    public Date getLastConsumeTime() {
		return lastConsumeTime;
	}

	/**
	 * The setters write fields directly and skip the rules of the change methods.
	 */
	public void setMemberId(MemberId memberId) {
        this.memberId = memberId;
    }

    public void setAvailableScore(Long availableScore) {
        this.availableScore = availableScore;
    }

    public void setTotalScore(Long totalScore) {
        this.totalScore = totalScore;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setTotalRechargeBalance(BigDecimal totalRechargeBalance) {
        this.totalRechargeBalance = totalRechargeBalance;
    }

    public void setTotalGiveBalance(BigDecimal totalGiveBalance) {
        this.totalGiveBalance = totalGiveBalance;
    }

    public void setTotalConsumeCount(Integer totalConsumeCount) {
        this.totalConsumeCount = totalConsumeCount;
    }

    public void setLastConsumeTime(Date lastConsumeTime) {
        this.lastConsumeTime = lastConsumeTime;
    }

}
