/*
 * A single entry point that handles one pushed event given as raw XML text.
 */
package com.brivitra.member.business.basic.mvc.service;

public interface MbrWxPushEventService {

	void process(String requestXml);

}
