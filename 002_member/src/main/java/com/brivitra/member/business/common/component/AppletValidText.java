/*
 * Spring-managed holder for a single title text, with Lombok generating accessors, constructors
 * and a builder.
 */
package com.brivitra.member.business.common.component;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AppletValidText {

    private String titleText;
}
