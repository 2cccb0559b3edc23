/*
 * Empty response type; @Data here adds only equals, hashCode and toString.
 */
package com.brivitra.member.manager.client.web.stored.response;

import lombok.Data;

@Data
public class MbrUniformOrdersResponse {
}
