/*
 * Deprecated listener type holding only a class logger and no behaviour.
 */
package com.brivitra.member.business.stored.ddd.domain.subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class MbrMybankCTBOrderListener {
    private static final Logger log = LoggerFactory.getLogger(MbrMybankCTBOrderListener.class);
}
