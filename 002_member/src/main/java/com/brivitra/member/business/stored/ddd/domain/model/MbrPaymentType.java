/*
 * Declares a public class with no fields or methods.
 */
package com.brivitra.member.business.stored.ddd.domain.model;

public class MbrPaymentType {
}
