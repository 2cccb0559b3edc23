/*
 * Declares a coupon-use result type with no fields or methods.
 */
package com.brivitra.member.application.result;

public class UseCouponResult {

}
