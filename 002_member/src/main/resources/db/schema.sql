-- Partner-platform tables: written by the merchant platform, read here (stubs: com.brivitra.partner.platform).
CREATE TABLE IF NOT EXISTS merchant (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_no VARCHAR(64),
    name VARCHAR(128),
    logo_url VARCHAR(512),
    mobile_phone VARCHAR(32),
    address VARCHAR(255),
    flag_id BIGINT,
    status TINYINT,
    sub_mch_id VARCHAR(64),
    manager_id BIGINT,
    ali_user_id VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS store (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    merchant_id BIGINT,
    store_name VARCHAR(128),
    address VARCHAR(255),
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
    app_id VARCHAR(64)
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
