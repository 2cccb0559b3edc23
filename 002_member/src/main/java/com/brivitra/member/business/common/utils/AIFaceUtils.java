/*
 * Dispatches one face-service operation, chosen by the command's AIMethod, to a new AiClient and
 * returns the typed response for that operation. aiMethod copies into a dedicated request object
 * only the fields that operation uses from the AIRequestCommand, executes it, and then branches on
 * the service error code. A code of "0000" means success: the payload from getData() is cast to
 * the operation's response type and stamped with that code. Any other code yields a fresh response
 * object of the same type carrying the code and a message, so callers check getErrorCode() rather
 * than catching an exception for service-level failures.
 */
package com.brivitra.member.business.common.utils;

import com.brivitra.member.business.basic.ddd.application.command.AIMethod;
import com.brivitra.member.business.basic.ddd.application.command.AIRequestCommand;
import com.brivitra.member.business.common.utils.AIFace.AIAddFacePerProcessRequest;
import com.brivitra.member.business.common.utils.AIFace.AIAddFacePerProcessResponse;
import com.brivitra.member.business.common.utils.AIFace.AIAddRequest;
import com.brivitra.member.business.common.utils.AIFace.AIBioassayFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIFaceInputRequest;
import com.brivitra.member.business.common.utils.AIFace.AIFaceInputResponse;
import com.brivitra.member.business.common.utils.AIFace.AIRecognizeFaceRequest;
import com.brivitra.member.business.common.utils.AIFace.AIUpdateFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AIUpdateRequest;
import com.brivitra.member.business.common.utils.AIFace.AiAddFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiBioassayFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiClient;
import com.brivitra.member.business.common.utils.AIFace.AiException;
import com.brivitra.member.business.common.utils.AIFace.AiExceptionCode;
import com.brivitra.member.business.common.utils.AIFace.AiRecognizeFaceResponse;
import com.brivitra.member.business.common.utils.AIFace.AiResponse;
import com.brivitra.member.business.common.utils.AIFace.IAiClient;
import com.brivitra.member.business.common.utils.AIFace.JacksonUtils;
import com.brivitra.member.business.common.utils.AIFace.UpdateFaceInputRequest;
import com.brivitra.member.business.common.utils.AIFace.UpdateFaceInputResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only static members; aiMethod keeps nothing between calls and builds its own client each time.
 */
public class AIFaceUtils {

    private final static Logger log = LoggerFactory.getLogger(AIFaceUtils.class);

    //AI人脸地址 (setting ai.face.host, AIFaceHosts)
    public static String AI_HOST = "http://203.0.113.10:5600";

