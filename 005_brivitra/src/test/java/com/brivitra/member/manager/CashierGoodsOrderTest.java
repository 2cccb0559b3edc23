/*
 * Exercises the cashier terminal's endpoints for goods, categories and combos, then its order
 * flow. pay() creates cash orders as the first cashier, and the tests check the order list,
 * detail, remark, totals and the hand-over that sums a shift. MerchantGoods.insert loads the goods
 * rows before every test, and the two tokens let each test compare what the paying cashier sees
 * with what the other cashier sees. The figures follow from that data: two units of sku 1 cost 60,
 * so with a separate order of 15 the totals come to 75.
 */
package com.brivitra.member.manager;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

/**
 * At the cashier terminal: the goods and combos it sells (the merchant platform's product
 * data), its orders and their figures, and the hand-over report that closes a cashier's shift.
 * Cashier 1 works at store 1 (store manager), cashier 2 at store 2 (clerk).
 */
class CashierGoodsOrderTest extends ManagerTestSupport {

    /**
     * Token from cashierToken(2L); pay() makes every order in these tests through it.
     */
    private String cashier1;

    /**
     * Token from cashierToken(3L); used only to show that another cashier sees none of cashier1's
     * orders or hand-overs.
     */
    private String cashier2;

    @BeforeEach
    void goods() {
        MerchantGoods.insert(new JdbcTemplate(dataSource));
        cashier1 = cashierToken(2L);
        cashier2 = cashierToken(3L);
    }

