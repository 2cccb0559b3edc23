/*
 * Value object holding a name, a stored-value type and a score type, with Lombok generating its
 * accessors, equals, hashCode, toString and a builder.
 */
package com.brivitra.member.business.basic.dal.model;

import com.brivitra.member.business.score.ddd.domain.model.MbrScoreType;
import com.brivitra.member.business.stored.ddd.domain.model.MbrStoredType;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class GiftSource {
    private String name;
    private MbrStoredType mbrStoredType;
    private MbrScoreType mbrScoreType;
}
