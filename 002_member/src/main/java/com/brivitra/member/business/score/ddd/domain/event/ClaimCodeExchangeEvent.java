/*
 * Mutable value recording which member used which claim code and when. Lombok generates accessors,
 * equality over all three fields, and both constructors.
 */
package com.brivitra.member.business.score.ddd.domain.event;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ClaimCodeExchangeEvent {

    private Long memberId;

    private  String claimCode;

    private Date claimTime;
}
