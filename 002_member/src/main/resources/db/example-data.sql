-- Example merchant data, as the merchant platform (not here) would hold it: one merchant with two
-- stores, its boss account and two cashiers (password 123456, kept as unsalted MD5 like the
-- platform does), and the member product (13) it bought. Load it after schema.sql to try the programs.
INSERT INTO merchant (id, merchant_no, name, contact, mobile_phone, address, status, create_time)
VALUES (1, 'M0001', '示例商户', '张三', '13800000000', '示例路1号', 1, NOW());
INSERT INTO store (id, merchant_id, store_name, address, status, create_time)
VALUES (1, 1, '一号店', '示例路1号', 1, NOW()), (2, 1, '二号店', '示例路2号', 1, NOW());
INSERT INTO store_user (id, merchant_id, store_id, realname, mobile_phone, type, status, create_time)
VALUES (1, 1, 1, '李四', '13800000001', 1, 1, NOW()), (2, 1, 2, '王五', '13800000002', 2, 1, NOW());
INSERT INTO merchant_user (id, merchant_id, store_user_id, username, password, status, create_time)
VALUES (1, 1, NULL, 'boss', MD5('123456'), 1, NOW()), (2, 1, 1, 'cashier1', MD5('123456'), 1, NOW()),
       (3, 1, 2, 'cashier2', MD5('123456'), 1, NOW());
INSERT INTO merchant_use_product (merchant_id, product_id, start_time, end_time, create_time)
VALUES (1, 13, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 10 YEAR, NOW());
