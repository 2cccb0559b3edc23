/*
 * Carries a member's phone number change; validation requires memberId, a non-blank mobile of
 * exactly 11 characters and a non-blank verify code, with error messages resolved from the braced
 * keys.
 */
package com.brivitra.member.h5.basic.web.request;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
public class UpdatePhoneRequest {
    @NotNull(message = "{memberId.null}")
    private Long memberId;
    @Length(min = 11, max = 11, message = "{mobile.size}")
    @NotBlank(message = "{mobile.null}")
    private String mobile;
    @NotBlank(message = "{verifyCode.null}")
    private String verifyCode;
}
