/*
 * Serves the card calls from two keyed stores: CARDS, keyed by card_id, and CODES, keyed by card
 * id and code joined with a newline. Both go through Kept, which on every access chooses Redis or
 * process memory depending on whether keepIn has set the template. Public methods are
 * synchronized, and most follow one path. They refuse a blank token, then refuse a null argument
 * with 40097. Next they resolve the card or code through findError, find or memberCodeError, and
 * change the stored value, writing it back with put. Finally answer sets errcode and errmsg on the
 * result.
 */
package weixin.popular.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.data.redis.core.StringRedisTemplate;
import weixin.popular.bean.BaseResult;
import weixin.popular.bean.card.Cash;
import weixin.popular.bean.card.CashCard;
import weixin.popular.bean.card.code.consume.CodeConsume;
import weixin.popular.bean.card.code.consume.CodeConsumeResult;
import weixin.popular.bean.card.code.consume.CodeConsumeResultCard;
import weixin.popular.bean.card.code.decrypt.CodeDecrypt;
import weixin.popular.bean.card.code.decrypt.CodeDecryptResult;
import weixin.popular.bean.card.code.get.CodeGet;
import weixin.popular.bean.card.code.get.CodeGetResult;
import weixin.popular.bean.card.code.get.CodeGetResultCard;
import weixin.popular.bean.card.code.unavailable.CodeUnavailable;
import weixin.popular.bean.card.create.CreateResult;
import weixin.popular.bean.card.get.GetCashResult;
import weixin.popular.bean.card.get.GetMemberCardResult;
import weixin.popular.bean.card.get.GetResult;
import weixin.popular.bean.card.membercard.activate.ActivateWxCard;
import weixin.popular.bean.card.membercard.activate.ActivateWxCardResult;
import weixin.popular.bean.card.membercard.create.MemberCard;
import weixin.popular.bean.card.membercard.create.MemberCardDetail;
import weixin.popular.bean.card.membercard.update.UpdateMemberCard;
import weixin.popular.bean.card.membercard.updatememberinfo.UpdateMemberInfo;
import weixin.popular.bean.card.membercard.updatememberinfo.UpdateMemberInfoResult;
import weixin.popular.bean.card.update.UpdateCash;
import weixin.popular.bean.card.update.UpdateResult;

/**
 * Stand-in for WeChat's card API. It shadows weixin-popular 2.8.32's CardAPI (the stubs come
 * first on the classpath) with every CardAPI method the code calls, including the member-card
 * methods upstream lacks (create/update of member cards, activateWxCard, updateMemberInfo).
 * <p>
 * WeChat cannot be reached, so this is a plain in-memory card service: created cards are kept
 * under a new card_id (as their JSON body) and updated in place; the review is done at once by
 * checking the fields WeChat requires, so a stored card reads CARD_STATUS_VERIFY_OK. User codes
 * are kept per card id and code: a code is received when the JS-SDK card signature is made for
 * it ({@link #userGetCard}), then consumed, made unavailable, activated or updated here. Answers
 * follow WeChat: errcode "0" on success, non-zero errcode/errmsg for a blank token, an unknown
 * card or code, or a code in the wrong state.
 * <p>
 * The manager and the H5 program are separate processes and WeChat is one service to both, so
 * once a program hands its Redis over ({@link #keepIn}, done by the stubs' configuration both
 * programs scan), cards and codes are kept there, in the hashes "standin:wx-card:cards" and
 * "standin:wx-card:codes" (JSON values); until then, in this process's memory.
 */
public class CardAPI {

    private static final String CASH = "CASH";
    private static final String MEMBER_CARD = "MEMBER_CARD";

    private static final String NORMAL = "NORMAL";
    private static final String CONSUMED = "CONSUMED";
    private static final String UNAVAILABLE = "UNAVAILABLE";
    private static final String EXPIRE = "EXPIRE";

    /** Fields whose change sends a card back to review (send_check). */
    private static final String[] REVIEWED_BASE_INFO = {"logo_url", "title", "notice", "description"};
    private static final String[] REVIEWED_BODY = {"background_pic_url", "prerogative"};

