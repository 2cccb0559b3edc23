/*
 * Lombok-generated data carrier that records which member exchanged which claim code and when; the
 * all-args constructor takes memberId, claimCode and claimTime in that order.
 */
package com.brivitra.member.score.ddd.domain.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class ClaimCodeExchangeEvent {

    private Long memberId;
    private String claimCode;
    private Date claimTime;

}
