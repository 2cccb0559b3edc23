/*
 * Builds the face service's endpoint URLs, picking the production or test host from a system
 * property, and holds the service's success code.
 */
package com.brivitra.member.common.utils.AIFace;

public class AIConstant {

    // 生产使用的数据
    public final static String PROD_HOST  = "http://203.0.113.42:5800";
    // 测试使用的数据
    public final static String TEST_HOST  = "http://203.0.113.43:5600";

    public final static String CODE_SUCCESS ="0000";

    /**
     * The static block runs once, when AiFaceUrl is first used, so CUSTOMER_PRODUCT_ID must be set
     * before then; later changes do not alter the URLs.
     */
    public static class AiFaceUrl{
        public static final String RECOGNITION_URL;
        public static final String DELETE_FACE;
        public static final String INPUT_FACE;
        public static final String PRE_INPUT_FACE;
        public static final String UPDATE_FACE;
        static {
            // 客户产品id
            String customer_product_id = System.getProperty("CUSTOMER_PRODUCT_ID");

            // Production is the default; a missing property gives null, and calling equals on the
            // literal keeps that from throwing.
            String host = AIConstant.PROD_HOST;
            // 测试环境
            if ("10815".equals(customer_product_id)) {
                host = AIConstant.TEST_HOST;
            }
            // 识别人脸
            RECOGNITION_URL = host + "/face/recognition";
            // 删除人脸
            DELETE_FACE = host + "/face/deleteMember";
            // 录入人脸
            INPUT_FACE = host + "/face/collect";
            // 采集人脸动作预处理
            PRE_INPUT_FACE = host + "/face/precollect";
            // 更新采集人脸
            UPDATE_FACE = host + "/face/updateCollect";
        }
    }

}
