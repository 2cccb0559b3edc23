/*
 * Empty interface: it declares no methods.
 */
package com.brivitra.member.h5.basic.web.task;

public interface SampleService {
}