    private static final Map<String, StoredCard> CARDS = new Kept<>("standin:wx-card:cards", StoredCard::toJson, StoredCard::fromJson);
    private static final Map<String, StoredCode> CODES = new Kept<>("standin:wx-card:codes", StoredCode::toJson, StoredCode::fromJson);
    private static final AtomicLong SEQ = new AtomicLong();

    private static volatile StringRedisTemplate redis;

    private static final class StoredCard {
        final String type;
        JSONObject body;
        String status;

        StoredCard(String type, JSONObject body) {
            this.type = type;
            this.body = body;
        }

        String toJson() {
            JSONObject json = new JSONObject(true);
            json.put("type", type);
            json.put("body", body);
            json.put("status", status);
            return json.toJSONString();
        }

        static StoredCard fromJson(String text) {
            JSONObject json = JSON.parseObject(text);
            StoredCard card = new StoredCard(json.getString("type"), json.getJSONObject("body"));
            card.status = json.getString("status");
            return card;
        }
    }

    private static final class StoredCode {
        final String cardId;
        final String code;
        final String openid;
        final long receivedAt;
        String state = NORMAL;

        StoredCode(String cardId, String code, String openid, long receivedAt) {
            this.cardId = cardId;
            this.code = code;
            this.openid = openid;
            this.receivedAt = receivedAt;
        }

        String toJson() {
            JSONObject json = new JSONObject(true);
            json.put("cardId", cardId);
            json.put("code", code);
            json.put("openid", openid);
            json.put("receivedAt", receivedAt);
            json.put("state", state);
            return json.toJSONString();
        }

        static StoredCode fromJson(String text) {
            JSONObject json = JSON.parseObject(text);
            StoredCode code = new StoredCode(json.getString("cardId"), json.getString("code"), json.getString("openid"),
                    json.getLongValue("receivedAt"));
            code.state = json.getString("state");
            return code;
        }
    }

    /**
     * A map kept in a Redis hash once {@link #keepIn} was called, else in memory. Values read from
     * Redis are copies, so a changed value is put back.
     */
    private static final class Kept<V> extends AbstractMap<String, V> {
        private final String hash;
        private final Function<V, String> toJson;
        private final Function<String, V> fromJson;
        private final Map<String, V> memory = new HashMap<>();

        Kept(String hash, Function<V, String> toJson, Function<String, V> fromJson) {
            this.hash = hash;
            this.toJson = toJson;
            this.fromJson = fromJson;
        }

        @Override
        public V get(Object key) {
            if (redis == null) {
                return memory.get(key);
            }
            Object json = redis.opsForHash().get(hash, key);
            return json == null ? null : fromJson.apply((String) json);
        }

        @Override
        public boolean containsKey(Object key) {
            return redis == null ? memory.containsKey(key) : redis.opsForHash().hasKey(hash, key);
        }

        @Override
        public V put(String key, V value) {
            if (redis == null) {
                return memory.put(key, value);
            }
            redis.opsForHash().put(hash, key, toJson.apply(value));
            return null;
        }

        @Override
        public V putIfAbsent(String key, V value) {
            if (redis == null) {
                return memory.putIfAbsent(key, value);
            }
            return redis.opsForHash().putIfAbsent(hash, key, toJson.apply(value)) ? null : get(key);
        }

        @Override
        public Set<Entry<String, V>> entrySet() {
            if (redis == null) {
                return memory.entrySet();
            }
            return redis.opsForHash().entries(hash).entrySet().stream()
                    .map(e -> new SimpleEntry<>((String) e.getKey(), fromJson.apply((String) e.getValue())))
                    .collect(Collectors.toSet());
        }
    }

    /** Stand-in only: keeps cards and codes in that Redis from now on (see the class comment). */
    public static void keepIn(StringRedisTemplate redisTemplate) {
        redis = redisTemplate;
    }

