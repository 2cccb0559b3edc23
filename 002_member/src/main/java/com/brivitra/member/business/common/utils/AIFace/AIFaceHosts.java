package com.brivitra.member.business.common.utils.AIFace;

import com.brivitra.member.business.common.utils.AIFaceUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Hosts of the AI face service, from the settings when the program starts; their defaults are
 * the service's own addresses: ai.face.domain (AIConstant.AiFaceUrl), ai.face.collect.host and
 * ai.face.recognition.host (the fixed addresses of the AI*Request classes), ai.face.host
 * (AIFaceUtils.AI_HOST).
 */
@Component
public class AIFaceHosts {

    private static final String COLLECT_HOST = "http://203.0.113.10:5800";

    private static final String RECOGNITION_HOST = "http://203.0.113.42:5800";

    static final String HOST = "http://203.0.113.10:5600";

    /** Host of precollect, add, alive, collect and updateCollect. */
    public static String collectHost = COLLECT_HOST;

    /** Host of recognition and update. */
    public static String recognitionHost = RECOGNITION_HOST;

    /**
     * Spring calls this constructor once when it builds the bean, and the constructor writes
     * static fields, so code that reads them before then sees the defaults.
     */
    public AIFaceHosts(@Value("${ai.face.domain:" + AIConstant.PROD_HOST + "}") String domain,
                       @Value("${ai.face.collect.host:" + COLLECT_HOST + "}") String collectHost,
                       @Value("${ai.face.recognition.host:" + RECOGNITION_HOST + "}") String recognitionHost,
                       @Value("${ai.face.host:" + HOST + "}") String host) {
        AIConstant.AiFaceUrl.init(domain);
        AIFaceHosts.collectHost = collectHost;
        AIFaceHosts.recognitionHost = recognitionHost;
        // The default passed here is HOST, the same address AI_HOST starts with.
        AIFaceUtils.AI_HOST = host;
    }
}
