package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.brivinia.partner.platform.model.AgentClientToken;
import com.brivitra.commons.redis.MerchantComponentCommon;
import com.brivitra.commons.redis.MerchantUserCommon;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.session.Session;
import org.springframework.session.SessionRepository;
import org.springframework.session.data.redis.RedisIndexedSessionRepository;

/**
 * Stand-in for the merchant platform's sign-in, a program that is not here. It writes what that
 * program writes for a merchant user, granting only the components (permission codes) it is
 * given:
 * <ul>
 *   <li>web: a spring session in Redis (namespace "mweb", attributes "session.user" and
 *   "session.user.components", fastjson with class names, as the Manager reads them); the result
 *   is the value of the SESSION cookie;</li>
 *   <li>cashier: a token (Redis key = token, value = AgentClientToken JSON, and
 *   "COMPONENLIST-" + token), valid 30 days; the result is the token header.</li>
 * </ul>
 * Usage: {@code MerchantSignIn web|cashier <merchantUserId> [code,code,...] [redisHost] [redisPort]}
 */
public class MerchantSignIn {

    public static void main(String[] args) {
        JedisConnectionFactory factory = new JedisConnectionFactory(new RedisStandaloneConfiguration(
                args.length > 3 ? args[3] : "127.0.0.1", args.length > 4 ? Integer.parseInt(args[4]) : 6379));
        factory.afterPropertiesSet();
        Long merchantUserId = Long.valueOf(args[1]);
        String[] codes = args.length > 2 && !args[2].isEmpty() ? args[2].split(",") : new String[0];
        System.out.println("web".equals(args[0]) ? "SESSION=" + webSession(factory, merchantUserId, codes)
                : cashierToken(factory, merchantUserId, codes));
        factory.destroy();
    }

    /** Signs the merchant user in on the web; returns the SESSION cookie value. */
    public static String webSession(RedisConnectionFactory factory, Long merchantUserId, String... codes) {
        RedisTemplate<Object, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        template.setDefaultSerializer(new RedisSerializer<Object>() {
            @Override
            public byte[] serialize(Object o) {
                return JSON.toJSONBytes(o, SerializerFeature.WriteClassName);
            }

            @Override
            public Object deserialize(byte[] bytes) {
                return bytes == null ? null : JSON.parse(new String(bytes, StandardCharsets.UTF_8));
            }
        });
        template.afterPropertiesSet();
        RedisIndexedSessionRepository repository = new RedisIndexedSessionRepository(template);
        repository.setRedisKeyNamespace("mweb");
        repository.setDefaultMaxInactiveInterval(28800);
        MerchantUserCommon user = new MerchantUserCommon();
        user.setId(merchantUserId);
        return Base64.getEncoder().encodeToString(save(repository, user, components(codes)).getBytes(StandardCharsets.UTF_8));
    }

    private static <S extends Session> String save(SessionRepository<S> repository, MerchantUserCommon user,
                                                   List<MerchantComponentCommon> components) {
        S session = repository.createSession();
        session.setAttribute("session.user", user);
        session.setAttribute("session.user.components", components);
        repository.save(session);
        return session.getId();
    }

    /** Signs the merchant user in on a cashier terminal; returns the token. */
    public static String cashierToken(RedisConnectionFactory factory, Long merchantUserId, String... codes) {
        StringRedisTemplate redis = new StringRedisTemplate(factory);
        String token = UUID.randomUUID().toString().replace("-", "");
        AgentClientToken agentClientToken = new AgentClientToken();
        agentClientToken.setMerchantUserId(merchantUserId);
        agentClientToken.setToken(token);
        agentClientToken.setMacCode("standin-" + merchantUserId);
        agentClientToken.setDeviceType((byte) 3);
        redis.opsForValue().set(token, JSON.toJSONString(agentClientToken), 30, TimeUnit.DAYS);
        redis.opsForValue().set("COMPONENLIST-" + token, JSON.toJSONString(components(codes)), 30, TimeUnit.DAYS);
        return token;
    }

    private static List<MerchantComponentCommon> components(String... codes) {
        List<MerchantComponentCommon> components = new ArrayList<>();
        for (String code : codes) {
            MerchantComponentCommon component = new MerchantComponentCommon();
            component.setCode(code.trim());
            components.add(component);
        }
        return components;
    }
}
