/*
 * Holds one stored-value transaction row for a client list. The static factory passes a query row
 * through the constructor with the three amounts rounded to two places, then fills the type and
 * terminal texts from their enum lookups, leaving either text null when no entry is found.
 */
package com.brivitra.member.business.stored.ddd.query.dto;

import com.brivitra.domain.shared.model.PayTerminal;
import com.brivitra.member.business.stored.ddd.dal.dto.StoredStreamListForClient;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

@Data
public class StoredStreamListForClientDTO {

    private Long id;
    /*储值流水号*/
    private String storedNum;
    /*交易时间*/
    private Date dateTime;
    /*会员卡号*/
    private String memberCardNum;
    /*手机号*/
    private String mobile;
    /*类型*/
    private Byte type ;
    /**
     * Not set by the constructor; only the factory fills it, from the matching stored type's name.
     */
    private String typeText ;
    /*交易金额*/
    private BigDecimal transactionAmount;
    /*赠送储值*/
    private BigDecimal giftAmount;
    /*账户余款*/
    private BigDecimal availableBalance;
    /*支付渠道*/
    private Byte payTerminal;
    private String payTerminalText;

    /**
     * Takes every field except the two text fields, which stay null until set afterwards.
     */
    public StoredStreamListForClientDTO(Long id, String storedNum, Date dateTime, String memberCardNum, String mobile,
                                        Byte type, BigDecimal transactionAmount, BigDecimal giftAmount,
                                        BigDecimal availableBalance, Byte payTerminal){
        this.id=id;
        this.storedNum=storedNum;
        this.dateTime=dateTime;
        this.memberCardNum=memberCardNum;
        this.mobile=mobile;
        this.type=type;
        this.transactionAmount=transactionAmount;
        this.giftAmount=giftAmount;
        this.availableBalance=availableBalance;
        this.payTerminal=payTerminal;
    }

    /**
     * Builds the list item from a query row, with the type and terminal texts and the amounts
     * at two decimals.
     */
    public static StoredStreamListForClientDTO from(StoredStreamListForClient row) {
        StoredStreamListForClientDTO dto = new StoredStreamListForClientDTO(row.getId(), row.getStoredNum(),
                row.getDateTime(), row.getMemberCardNum(), row.getMobile(), row.getType(),
                scale(row.getTransactionAmount()), scale(row.getGiftAmount()),
                scale(row.getAvailableBalance()), row.getPayTerminal());
        // The type is checked for null before its lookup, so a row without a type gets no type
        // text.
        MbrStoredType storedType = row.getType() == null ? null : MbrStoredType.getStoredType(row.getType());
        if (storedType != null) {
            dto.setTypeText(storedType.name);
        }
        // Unlike the type, the terminal code goes to its lookup without a null check.
        PayTerminal payTerminal = PayTerminal.getPayTerminal(row.getPayTerminal());
        if (payTerminal != null) {
            dto.setPayTerminalText(payTerminal.name);
        }
        return dto;
    }

    private static BigDecimal scale(BigDecimal amount) {
        // Rounds half up, so 12.345 becomes 12.35 and 12.344 becomes 12.34; a null amount stays
        // null.
        return amount == null ? null : amount.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

}