    public static synchronized CreateResult create(String accessToken, CashCard cashCard) {
        CreateResult result = new CreateResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (cashCard == null || cashCard.getCash() == null) {
            return answer(result, "40097", "invalid args: cash");
        }
        JSONObject body = toJson(cashCard.getCash());
        String missing = missingField(body, "reduce_cost");
        return create(accessToken, CASH, body, missing, result);
    }

    public static synchronized CreateResult create(String accessToken, MemberCard memberCard) {
        CreateResult result = new CreateResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (memberCard == null || memberCard.getMemberCardDetail() == null) {
            return answer(result, "40097", "invalid args: member_card");
        }
        JSONObject body = toJson(memberCard.getMemberCardDetail());
        String missing = missingField(body, "prerogative", "supply_bonus", "supply_balance");
        return create(accessToken, MEMBER_CARD, body, missing, result);
    }

    public static synchronized UpdateResult update(String accessToken, UpdateCash updateCash) {
        if (updateCash == null) {
            return answer(new UpdateResult(), "40097", "invalid args");
        }
        return update(accessToken, CASH, updateCash.getCardId(), updateCash.getCash());
    }

    public static synchronized UpdateResult update(String accessToken, UpdateMemberCard updateMemberCard) {
        if (updateMemberCard == null) {
            return answer(new UpdateResult(), "40097", "invalid args");
        }
        return update(accessToken, MEMBER_CARD, updateMemberCard.getCardId(), updateMemberCard.getMemberCard());
    }

    /**
     * A cash card comes back as {@link GetCashResult}, a member card as
     * {@link GetMemberCardResult}. Errors come back as an empty GetCashResult, because one caller
     * casts to GetCashResult before it looks at isSuccess().
     */
    public static synchronized GetResult<?> getByCardId(String accessToken, String cardId) {
        if (isBlank(accessToken)) {
            return invalidCredential(new GetCashResult());
        }
        StoredCard card = CARDS.get(cardId);
        if (card == null) {
            return invalidCardId(new GetCashResult());
        }
        if (CASH.equals(card.type)) {
            Cash cash = card.body.toJavaObject(Cash.class);
            cash.getBaseInfo().setStatus(card.status);
            CashCard cashCard = new CashCard();
            cashCard.setCash(cash);
            GetCashResult result = new GetCashResult();
            result.setCard(cashCard);
            return answer(result, "0", "ok");
        }
        MemberCardDetail detail = card.body.toJavaObject(MemberCardDetail.class);
        detail.getBaseInfo().setStatus(card.status);
        MemberCard memberCard = new MemberCard();
        memberCard.setMemberCardDetail(detail);
        GetMemberCardResult result = new GetMemberCardResult();
        result.setCard(memberCard);
        return answer(result, "0", "ok");
    }

    public static synchronized CodeGetResult codeGet(String accessToken, CodeGet codeGet) {
        CodeGetResult result = new CodeGetResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (codeGet == null) {
            return answer(result, "40097", "invalid args");
        }
        String error = findError(codeGet.getCardId(), codeGet.getCode());
        if (error != null) {
            return answer(result, error, errmsg(error));
        }
        StoredCode stored = find(codeGet.getCardId(), codeGet.getCode());
        String userCardStatus = userCardStatus(stored);
        boolean canConsume = NORMAL.equals(userCardStatus);
        if (!canConsume && !Boolean.FALSE.equals(codeGet.getCheckConsume())) {
            String errcode = CONSUMED.equals(userCardStatus) ? "40099" : "40056";
            return answer(result, errcode, errmsg(errcode) + ", code is " + userCardStatus);
        }
        CodeGetResultCard card = new CodeGetResultCard();
        card.setCardId(stored.cardId);
        long[] validity = validity(stored);
        card.setBeginTime(validity == null ? null : (int) validity[0]);
        card.setEndTime(validity == null ? null : (int) validity[1]);
        result.setCard(card);
        result.setOpenid(stored.openid);
        result.setCanConsume(canConsume);
        result.setUserCardStatus(userCardStatus);
        return answer(result, "0", "ok");
    }

