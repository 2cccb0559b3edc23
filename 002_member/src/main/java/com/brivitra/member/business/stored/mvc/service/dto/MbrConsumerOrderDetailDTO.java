/*
 * Gathers what an order-detail view of a member's consumer order needs: the order, its operator,
 * the member, account snapshot, coupon, SKU lines and refunds. Lombok generates the accessors, but
 * the hand-written refundable getter computes its value from the order and SKUs instead of
 * returning the stored field.
 */
package com.brivitra.member.business.stored.mvc.service.dto;

import com.brivitra.member.business.basic.dao.model.InMember;
import com.brivitra.member.business.basic.ddd.dal.dto.OperatorDTO;
import com.brivitra.member.business.common.enums.ProTypeEnum;
import com.brivitra.member.business.stored.ddd.domain.model.MbrOrderType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
@Setter
public class MbrConsumerOrderDetailDTO {

    private MbrOrderDTO mbrOrderDTO;
    private OperatorDTO operatorDTO;
    private InMember member;
    private Account account;
    private String couponName;
    /**
     * 优惠券减免
     */
    private BigDecimal couponDiscountAmount = BigDecimal.ZERO;
    private List<MbrOrderProDetailDTO> skus;
    private List<Refund> refunds;
    private BigDecimal refundable;
    private BigDecimal totalRefundAmount;

    /**
     * The order must be set before this is called. Example: paid 100, one count-card SKU at 30 ×
     * 2, 10 already refunded, gives 100 − 60 − 10 = 30.
     */
    public BigDecimal getRefundable() {
        MbrOrderType orderType = MbrOrderType.of(mbrOrderDTO.getType());
        // Orders of any type other than CONSUME report nothing refundable.
        if (MbrOrderType.CONSUME != orderType) {
            return BigDecimal.ZERO;
        }
        BigDecimal paidAmount = mbrOrderDTO.getPaidAmount();
        // A missing refund amount counts as zero refunded.
        BigDecimal refunded = Optional.ofNullable(mbrOrderDTO.getRefundAmount()).orElse(BigDecimal.ZERO);
        if (!CollectionUtils.isEmpty(skus)) {
            for (MbrOrderProDetailDTO dto : skus) {
                // Count-card lines are taken out of the refundable amount at their post-discount
                // price times quantity.
                if (ProTypeEnum.COUNT_CARD.value == dto.getType().byteValue()) {
                    paidAmount = paidAmount.subtract(dto.getPostDiscountPrice().multiply(dto.getQuantity()));
                }
            }
        }
        return paidAmount.subtract(refunded);
    }

    /**
     * Holds the member's score before the trade, and the score and balance after it.
     */
    @Data
    public static final class Account {
        private Long currentScore;
        private Long postTradeScore;
        private BigDecimal postTradeBalance;
    }

    @Data
    public static final class Refund {
        private Long id;
        private Long mbrOrderId;
        private String mbrRefundNumber;
        private Long memberId;
        private Long merchantId;
        private Long merchantUserId;
        private Long storeId;
        private Integer status;
        private Long storeUserId;
        private BigDecimal refundAmount;
        private Date refundTime;
        private Integer terminal;
        private Long refundScore;
        private Long postTradingScore;
        private OperatorDTO operatorDTO;

        /**
         * Copies the DTO's properties into a new Refund by matching names and types through
         * Spring's BeanUtils.
         */
        public static Refund from(MbrOrderRefundHasScoreDTO dto) {
            Refund refund = new Refund();
            BeanUtils.copyProperties(dto, refund);
            return refund;
        }

    }
}
