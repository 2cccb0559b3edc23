/*
 * Two exchange channels, offline and online, each holding a fixed display label.
 */
package com.brivitra.member.business.score.ddd.domain.model;

public enum MbrScoreExchangeType {
	/**
	 * 线下
	 */
	OFFLINE("线下"), 
	/**
	 * 线上
	 */
    ONLINE("线上");

	public final String name;

    MbrScoreExchangeType(String name) {
        this.name = name;
    }
}