    public static synchronized CodeConsumeResult codeConsume(String accessToken, CodeConsume codeConsume) {
        CodeConsumeResult result = new CodeConsumeResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (codeConsume == null) {
            return answer(result, "40097", "invalid args");
        }
        String error = findError(codeConsume.getCardId(), codeConsume.getCode());
        if (error != null) {
            return answer(result, error, errmsg(error));
        }
        StoredCode stored = find(codeConsume.getCardId(), codeConsume.getCode());
        String userCardStatus = userCardStatus(stored);
        if (!NORMAL.equals(userCardStatus)) {
            String errcode = CONSUMED.equals(userCardStatus) ? "40099" : "40056";
            return answer(result, errcode, errmsg(errcode) + ", code is " + userCardStatus);
        }
        stored.state = CONSUMED;
        CODES.put(key(stored.cardId, stored.code), stored);
        CodeConsumeResultCard card = new CodeConsumeResultCard();
        card.setCardId(stored.cardId);
        result.setCard(card);
        result.setOpenid(stored.openid);
        return answer(result, "0", "ok");
    }

    public static synchronized BaseResult codeUnavailable(String accessToken, CodeUnavailable codeUnavailable) {
        BaseResult result = new BaseResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (codeUnavailable == null) {
            return answer(result, "40097", "invalid args");
        }
        String error = findError(codeUnavailable.getCardId(), codeUnavailable.getCode());
        if (error != null) {
            return answer(result, error, errmsg(error));
        }
        StoredCode stored = find(codeUnavailable.getCardId(), codeUnavailable.getCode());
        if (!NORMAL.equals(stored.state)) {
            String errcode = CONSUMED.equals(stored.state) ? "40099" : "40056";
            return answer(result, errcode, errmsg(errcode) + ", code is " + stored.state);
        }
        stored.state = UNAVAILABLE;
        CODES.put(key(stored.cardId, stored.code), stored);
        return answer(result, "0", "ok");
    }

    /** The same as {@link #codeUnavailable(String, CodeUnavailable)} with the JSON body {"card_id", "code"}. */
    public static synchronized BaseResult codeUnavailable(String accessToken, String codeUnavailableJson) {
        JSONObject json;
        try {
            json = JSON.parseObject(codeUnavailableJson);
        } catch (JSONException e) {
            json = null;
        }
        if (json == null) {
            return answer(new BaseResult(), "47001", "data format error");
        }
        CodeUnavailable codeUnavailable = new CodeUnavailable();
        codeUnavailable.setCardId(json.getString("card_id"));
        codeUnavailable.setCode(json.getString("code"));
        return codeUnavailable(accessToken, codeUnavailable);
    }

    /** Nothing here encrypts codes, so the encrypt code is taken as the plain code. */
    public static synchronized CodeDecryptResult codeDecrypt(String accessToken, CodeDecrypt codeDecrypt) {
        CodeDecryptResult result = new CodeDecryptResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (codeDecrypt == null || isBlank(codeDecrypt.getEncryptCode())) {
            return answer(result, "40075", "invalid encrypt code");
        }
        result.setCode(codeDecrypt.getEncryptCode().trim());
        return answer(result, "0", "ok");
    }

    /**
     * Only the card and the code's state are checked here, and nothing about the activation is
     * stored or returned. WeChat, by contrast, activates the member card with the fields sent.
     */
    public static synchronized ActivateWxCardResult activateWxCard(String accessToken, ActivateWxCard activateWxCard) {
        ActivateWxCardResult result = new ActivateWxCardResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (activateWxCard == null) {
            return answer(result, "40097", "invalid args");
        }
        String error = memberCodeError(activateWxCard.getCardId(), activateWxCard.getCode());
        if (error != null) {
            return answer(result, error, errmsg(error));
        }
        return answer(result, "0", "ok");
    }