    /**
     * AI人脸公共方法
     * @param aiRequestCommand 请求参数
     * @return 对应操作的响应
     * @throws AiException
     */
    @SuppressWarnings("unchecked")
    public static <T extends AiResponse> T aiMethod(AIRequestCommand aiRequestCommand) throws AiException{
        // Only the method and identifiers are logged before dispatch; image, video and feature
        // payloads stay out of the info log.
        log.info("AI人脸请求参数:aiMethod={}, union_id={}, member_id={}", aiRequestCommand.getAiMethod(),
                aiRequestCommand.getUnion_id(), aiRequestCommand.getMember_id());

        // Default result for a method with no case below: a plain AiResponse from the no-argument
        // constructor, returned at the end.
        AiResponse aiResponse = new AiResponse();

        // A new client is created on every call and is not kept afterwards.
        IAiClient aiClient = new AiClient();

        // Switching on an enum needs getAiMethod() to be non-null, or NullPointerException is
        // thrown here, after the log line; every case returns, so there is no fall-through between
        // cases.
        switch (aiRequestCommand.getAiMethod()) {
            case ADD_FACE:
                //新增人脸
                AIAddRequest aiAddRequest = new AIAddRequest();
                aiAddRequest.setImage(aiRequestCommand.getImage());
                // The image type's value field is read directly, so getAiFaceImageType() must be
                // set for the three image operations; the image is passed along unchanged.
                aiAddRequest.setImage_type(aiRequestCommand.getAiFaceImageType().value);
                aiAddRequest.setUnion_id(aiRequestCommand.getUnion_id());

                aiResponse = aiClient.execute(aiAddRequest);
                // The literal comes first so a null error code counts as failure instead of
                // throwing; for example, null or any code other than "0000" takes this branch and
                // returns an AiAddFaceResponse holding the outer code and errorMsg.
                if (!"0000".equals(aiResponse.getErrorCode())){
                    AiAddFaceResponse aiAddFaceResponse = new AiAddFaceResponse();
                    aiAddFaceResponse.setErrorCode(aiResponse.getErrorCode());
                    aiAddFaceResponse.setErrorMsg(aiResponse.getErrorMsg());
                    // The cast to T is unchecked: a caller expecting a different response type
                    // gets ClassCastException at its own assignment, not here.
                    return (T) aiAddFaceResponse;
                }
                // On success the typed result is in getData(); the cast throws ClassCastException
                // if it holds another type, and copying the code makes the success object report
                // "0000" too.
                AiAddFaceResponse aiAddFaceResponse = (AiAddFaceResponse) aiResponse.getData();
                aiAddFaceResponse.setErrorCode(aiResponse.getErrorCode());
                return (T) aiAddFaceResponse;

            case UPDATE_FACE:
                //更新人脸
                AIUpdateRequest aiUpdateRequest = new AIUpdateRequest();
                aiUpdateRequest.setImage(aiRequestCommand.getImage());
                aiUpdateRequest.setImage_type(aiRequestCommand.getAiFaceImageType().value);
                aiUpdateRequest.setUnion_id(aiRequestCommand.getUnion_id());
                // Update differs from add only by sending the face_id of the stored face.
                aiUpdateRequest.setFace_id(aiRequestCommand.getFace_id());

                aiResponse = aiClient.execute(aiUpdateRequest);
                if (!"0000".equals(aiResponse.getErrorCode())){
                    AIUpdateFaceResponse aiUpdateFaceResponse = new AIUpdateFaceResponse();
                    aiUpdateFaceResponse.setErrorCode(aiResponse.getErrorCode());
                    aiUpdateFaceResponse.setErrorMsg(aiResponse.getErrorMsg());
                    return (T) aiUpdateFaceResponse;
                }
                AIUpdateFaceResponse aiUpdateFaceResponse = (AIUpdateFaceResponse) aiResponse.getData();
                aiUpdateFaceResponse.setErrorCode(aiResponse.getErrorCode());
                return (T) aiUpdateFaceResponse;

            case RECOGNIZE_FACE:
                //识别人脸
                AIRecognizeFaceRequest aiRecognizeFaceRequest = new AIRecognizeFaceRequest();
                aiRecognizeFaceRequest.setImage(aiRequestCommand.getImage());
                aiRecognizeFaceRequest.setImage_type(aiRequestCommand.getAiFaceImageType().value);
                aiRecognizeFaceRequest.setUnion_id(aiRequestCommand.getUnion_id());
                // Recognition also forwards face_ids from the command as given.
                aiRecognizeFaceRequest.setFace_ids(aiRequestCommand.getFace_ids());

                aiResponse = aiClient.execute(aiRecognizeFaceRequest);
                if (!"0000".equals(aiResponse.getErrorCode())){
                    AiRecognizeFaceResponse aiRecognizeFaceResponse = new AiRecognizeFaceResponse();
                    aiRecognizeFaceResponse.setErrorCode(aiResponse.getErrorCode());
                    aiRecognizeFaceResponse.setErrorMsg(aiResponse.getErrorMsg());
                    return (T) aiRecognizeFaceResponse;
                }
                AiRecognizeFaceResponse aiRecognizeFaceResponse = (AiRecognizeFaceResponse) aiResponse.getData();
                aiRecognizeFaceResponse.setErrorCode(aiResponse.getErrorCode());
                return (T) aiRecognizeFaceResponse;

            case BIOASSAY_FACE:
                //人脸生物活检
                AIBioassayFaceRequest aiBioassayFaceRequest = new AIBioassayFaceRequest();
                // Only the video type and URL are sent here, with no union_id or image fields;
                // getAiFaceVideoType() must be non-null.
                aiBioassayFaceRequest.setVideo_type(aiRequestCommand.getAiFaceVideoType().value);
                aiBioassayFaceRequest.setVideo_url(aiRequestCommand.getVideo_url());

                aiResponse = aiClient.execute(aiBioassayFaceRequest);

                if (!"0000".equals(aiResponse.getErrorCode())){
                    AiBioassayFaceResponse aiBioassayFaceResponse = new AiBioassayFaceResponse();
                    aiBioassayFaceResponse.setErrorCode(aiResponse.getErrorCode());
                    // From this case on, failure messages come from the AiExceptionCode table
                    // looked up by the error code, not from the service's errorMsg as in the three
                    // image cases above.
                    aiBioassayFaceResponse.setErrorMsg(AiExceptionCode.get(aiResponse.getErrorCode()).msg);
                    return (T) aiBioassayFaceResponse;
                }
                AiBioassayFaceResponse aiBioassayFaceResponse = (AiBioassayFaceResponse) aiResponse.getData();
                aiBioassayFaceResponse.setErrorCode(aiResponse.getErrorCode());
                return (T) aiBioassayFaceResponse;

            case INPUTFACE_PRECOLLECT:
                //预处理会员人脸
                AIAddFacePerProcessRequest aiAddFacePerProcessRequest = new AIAddFacePerProcessRequest();
                // Pre-collection sends just member_id and union_id.
                aiAddFacePerProcessRequest.setMember_id(aiRequestCommand.getMember_id());
                aiAddFacePerProcessRequest.setUnion_id(aiRequestCommand.getUnion_id());

                aiResponse = aiClient.execute(aiAddFacePerProcessRequest);
                if (!"0000".equals(aiResponse.getErrorCode())){
                    AIAddFacePerProcessResponse aiAddFacePerProcessResponse = new AIAddFacePerProcessResponse();
                    aiAddFacePerProcessResponse.setErrorCode(aiResponse.getErrorCode());
                    aiAddFacePerProcessResponse.setErrorMsg(AiExceptionCode.get(aiResponse.getErrorCode()).msg);
                    return (T) aiAddFacePerProcessResponse;
                }
                AIAddFacePerProcessResponse aiAddFacePerProcessResponse = (AIAddFacePerProcessResponse) aiResponse.getData();
                aiAddFacePerProcessResponse.setErrorCode(aiResponse.getErrorCode());
                return (T) aiAddFacePerProcessResponse;

            case INPUTFACE_COLLECT:
                //录入会员人脸
                AIFaceInputRequest aiFaceInputRequest = new AIFaceInputRequest();
                aiFaceInputRequest.setMember_id(aiRequestCommand.getMember_id());
                aiFaceInputRequest.setUnion_id(aiRequestCommand.getUnion_id());
                // Collection sends both feature values alongside the ids; the payload returned in
                // getData() becomes the AIFaceInputResponse.
                aiFaceInputRequest.setFeature_face(aiRequestCommand.getFeature_face());
                aiFaceInputRequest.setFeature_image(aiRequestCommand.getFeature_image());

                aiResponse = aiClient.execute(aiFaceInputRequest);
                if (!"0000".equals(aiResponse.getErrorCode())){
                    AIFaceInputResponse aiFaceInputResponse = new AIFaceInputResponse();
                    aiFaceInputResponse.setErrorCode(aiResponse.getErrorCode());
                    aiFaceInputResponse.setErrorMsg(AiExceptionCode.get(aiResponse.getErrorCode()).msg);
                    return (T) aiFaceInputResponse;
                }
                AIFaceInputResponse aiFaceInputResponse = (AIFaceInputResponse) aiResponse.getData();
                aiFaceInputResponse.setErrorCode(aiResponse.getErrorCode());
                return (T) aiFaceInputResponse;
            case INPUTFACE_UPDATE_COLLECT:
                //更新会员人脸
                UpdateFaceInputRequest updateFaceInputRequest = new UpdateFaceInputRequest();
                updateFaceInputRequest.setUnion_id(aiRequestCommand.getUnion_id());
                updateFaceInputRequest.setMember_id(aiRequestCommand.getMember_id());
                updateFaceInputRequest.setFeature_face(aiRequestCommand.getFeature_face());
                updateFaceInputRequest.setFeature_image(aiRequestCommand.getFeature_image());
                // Same fields as INPUTFACE_COLLECT plus face_id, with identical failure handling.
                updateFaceInputRequest.setFace_id(aiRequestCommand.getFace_id());

                aiResponse = aiClient.execute(updateFaceInputRequest);
                if (!"0000".equals(aiResponse.getErrorCode())){
                    UpdateFaceInputResponse updateFaceInputResponse = new UpdateFaceInputResponse();
                    updateFaceInputResponse.setErrorCode(aiResponse.getErrorCode());
                    updateFaceInputResponse.setErrorMsg(AiExceptionCode.get(aiResponse.getErrorCode()).msg);
                    return (T) updateFaceInputResponse;
                }
                UpdateFaceInputResponse updateFaceInputResponse = (UpdateFaceInputResponse) aiResponse.getData();
                updateFaceInputResponse.setErrorCode(aiResponse.getErrorCode());
                return (T) updateFaceInputResponse;
        }
        // Reached only when the method matches no case; the default AiResponse from the top is
        // returned through an unchecked cast to T.
        return (T) aiResponse;
    }

    /**
     * Manual entry point: builds an INPUTFACE_PRECOLLECT command with fixed ids, runs it through
     * aiMethod and discards the response; an AiException propagates out of main.
     */
    public static void main(String[] args) throws AiException{
        AIRequestCommand aiRequestCommand = new AIRequestCommand();
        aiRequestCommand.setAiMethod(AIMethod.INPUTFACE_PRECOLLECT);
        aiRequestCommand.setMember_id("1");
        aiRequestCommand.setUnion_id("10815-8888");

        aiMethod(aiRequestCommand);
    }

}
