-- Schema of the member system (MariaDB; also loaded into H2 in MySQL mode by MyBatis Generator at build time).

-- Partner-platform tables: written by the merchant platform, read here (stubs: com.brivitra.partner.platform).
CREATE TABLE IF NOT EXISTS merchant (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_no VARCHAR(64),
    name VARCHAR(128),
    logo_url VARCHAR(512),
    mobile_phone VARCHAR(32),
    address VARCHAR(255),
    contact VARCHAR(64),
    province VARCHAR(64),
    city VARCHAR(64),
    flag_id BIGINT,
    status TINYINT,
    sub_mch_id VARCHAR(64),
    manager_id BIGINT,
    ali_user_id VARCHAR(64),
    member2_enable TINYINT,
    member2_open TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS store (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    store_name VARCHAR(128),
    address VARCHAR(255),
    longitude VARCHAR(32),
    latitude VARCHAR(32),
    addr_note VARCHAR(255),
    status TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS store_user (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    store_id BIGINT,
    realname VARCHAR(64),
    mobile_phone VARCHAR(32),
    type TINYINT,
    status TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS merchant_user (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    store_user_id BIGINT,
    username VARCHAR(64),
    password VARCHAR(64),
    status TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS qrcode (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS order_refund (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    store_id BIGINT,
    refund_order_number VARCHAR(64),
    refund_amount DECIMAL(12,2),
    refund_time DATETIME,
    create_time DATETIME
);

CREATE TABLE IF NOT EXISTS wx_pay_merchant (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    wx_isv_id BIGINT
);

CREATE TABLE IF NOT EXISTS wx_isv (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mch_id VARCHAR(64),
    app_id VARCHAR(64),
    app_secret VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS ali_pay_merchant (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    ali_isv_id BIGINT
);

CREATE TABLE IF NOT EXISTS ali_isv (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pid VARCHAR(64),
    appid VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS agent_manager (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    mobile_phone VARCHAR(32)
);

-- Partner-platform data read only by hand-written DAL SQL (no generated model).
-- Component catalogue (e.g. 814 count card, 816 coupon); plat = platform the component belongs to.
CREATE TABLE IF NOT EXISTS merchant_component (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(64),
    name VARCHAR(128),
    plat INT,
    create_time DATETIME
);

-- Components a merchant has activated (status 1 = activated).
CREATE TABLE IF NOT EXISTS merchant_use_component (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    merchant_component_id BIGINT,
    status TINYINT,
    create_time DATETIME
);

-- Products a merchant has bought (product 13 = member H5), valid from start_time to end_time (NULL end = no expiry).
CREATE TABLE IF NOT EXISTS merchant_use_product (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    product_id BIGINT,
    start_time DATETIME,
    end_time DATETIME,
    create_time DATETIME
);

-- Pay channel configured per merchant, pay type (terminal kind) and pay entry (0 WeChat, 1 Alipay, ...).
CREATE TABLE IF NOT EXISTS merchant_pay_config (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    pay_type TINYINT,
    pay_entry TINYINT,
    pay_channel_id INT,
    create_time DATETIME,
    update_time DATETIME
);

-- WeChat official account authorised by a merchant to the open platform.
CREATE TABLE IF NOT EXISTS agent_wx_public_user_info (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    authorizer_appid VARCHAR(64),
    authorizer_refresh_token VARCHAR(255),
    nick_name VARCHAR(128),
    head_img VARCHAR(512),
    principal_name VARCHAR(255),
    create_time DATETIME,
    update_time DATETIME
);

-- Member basics: members, accounts, config, levels, WeChat mappings and cards.

-- InMbrAccount (MbrAccountDTO extends it)
CREATE TABLE IF NOT EXISTS mbr_account (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    member_id BIGINT,
    available_score BIGINT DEFAULT 0,
    total_score BIGINT DEFAULT 0,
    available_balance DECIMAL(12,2) DEFAULT 0,
    total_recharge_balance DECIMAL(12,2),
    total_give_balance DECIMAL(12,2),
    total_consume_count INT,
    last_consume_time DATETIME,
    op_num INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrConfig (committed model, not generated: columns match its fields)
CREATE TABLE IF NOT EXISTS mbr_config (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    custom_recharge TINYINT DEFAULT 0,
    subscribe_pn_gift_score INT,
    card_consumer_grant_score INT,
    stored_func INT DEFAULT 0,
    create_time DATETIME,
    update_time DATETIME,
    merchant_id BIGINT,
    card_cover_choice INT,
    card_colour VARCHAR(64),
    card_picture VARCHAR(512),
    card_name VARCHAR(128),
    contact_number VARCHAR(32),
    card_privilege_explain VARCHAR(1024),
    card_use_notice VARCHAR(1024),
    gift_score DECIMAL(12,2),
    gift_mbr_coupon_id BIGINT,
    wx_sync_switch INT DEFAULT 0,
    countcard_enjoy_discount TINYINT DEFAULT 0,
    recharge_rule_explain VARCHAR(1024),
    stored_func_toc TINYINT DEFAULT 0,
    combo_enjoy_discount TINYINT DEFAULT 0,
    mbr_level_equities_remark VARCHAR(1024)
);

-- InMbrImport (MbrImportDTO extends it)
CREATE TABLE IF NOT EXISTS mbr_import (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    merchant_user_id BIGINT,
    store_user_id BIGINT,
    original_url VARCHAR(512),
    result_url VARCHAR(512),
    status INT,
    total INT,
    success_total INT,
    error_total INT,
    job_endtime DATETIME,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrLevel
CREATE TABLE IF NOT EXISTS mbr_level (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    name VARCHAR(64),
    descriptian VARCHAR(1024),
    image_url VARCHAR(512),
    sort INT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrLevelEquities
CREATE TABLE IF NOT EXISTS mbr_level_equities (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_level_id BIGINT,
    discount DECIMAL(12,2),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrLevelPackage
CREATE TABLE IF NOT EXISTS mbr_level_package (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_level_id BIGINT,
    gift_amount DECIMAL(12,2),
    gift_score INT,
    gift_coupon VARCHAR(1024),
    gift_sku VARCHAR(1024),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrLevelProDiscount
CREATE TABLE IF NOT EXISTS mbr_level_pro_discount (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_level_id BIGINT,
    pro_id BIGINT,
    discount DECIMAL(12,2),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrLevelRule
CREATE TABLE IF NOT EXISTS mbr_level_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_level_id BIGINT,
    one_recharge_amount DECIMAL(12,2),
    description VARCHAR(1024),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrMerchantValid
CREATE TABLE IF NOT EXISTS mbr_merchant_valid (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    status TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrPayGiftCardRule
CREATE TABLE IF NOT EXISTS mbr_pay_gift_card_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    wx_rule_id VARCHAR(64),
    begin_time DATETIME,
    end_time DATETIME,
    least_cost DECIMAL(12,2),
    max_cost DECIMAL(12,2),
    get_channel_list VARCHAR(255),
    wx_status INT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrUserMapping
CREATE TABLE IF NOT EXISTS mbr_user_mapping (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    member_id BIGINT,
    merchant_id BIGINT,
    type TINYINT,
    open_id VARCHAR(128),
    mopen_id VARCHAR(128),
    aopen_id VARCHAR(128),
    wopen_id VARCHAR(128),
    ai_face_img VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrWxCard
CREATE TABLE IF NOT EXISTS mbr_wx_card (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    wx_card_id VARCHAR(64),
    wx_status INT,
    wx_refuse_reason VARCHAR(512),
    wx_audit_time DATETIME,
    show_equity_list VARCHAR(255),
    operation_instruction VARCHAR(1024),
    interface_switch INT,
    interface_name VARCHAR(64),
    interface_guide VARCHAR(255),
    interface_url VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME
);

-- InMember
CREATE TABLE IF NOT EXISTS member (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    member_card_num VARCHAR(32),
    nick_name VARCHAR(128),
    name VARCHAR(64),
    mobile VARCHAR(32),
    sex TINYINT,
    birthday DATETIME,
    headimgurl VARCHAR(512),
    face_id VARCHAR(64),
    mbr_level_id BIGINT,
    enable TINYINT,
    agreement TINYINT,
    pay_verify TINYINT,
    resource TINYINT,
    recommend_mbr_id BIGINT,
    register_time DATETIME,
    register_merchant_user_id BIGINT,
    register_store_id BIGINT,
    register_store_user_id BIGINT,
    register_terminal_type TINYINT,
    register_terminal_num VARCHAR(64),
    sync_wx_status INT DEFAULT 0,
    sync_wx_time DATETIME,
    create_time DATETIME,
    update_time DATETIME
);

-- InWxAppletToken
CREATE TABLE IF NOT EXISTS wx_applet_token (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    product_id BIGINT,
    authorizer_appid VARCHAR(64),
    authorizer_secret VARCHAR(128),
    pay_switch INT,
    create_time DATETIME,
    update_time DATETIME
);

-- General switches: platform-wide switches (type 1 = module) and the merchant components (permissions) each governs;
-- a permission's code is the code of its merchant_component.
-- Read by MyGeneralSwitchMapper (no generated model).
CREATE TABLE IF NOT EXISTS general_switch (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64),
    type TINYINT,
    status TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS general_switch_permission (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    general_switch_id BIGINT,
    merchant_component_id BIGINT,
    description VARCHAR(255),
    type TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrOrder
CREATE TABLE IF NOT EXISTS mbr_order (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    order_number VARCHAR(64),
    order_pay_number VARCHAR(64),
    type INT,
    status INT,
    merchant_id BIGINT,
    merchant_user_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    member_id BIGINT,
    order_amount DECIMAL(12,2),
    discount_amount DECIMAL(12,2),
    discount_amount_detail VARCHAR(2000),
    paid_amount DECIMAL(12,2),
    refund_amount DECIMAL(12,2),
    paid_time DATETIME,
    refund_time DATETIME,
    mbr_has_coupon_id BIGINT,
    mbr_recharge_rule_id BIGINT,
    pay_entry INT,
    pay_type INT,
    pay_terminal INT,
    remark VARCHAR(255),
    has_count_card TINYINT,
    has_combo TINYINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrOrderProDetail
CREATE TABLE IF NOT EXISTS mbr_order_pro_detail (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_order_id BIGINT,
    type TINYINT,
    pro_id BIGINT,
    pro_sku_id BIGINT,
    original_price DECIMAL(12,2),
    post_discount_price DECIMAL(12,2),
    mbr_level_discount_amount DECIMAL(12,2),
    pro_mbr_level_discount_amount DECIMAL(12,2),
    change_discount_amount DECIMAL(12,2),
    coupon_discount_amount DECIMAL(12,2),
    quantity DECIMAL(12,2),
    pro_image VARCHAR(4000),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrOrderRefund
CREATE TABLE IF NOT EXISTS mbr_order_refund (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_order_id BIGINT,
    mbr_refund_number VARCHAR(64),
    order_pay_refund_number VARCHAR(64),
    member_id BIGINT,
    merchant_id BIGINT,
    merchant_user_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    status INT,
    refund_amount DECIMAL(12,2),
    refund_time DATETIME,
    terminal INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrRechargeRule
CREATE TABLE IF NOT EXISTS mbr_recharge_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    name VARCHAR(255),
    amount DECIMAL(12,2),
    gift_type TINYINT,
    gift_score BIGINT,
    gift_amount DECIMAL(12,2),
    coupon_number VARCHAR(64),
    gift_coupon VARCHAR(255),
    enable TINYINT,
    del TINYINT,
    top TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrStoredStream
CREATE TABLE IF NOT EXISTS mbr_stored_stream (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pid BIGINT,
    type TINYINT,
    member_id BIGINT,
    merchant_user_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    mbr_order_id BIGINT,
    mbr_refund_id BIGINT,
    amount DECIMAL(12,2),
    post_trading_balance DECIMAL(12,2),
    remark VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InHandOverRecord
CREATE TABLE IF NOT EXISTS hand_over_record (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    merchant_user_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    work_time DATETIME,
    off_work_time DATETIME,
    total_order_amount DECIMAL(12,2),
    consumer_amount DECIMAL(12,2),
    discount_amount DECIMAL(12,2),
    recharge_amount DECIMAL(12,2),
    count_card_amount DECIMAL(12,2),
    content VARCHAR(4000),
    create_time DATETIME,
    update_time DATETIME
);

-- InProGoods
CREATE TABLE IF NOT EXISTS pro_goods (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mer_num VARCHAR(64),
    pro_category_id BIGINT,
    name VARCHAR(255),
    image_url VARCHAR(512),
    price DECIMAL(12,2),
    type INT,
    status INT,
    terminal INT,
    is_delete INT,
    mbr_discount_switch INT,
    discount_shared_switch INT,
    create_time DATETIME,
    update_time DATETIME
);

-- InProGoodsCategory
CREATE TABLE IF NOT EXISTS pro_goods_category (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pid BIGINT,
    mer_num VARCHAR(64),
    name VARCHAR(255),
    sort INT,
    is_leaf TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InProGoodsSku
CREATE TABLE IF NOT EXISTS pro_goods_sku (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    pro_id BIGINT,
    mer_num VARCHAR(64),
    sku_name VARCHAR(255),
    number VARCHAR(64),
    price DECIMAL(12,2),
    cross_price DECIMAL(12,2),
    count INT,
    op_num INT,
    goods_type INT,
    status INT,
    is_delete INT,
    create_time DATETIME,
    update_time DATETIME
);

-- InCombo
CREATE TABLE IF NOT EXISTS combo (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    name VARCHAR(255),
    proid BIGINT,
    status TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InComboItem
CREATE TABLE IF NOT EXISTS combo_item (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    combo_id BIGINT,
    pro_sku_id BIGINT,
    create_time DATETIME,
    update_time DATETIME
);

-- Partner-platform pay orders (written by the pay system, read by MbrOrderPayDalMapper into OrderPay).
-- order_number = mbr_order.order_pay_number; status 1 = paid; out_trade_no = the pay channel's trade
-- number; openid = the payer's WeChat openid.
CREATE TABLE IF NOT EXISTS order_pay (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    order_number VARCHAR(64),
    status TINYINT,
    pay_entry TINYINT,
    pay_type TINYINT,
    pay_terminal TINYINT,
    pay_channel_id INT,
    pay_time DATETIME,
    amount DECIMAL(12,2),
    discount DECIMAL(12,2),
    real_pay_amount DECIMAL(12,2),
    merchant_id BIGINT,
    merchant_user_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    member_id BIGINT,
    qrcode_id BIGINT,
    body VARCHAR(255),
    out_trade_no VARCHAR(64),
    openid VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrScoreGiftRecord: 会员积分兑换记录
CREATE TABLE IF NOT EXISTS mbr_score_gift_record (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    member_id BIGINT,
    member_score_gift_rule_id BIGINT,
    merchant_id BIGINT,
    store_id BIGINT,
    store_user_id BIGINT,
    merchant_user_id BIGINT,
    claim_code VARCHAR(64),
    claim_status INT,
    claim_time DATETIME,
    mbr_score_stream_id BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrScoreGiftRule: 会员积分兑换规则（积分商品）
CREATE TABLE IF NOT EXISTS mbr_score_gift_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    name VARCHAR(255),
    score BIGINT,
    goods_name VARCHAR(255),
    goods_price DECIMAL(12,2),
    scope TINYINT,
    enable TINYINT,
    image_url VARCHAR(500),
    count BIGINT DEFAULT 0,
    exchange_limit INT,
    total_gift_limit INT,
    remark VARCHAR(500),
    start_time DATETIME,
    end_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrScoreGrandTotalRule: 按消费总额送积分规则
CREATE TABLE IF NOT EXISTS mbr_score_grand_total_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    name VARCHAR(255),
    type TINYINT,
    scope TINYINT,
    amount DECIMAL(12,2),
    score BIGINT,
    enable TINYINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrScoreStream: 会员积分流水
CREATE TABLE IF NOT EXISTS mbr_score_stream (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    member_id BIGINT,
    score BIGINT,
    type TINYINT,
    mbr_stored_stream_id BIGINT,
    mbr_score_gift_rule_id BIGINT,
    order_refund_num VARCHAR(64),
    order_pay_num VARCHAR(64),
    post_trading_score BIGINT,
    remark VARCHAR(255),
    pay_entry INT,
    merchant_user_id BIGINT,
    store_user_id BIGINT,
    store_id BIGINT,
    mbr_order_id BIGINT,
    mbr_refund_id BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrCountCard: 次卡
CREATE TABLE IF NOT EXISTS mbr_count_card (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    name VARCHAR(64),
    price DECIMAL(12,2),
    image_url VARCHAR(500),
    start_time DATETIME,
    end_time DATETIME,
    status TINYINT,
    is_all_store TINYINT,
    level_discount TINYINT,
    pro_id BIGINT,
    sku_id BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrCountCardUseSku: 次卡包含的商品&服务
CREATE TABLE IF NOT EXISTS mbr_count_card_use_sku (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_count_card_id BIGINT,
    pro_id BIGINT,
    pro_sku_id BIGINT,
    limit_count INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrCountCardUseStore: 次卡适用门店（部分门店时）
CREATE TABLE IF NOT EXISTS mbr_count_card_use_store (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_count_card_id BIGINT,
    store_id BIGINT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrHasCountCard: 会员拥有的次卡（count_card_image 是购买时次卡详情的JSON快照）
CREATE TABLE IF NOT EXISTS mbr_has_count_card (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_id BIGINT,
    mbr_count_card_id BIGINT,
    mbr_count_card_name VARCHAR(64),
    order_number VARCHAR(64),
    count_card_image VARCHAR(8000),
    status TINYINT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrHasCountCardSku (committed model): 会员次卡的商品&服务剩余次数
CREATE TABLE IF NOT EXISTS mbr_has_count_card_sku (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_count_card_id BIGINT,
    mbr_has_count_card_id BIGINT,
    mbr_id BIGINT,
    pro_sku_id BIGINT,
    pro_sku_name VARCHAR(255),
    pro_sku_image VARCHAR(500),
    pro_sku_price DECIMAL(12,2),
    remain_count INT,
    limit_count INT,
    op_num INT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrHasCountCardVerify: 次卡核销记录
CREATE TABLE IF NOT EXISTS mbr_has_count_card_verify (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    mbr_id BIGINT,
    mbr_count_card_id BIGINT,
    mbr_has_count_card_id BIGINT,
    store_id BIGINT,
    store_name VARCHAR(64),
    store_user_id BIGINT,
    user_name VARCHAR(64),
    pro_sku_id BIGINT,
    pro_sku_name VARCHAR(255),
    consumer_count INT,
    remain_count INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME
);

-- InMbrCoupon
CREATE TABLE IF NOT EXISTS mbr_coupon (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    coupon_number VARCHAR(64),
    merchant_id BIGINT,
    name VARCHAR(255),
    amount DECIMAL(12,2),
    type INT,
    logo VARCHAR(512),
    coupon_source_type INT,
    valid_type INT,
    valid_time_start DATETIME,
    valid_time_end DATETIME,
    claimed_time INT,
    total_inventory BIGINT,
    avail_inventory BIGINT,
    remark VARCHAR(1024),
    mini_expend_limit DECIMAL(12,2),
    claim_upper_limit INT,
    remind_type INT,
    use_time_week VARCHAR(64),
    use_time_day VARCHAR(255),
    act_time_start DATETIME,
    act_time_end DATETIME,
    deleted INT,
    wx_color VARCHAR(32),
    sync_type VARCHAR(32),
    wx_center_sub_title VARCHAR(255),
    wx_audit_status INT,
    wx_card_id VARCHAR(128),
    wx_refuse_reason VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrCouponUseStore
CREATE TABLE IF NOT EXISTS mbr_coupon_use_store (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mbr_coupon_id BIGINT,
    store_id BIGINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrHasCoupon
CREATE TABLE IF NOT EXISTS mbr_has_coupon (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    member_id BIGINT,
    mbr_coupon_id BIGINT,
    verify_status INT,
    claim_time DATETIME,
    verify_store_id BIGINT,
    verify_store_user_id BIGINT,
    verify_time DATETIME,
    verify_terminal INT,
    verify_code VARCHAR(64),
    use_time DATETIME,
    wx_verify_status INT,
    wx_sync_status INT,
    note VARCHAR(512),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrActivityFlow
CREATE TABLE IF NOT EXISTS mbr_activity_flow (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    invitation_activity_id BIGINT,
    type TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrInvitationActivity
CREATE TABLE IF NOT EXISTS mbr_invitation_activity (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    title VARCHAR(255),
    start_time DATETIME,
    end_time DATETIME,
    status TINYINT DEFAULT 0,
    gain_rule_type TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrInvitationActivityAnalysis
CREATE TABLE IF NOT EXISTS mbr_invitation_activity_analysis (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    invitation_activity_id BIGINT,
    recommend_mbr_id BIGINT,
    type TINYINT,
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrInvitationActivityFlow
CREATE TABLE IF NOT EXISTS mbr_invitation_activity_flow (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    activity_flow_id BIGINT,
    merchant_id BIGINT,
    invitation_activity_id BIGINT,
    recommend_mbr_id BIGINT,
    invited_mbr_id BIGINT,
    content VARCHAR(1024),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrInvitationActivityRewardRule
CREATE TABLE IF NOT EXISTS mbr_invitation_activity_reward_rule (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    invitation_activity_id BIGINT,
    type TINYINT,
    reward_type TINYINT,
    gift_content VARCHAR(255),
    create_time DATETIME,
    update_time DATETIME
);

-- InMbrRemind
CREATE TABLE IF NOT EXISTS mbr_remind (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    mbr_id BIGINT,
    type TINYINT,
    status TINYINT,
    gift_content VARCHAR(1024),
    create_time DATETIME,
    update_time DATETIME
);

