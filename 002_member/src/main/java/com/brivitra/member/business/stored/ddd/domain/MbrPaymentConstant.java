/*
 * Holds one shared string constant whose value is the literal SUCCESS.
 */
package com.brivitra.member.business.stored.ddd.domain;

public class MbrPaymentConstant {

    public  static final String SUCCESS = "SUCCESS";

}
