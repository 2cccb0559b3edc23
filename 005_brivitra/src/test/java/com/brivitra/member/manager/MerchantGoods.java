/*
 * Inserts a fixed goods catalogue and two members through JdbcTemplate with explicit ids, so tests
 * can refer to SKU, goods, combo and member ids directly. It is meant to run after the data reset;
 * calling it twice without a reset would reuse the same ids.
 */
package com.brivitra.member.manager;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The example merchant's goods as the merchant platform keeps them (pro_goods*, combo*): categories
 * 服务 > 洗护 and 饮品; SKUs 1 洗车 30.00, 2 打蜡 80.00, 3 咖啡 20.00 and the combo goods 4
 * 双人套餐 45.00 (combo 1: 洗车 + 咖啡); and members 1 and 2 of the merchant.
 */
final class MerchantGoods {

    private MerchantGoods() {
    }

    static void insert(JdbcTemplate jdbc) {
        // Category 2 hangs under category 1 (pid 1) and is a leaf, while category 1 is not.
        jdbc.update("INSERT INTO pro_goods_category (id, pid, mer_num, name, sort, is_leaf) VALUES"
                + " (1, 0, 'M0001', '服务', 1, 0), (2, 1, 'M0001', '洗护', 1, 1), (3, 0, 'M0001', '饮品', 2, 1)");
        // Goods 4 has type 3, unlike the others, and is the goods that combo 1 points to through
        // proid.
        jdbc.update("INSERT INTO pro_goods (id, mer_num, pro_category_id, name, price, type, status, terminal, is_delete) VALUES"
                + " (1, 'M0001', 2, '洗车', 30.00, 1, 1, 2, 0), (2, 'M0001', 2, '打蜡', 80.00, 1, 1, 2, 0),"
                + " (3, 'M0001', 3, '咖啡', 20.00, 1, 1, 2, 0), (4, 'M0001', 3, '双人套餐', 45.00, 3, 1, 2, 0)");
        jdbc.update("INSERT INTO pro_goods_sku (id, pro_id, mer_num, sku_name, price, status, is_delete, goods_type) VALUES"
                + " (1, 1, 'M0001', '洗车', 30.00, 1, 0, 1), (2, 2, 'M0001', '打蜡', 80.00, 1, 0, 1),"
                + " (3, 3, 'M0001', '咖啡', 20.00, 1, 0, 1), (4, 4, 'M0001', '双人套餐', 45.00, 1, 0, 1)");
        jdbc.update("INSERT INTO combo (id, merchant_id, name, proid, status) VALUES (1, 1, '双人套餐', 4, 1)");
        // The combo's items are SKUs 1 and 3.
        jdbc.update("INSERT INTO combo_item (combo_id, pro_sku_id) VALUES (1, 1), (1, 3)");
        // Each member gets a mobile built from its id (13900011001, 13900021001), an account with
        // zero points and balance, and a mapping to merchant 1.
        for (long id = 1; id <= 2; id++) {
            jdbc.update("INSERT INTO member (id, merchant_id, name, mobile, sex, mbr_level_id, enable, agreement) VALUES (?, 1, ?, ?, 0, 0, 1, 1)",
                    id, "会员" + id, "139000" + id + "1001");
            jdbc.update("INSERT INTO mbr_account (member_id, available_score, available_balance) VALUES (?, 0, 0)", id);
            jdbc.update("INSERT INTO mbr_user_mapping (member_id, merchant_id, type) VALUES (?, 1, 0)", id);
        }
    }
}
