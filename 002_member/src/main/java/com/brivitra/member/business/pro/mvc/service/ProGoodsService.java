/*
 * Declares a goods service contract that has no operations.
 */
package com.brivitra.member.business.pro.mvc.service;

public interface ProGoodsService {
}