    /**
     * Only the card and the code's state are checked here: no bonus or balance is changed, stored
     * or returned. WeChat, by contrast, updates the member's bonus and balance and reports the
     * results.
     */
    public static synchronized UpdateMemberInfoResult updateMemberInfo(String accessToken, UpdateMemberInfo updateMemberInfo) {
        UpdateMemberInfoResult result = new UpdateMemberInfoResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        if (updateMemberInfo == null) {
            return answer(result, "40097", "invalid args");
        }
        String error = memberCodeError(updateMemberInfo.getCardId(), updateMemberInfo.getCode());
        if (error != null) {
            return answer(result, error, errmsg(error));
        }
        return answer(result, "0", "ok");
    }

    /**
     * Stand-in only (no upstream counterpart): records that the user received the code of a
     * card, which WeChat itself records when wx.addCard succeeds. Called by the stand-in of the
     * JS-SDK card signature. A code already received keeps its state; an unknown card is ignored.
     */
    public static synchronized void userGetCard(String cardId, String code, String openid) {
        if (isBlank(code) || !CARDS.containsKey(cardId)) {
            return;
        }
        CODES.putIfAbsent(key(cardId, code), new StoredCode(cardId, code, openid, System.currentTimeMillis() / 1000));
    }

    private static CreateResult create(String accessToken, String type, JSONObject body, String missing, CreateResult result) {
        String missingBaseInfo = missingBaseInfo(body);
        if (missingBaseInfo != null || missing != null) {
            return answer(result, "40097", "invalid args: missing " + (missingBaseInfo != null ? missingBaseInfo : missing));
        }
        String cardId;
        do {
            cardId = "p" + DigestUtils.sha1Hex(accessToken + ":" + type + ":" + SEQ.incrementAndGet()).substring(0, 27);
        } while (CARDS.containsKey(cardId));
        StoredCard card = new StoredCard(type, body);
        card.status = "CARD_STATUS_VERIFY_OK";
        CARDS.put(cardId, card);
        result.setCardId(cardId);
        return answer(result, "0", "ok");
    }

    private static UpdateResult update(String accessToken, String type, String cardId, Object change) {
        UpdateResult result = new UpdateResult();
        if (isBlank(accessToken)) {
            return invalidCredential(result);
        }
        StoredCard card = CARDS.get(cardId);
        if (card == null) {
            return invalidCardId(result);
        }
        if (!type.equals(card.type)) {
            return answer(result, "40097", "invalid args: card " + cardId + " is a " + card.type + " card");
        }
        if (change == null) {
            return answer(result, "40097", "invalid args: nothing to update");
        }
        JSONObject before = card.body;
        JSONObject after = new JSONObject(new LinkedHashMap<>(before));
        merge(after, toJson(change));
        boolean sendCheck = false;
        for (String field : REVIEWED_BODY) {
            sendCheck |= !Objects.equals(before.get(field), after.get(field));
        }
        for (String field : REVIEWED_BASE_INFO) {
            sendCheck |= !Objects.equals(before.getJSONObject("base_info").get(field), after.getJSONObject("base_info").get(field));
        }
        card.body = after;
        // The stand-in reviews at once, so a changed card is approved again straight away.
        card.status = "CARD_STATUS_VERIFY_OK";
        CARDS.put(cardId, card);
        result.setSendCheck(sendCheck);
        return answer(result, "0", "ok");
    }

