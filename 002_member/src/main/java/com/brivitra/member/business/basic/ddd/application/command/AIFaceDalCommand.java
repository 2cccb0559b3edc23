/*
 * Bundles a member user context, an AI response and the AI method into one command; Lombok @Data
 * generates the accessors.
 */
package com.brivitra.member.business.basic.ddd.application.command;

import com.brivitra.member.business.basic.ddd.domain.model.MbrUserContext;
import com.brivitra.member.business.common.utils.AIFace.AiResponse;
import lombok.Data;

/**
 * 用户上下文
 */
@Data
public class  AIFaceDalCommand {

    private MbrUserContext mbrUserContext;
    private AiResponse aiResponse;
    private AIMethod aiMethod;


}
