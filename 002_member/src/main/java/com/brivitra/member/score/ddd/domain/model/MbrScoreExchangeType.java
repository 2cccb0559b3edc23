/*
 * Enum of the two score-exchange channels, each carrying a display label in the public field name,
 * which is distinct from the built-in name() method.
 */
package com.brivitra.member.score.ddd.domain.model;

public enum MbrScoreExchangeType {

    OFFLINE("线下"),ONLINE("线上")
    ;

    public final String name;

    MbrScoreExchangeType(String name) {
        this.name = name;
    }

}