    /** Deep copy of {@code patch} into {@code target}; nested objects are merged, not replaced. */
    private static void merge(JSONObject target, JSONObject patch) {
        for (Map.Entry<String, Object> entry : patch.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof JSONObject && entry.getValue() instanceof JSONObject) {
                JSONObject copy = new JSONObject(new LinkedHashMap<>((JSONObject) old));
                merge(copy, (JSONObject) entry.getValue());
                target.put(entry.getKey(), copy);
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String missingBaseInfo(JSONObject body) {
        JSONObject baseInfo = body.getJSONObject("base_info");
        if (baseInfo == null) {
            return "base_info";
        }
        String missing = missingField(baseInfo, "logo_url", "brand_name", "code_type", "title", "color", "notice", "description");
        if (missing != null) {
            return "base_info." + missing;
        }
        JSONObject dateInfo = baseInfo.getJSONObject("date_info");
        if (dateInfo == null || isBlank(dateInfo.getString("type"))) {
            return "base_info.date_info.type";
        }
        JSONObject sku = baseInfo.getJSONObject("sku");
        if (sku == null || sku.get("quantity") == null) {
            return "base_info.sku.quantity";
        }
        return null;
    }

    private static String missingField(JSONObject json, String... fields) {
        for (String field : fields) {
            if (json.get(field) == null) {
                return field;
            }
        }
        return null;
    }

    /** The errcode for a card id / code pair that is not known, or null when it is. */
    private static String findError(String cardId, String code) {
        if (!isBlank(cardId) && !CARDS.containsKey(cardId)) {
            return "40073";
        }
        return find(cardId, code) == null ? "40056" : null;
    }

    /** With no card id, WeChat looks the code up over all cards. */
    private static StoredCode find(String cardId, String code) {
        if (isBlank(code)) {
            return null;
        }
        if (!isBlank(cardId)) {
            return CODES.get(key(cardId, code));
        }
        for (StoredCode stored : CODES.values()) {
            if (stored.code.equals(code)) {
                return stored;
            }
        }
        return null;
    }

    /** Activation and member info need a known member card and a usable code of it. */
    private static String memberCodeError(String cardId, String code) {
        StoredCard card = CARDS.get(cardId);
        if (card == null) {
            return "40073";
        }
        if (!MEMBER_CARD.equals(card.type)) {
            return "40097";
        }
        StoredCode stored = find(cardId, code);
        return stored == null || !NORMAL.equals(stored.state) ? "40056" : null;
    }

    private static String userCardStatus(StoredCode stored) {
        if (NORMAL.equals(stored.state)) {
            long[] validity = validity(stored);
            if (validity != null && validity[1] < System.currentTimeMillis() / 1000) {
                return EXPIRE;
            }
        }
        return stored.state;
    }

    /** Begin and end (epoch seconds) of a code from its card's date_info; null when permanent. */
    private static long[] validity(StoredCode stored) {
        JSONObject dateInfo = CARDS.get(stored.cardId).body.getJSONObject("base_info").getJSONObject("date_info");
        String type = dateInfo.getString("type");
        if ("DATE_TYPE_FIX_TIME_RANGE".equals(type)) {
            Long begin = dateInfo.getLong("begin_timestamp");
            Long end = dateInfo.getLong("end_timestamp");
            return begin == null || end == null ? null : new long[] {begin, end};
        }
        if ("DATE_TYPE_FIX_TERM".equals(type)) {
            long beginTerm = dateInfo.getLongValue("fixed_begin_term");
            long term = dateInfo.getLongValue("fixed_term");
            long begin = stored.receivedAt + beginTerm * 86400L;
            return new long[] {begin, begin + term * 86400L};
        }
        return null;
    }

    private static String errmsg(String errcode) {
        switch (errcode) {
            case "40073":
                return "invalid card id";
            case "40056":
                return "invalid serial code";
            case "40099":
                return "invalid code, this code has consumed";
            case "40097":
                return "invalid args: not a member card";
            default:
                return "system error";
        }
    }

    /**
     * Only a blank token is refused with this error; any other string passes. WeChat, by contrast,
     * also refuses a token it did not issue or one that has expired.
     */
    private static <T extends BaseResult> T invalidCredential(T result) {
        return answer(result, "40001", "invalid credential, access_token is invalid or not latest");
    }

    private static <T extends BaseResult> T invalidCardId(T result) {
        return answer(result, "40073", "invalid card id");
    }

    private static <T extends BaseResult> T answer(T result, String errcode, String errmsg) {
        result.setErrcode(errcode);
        result.setErrmsg(errmsg);
        return result;
    }

    private static JSONObject toJson(Object bean) {
        return JSON.parseObject(JSON.toJSONString(bean, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static String key(String cardId, String code) {
        return cardId + "\n" + code;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
