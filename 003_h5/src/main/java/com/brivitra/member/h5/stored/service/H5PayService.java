/*
 * Deprecated class that holds only a logger and declares no behaviour.
 */
package com.brivitra.member.h5.stored.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class H5PayService {
    private static final Logger log = LoggerFactory.getLogger(H5PayService.class);


}
