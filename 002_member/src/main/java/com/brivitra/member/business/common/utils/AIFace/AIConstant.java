/*
 * Holds the AI face service hosts, a success code and the endpoint URLs. AiFaceUrl keeps the URLs
 * as mutable static strings, and init can rebuild all of them from any host.
 */
package com.brivitra.member.business.common.utils.AIFace;

/**
 * AI 人脸调用相关
 */
public class AIConstant {

    public static final String TEST_HOST = "http://ai.test.example";

    public static final String PROD_HOST = "http://ai.formal.example";

    public static final String CODE_SUCCESS = "0000";

    /**
     * URLs are built at class load on PROD_HOST, and built again on the host of the setting
     * ai.face.domain when the program starts (AIFaceHosts).
     */
    public static class AiFaceUrl {
        /**
         * These fields are not final, so every reader sees whatever host init applied last.
         */
        public static String RECOGNITION_URL;
        public static String DELETE_FACE;
        public static String INPUT_FACE;
        public static String PRE_INPUT_FACE;
        public static String UPDATE_FACE;
        public static String VIDEO_ADD_FACE;
        public static String VIDEO_UPDATE_FACE;
        public static String MULTI_ADD_FACE;
        public static String MULTI_UPDATE_FACE;
        public static String ADD_FACE;
        public static String UPDATE_FACE_FINAL;

        static {
            final String productId =
                    System.getProperty("CUSTOMER_PRODUCT_ID");
            // TEST_HOST is never chosen here.
            init(PROD_HOST);
        }

        public static void init(String host) {
            RECOGNITION_URL = host + "/face/recognition";
            DELETE_FACE = host + "/face/deleteMember";
            INPUT_FACE = host + "/face/collect";
            PRE_INPUT_FACE = host + "/face/precollect";
            UPDATE_FACE = host + "/face/updateCollect";
            VIDEO_ADD_FACE = host + "/face/addByVideo";
            VIDEO_UPDATE_FACE = host + "/face/updateByVideo";
            MULTI_ADD_FACE = host + "/face/multiAddFace";
            MULTI_UPDATE_FACE = host + "/face/multiUpdateFace";
            ADD_FACE = host + "/face/add";
            UPDATE_FACE_FINAL = host + "/face/update";
        }
    }
}