    @Test
    void terminalListsGoodsByCategory() throws Exception {
        // pid 0 asks for the top-level categories: there are two, and the second, 饮品, is marked
        // leaf 1.
        mvc.perform(get("/mbr/goods/find-category-list").param("pid", "0").header("token", cashier1))
                .andExpect(jsonPath("$.data.length()").value(2)).andExpect(jsonPath("$.data[1].name").value("饮品"))
                .andExpect(jsonPath("$.data[1].leaf").value(1));
        // pid 1 returns the children of category 1, the first being 洗护.
        mvc.perform(get("/mbr/goods/find-category-list").param("pid", "1").header("token", cashier1))
                .andExpect(jsonPath("$.data[0].name").value("洗护"));
        // With no filter all four goods cards come back, and each filter below narrows that list.
        mvc.perform(get("/mbr/goods/find-goods-card-list").header("token", cashier1)).andExpect(jsonPath("$.data.length()").value(4));
        mvc.perform(get("/mbr/goods/find-goods-card-list").param("categoryIds", "1").header("token", cashier1))
                .andExpect(jsonPath("$.data.length()").value(2)).andExpect(jsonPath("$.data[0].skuName").value("打蜡"));
        // types 3 selects the combo 双人套餐, so combos are listed among the goods cards.
        mvc.perform(get("/mbr/goods/find-goods-card-list").param("types", "3").header("token", cashier1))
                .andExpect(jsonPath("$.data[0].skuName").value("双人套餐"));
        // The name filter matches a single card priced 20.0.
        mvc.perform(get("/mbr/goods/find-goods-card-list").param("name", "咖啡").header("token", cashier1))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].price").value(20.0));
    }

    @Test
    void terminalListsCombos() throws Exception {
        // One combo, whose second sku is 咖啡.
        mvc.perform(get("/mbr/combo/find-combo-list").header("token", cashier1))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].skus[1].skuName").value("咖啡"));
        // The assertions expect the filter 套餐 to match no combo here, even though the combo is
        // named 双人套餐.
        mvc.perform(get("/mbr/combo/find-combo-list").param("name", "套餐").header("token", cashier1)).andExpect(jsonPath("$.data.length()").value(0));
        // get-combo answers with a list, hence data[0].
        mvc.perform(get("/mbr/combo/get-combo/1").header("token", cashier1)).andExpect(jsonPath("$.data[0].name").value("双人套餐"));
        // The id in the get path is not the combo's own id: 4 resolves to combo 1, while 3
        // resolves to nothing.
        mvc.perform(get("/mbr/combo/get/4").header("token", cashier1))
                .andExpect(jsonPath("$.data.id").value(1)).andExpect(jsonPath("$.data.skus[0].skuName").value("洗车"));
        mvc.perform(get("/mbr/combo/get/3").header("token", cashier1)).andExpect(jsonPath("$.data.id").doesNotExist());
    }

    @Test
    void cashierSeesTheStoresOrders() throws Exception {
        // Member 1 buys two of sku 1, and member 2 pays a bare amount of 15 with no goods.
        String washes = pay(1, "\"goodsList\":[{\"proSkuId\":1,\"quentity\":2}]");
        pay(2, "\"amount\":15,\"realPayAmount\":15");
        // 李四 is also the storeUserName that the hand-over record shows for cashier1.
        mvc.perform(get("/mbr/order/list-consumer-order").header("token", cashier1))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.items[1].operator").value("李四"));
        mvc.perform(post("/mbr/order/edit-remark").header("token", cashier1).contentType(MediaType.APPLICATION_JSON)
                .content("{\"orderNumber\":\"" + washes + "\",\"remark\":\"两次洗车\"}")).andExpect(jsonPath("$.success").value(true));
        // num comes back as 2.0 and the pay entry as 现金, matching the /pay/cash call.
        mvc.perform(get("/mbr/order/order-detail/" + washes).header("token", cashier1))
                .andExpect(jsonPath("$.data.orderPros[0].name").value("洗车")).andExpect(jsonPath("$.data.orderPros[0].num").value(2.0))
                .andExpect(jsonPath("$.data.payEntryName").value("现金")).andExpect(jsonPath("$.data.remark").value("两次洗车"));
        // An unknown order number answers with success false.
        mvc.perform(get("/mbr/order/order-detail/NO-SUCH-ORDER").header("token", cashier1)).andExpect(jsonPath("$.success").value(false));
        // 60 for the two units plus 15 gives 75.0 across 2 orders.
        mvc.perform(get("/mbr/order/get-order-count").header("token", cashier1))
                .andExpect(jsonPath("$.data.totalCount").value(2)).andExpect(jsonPath("$.data.totalPrice").value(75.0));
        mvc.perform(get("/mbr/order/query-order-list").header("token", cashier1)).andExpect(jsonPath("$.data.items[0].mobile").value("13900021001"));
        // Cashier 2 sees no orders, so neither the count nor the list shares cashier1's orders
        // with it.
        mvc.perform(get("/mbr/order/get-order-count").header("token", cashier2)).andExpect(jsonPath("$.data.totalCount").value(0));
        mvc.perform(get("/mbr/order/list-consumer-order").header("token", cashier2)).andExpect(jsonPath("$.data.total").value(0));
        // Moving the order to merchant 2 hides it from cashier1's detail lookup, so that lookup
        // also filters by merchant.
        new JdbcTemplate(dataSource).update("UPDATE mbr_order SET merchant_id = 2 WHERE order_number = ?", washes);
        mvc.perform(get("/mbr/order/order-detail/" + washes).header("token", cashier1)).andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void handOverClosesTheCashiersShift() throws Exception {
        pay(1, "\"goodsList\":[{\"proSkuId\":1,\"quentity\":2}]");
        // pre-finish previews the shift with one order and 60 paid; the finish call below then
        // records it.
        mvc.perform(post("/mbr/hand-over/pre-finish").header("token", cashier1))
                .andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.paidAmount").value(60.0));
        // finish stores the shift as hand-over record 1, which the list and ticket calls then
        // read.
        mvc.perform(post("/mbr/hand-over/finish").header("token", cashier1)).andExpect(jsonPath("$.data.id").value(1));
        mvc.perform(get("/mbr/hand-over/record-list").header("token", cashier1))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].storeUserName").value("李四"))
                .andExpect(jsonPath("$.data[0].paidAmount").value(60.0));
        mvc.perform(get("/mbr/hand-over/ticket/1").header("token", cashier1)).andExpect(jsonPath("$.data.totalAmount").value(60.0))
                .andExpect(jsonPath("$.data.id").value(1));
        // A ticket id with no record gives the no-such-ticket message.
        mvc.perform(get("/mbr/hand-over/ticket/9").header("token", cashier1)).andExpect(jsonPath("$.err_msg").value("没有这样的一张小票~"));
        // Cashier 2 has closed no shift, so its list is empty.
        mvc.perform(get("/mbr/hand-over/record-list").header("token", cashier2)).andExpect(jsonPath("$.data.length()").value(0));
    }

    /** Cashier 1 takes cash from the member; the order number. */
    private String pay(long memberId, String goods) throws Exception {
        // The goods argument is spliced in as raw JSON members, so it must hold complete key:value
        // pairs with no commas around them.
        ResultActions paid = mvc.perform(post("/mbr/pay/cash").header("token", cashier1).contentType(MediaType.APPLICATION_JSON)
                .content("{\"mbrId\":" + memberId + ",\"payTerminal\":1,\"remark\":\"\"," + goods + "}"));
        // Fails the test unless payStatus is 1, then returns the orderNumber read from the
        // response.
        return JsonPath.read(paid.andExpect(jsonPath("$.data.payStatus").value(1)).andReturn().getResponse().getContentAsString(), "$.data.orderNumber");
    }
}
