/*
 * Buffers member ids for one request and writes them as a JSON array to Redis under a key built
 * from a fixed prefix and the request's token, expiring after five minutes. Later checks parse
 * that array and report whether a given id is in it, optionally deleting the key. init must set
 * the token before complete, authenticatedMember or clear, or buildKey fails the assertion.
 */
package com.brivitra.member.manager.client.web.basic.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.web.context.WebApplicationContext;

@Service
// the token and the ids belong to one request
@Scope(value = WebApplicationContext.SCOPE_REQUEST, proxyMode = ScopedProxyMode.TARGET_CLASS)
public class FaceRecognitionRedisService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    /**
     * Ids waiting to be written; duplicates are kept, and complete empties the buffer after each
     * write.
     */
    private List<Long> memberIds = new ArrayList<>();

    private String token = null;

    //过期时间
    private final int FACE_RECOGNITION_EXPIRE = 5;

    //统一使用的前缀
    private final String PREFIX_REDIS_KEY = "faceRecognition";

    /**
     * 初始化token
     * @param token
     */
    public void init(String token){
        this.token = token;
    }

    /**
     * 往容器中添加id，并且不清除容器的id
     * @param memberId
     */
    public void addRecogntionMemberId(long memberId){
        addRecogntionMemberId(memberId, false);
    }

    /**
     * 往容器中添加id，并且结束后是否调用complete的方法清空容器的id
     * @param memberId
     * @param isComplete 是否调用complete方法
     */
    public void addRecogntionMemberId(long memberId, boolean isComplete){

        memberIds.add(memberId);

        if (isComplete){
            complete();
        }
    }

    /**
     * 往容器中添加id并不清空集合
     * @param memberIdList
     */
    public void addRecogntionMemberIds(Set<Long> memberIdList){
        addRecognitionMemberIds(memberIdList, false);
    }

    /**
     * 添加id到集合内，并根据isComplete的值来决定是否执行complete方法
     * @param memberIds
     * @param isComplete 是否执行complete的方法，清空容器中集合的记录
     */
    public void addRecognitionMemberIds(Set<Long> memberIds, boolean isComplete){

        // The parameter shadows the field, so ids are copied into this.memberIds, the buffer.
        Iterator<Long> iterator = memberIds.iterator();
        while (iterator.hasNext()){
            this.memberIds.add(iterator.next());
        }

        if (isComplete){
            complete();
        }
    }

    /**
     * 向redis插入数据，并清空memberIds集合
     */
    public void complete(){
        // Each write replaces any earlier value for the same token and resets the five-minute
        // expiry, so ids from earlier complete calls are not merged; an empty buffer stores "[]".
        redisTemplate.opsForValue().set(buildKey(), JSONArray.toJSONString(memberIds), FACE_RECOGNITION_EXPIRE, TimeUnit.MINUTES);
        memberIds.clear();
    }

    /**
     * 通过redis检查会员的人脸识别的结果，并不清空缓存
     * @param memberId 要检查的会员id
     * @return
     */
    public boolean authenticatedMember(long memberId){
        return authenticatedMember(memberId, false);
    }

    /**
     * 通过redis检查会员的人脸识别的结果
     * @param memberId 要检查的会员id
     * @param isClear 是否清空redis缓存
     * @return
     */
    public boolean authenticatedMember(long memberId, boolean isClear){

        String key = buildKey();

        boolean isAuthenticated = false;
        // A missing or expired key leaves memberIds null, so the check below returns false.
        List<Integer> memberIds = JSON.parseObject(redisTemplate.opsForValue().get(key), List.class);

        // Ids are compared as long values; with stored "[7,9]" and memberId 9 the result is true.
        isAuthenticated = memberIds != null && memberIds.stream().anyMatch(id->id != null && Long.valueOf(memberId).equals(id.longValue()));

        if (isClear){
            // Deleting the key removes every id stored for this token, not just memberId.
            clear();
        }
        return isAuthenticated;
    }

    /**
     * 清空redis的数据
     */
    public void clear(){
        String key = buildKey();
        this.redisTemplate.delete(key);
    }

    private String buildKey(){
        CheckToken();
        // The token is appended without a separator; token "abc" gives "faceRecognitionabc".
        return PREFIX_REDIS_KEY + token;
    }

    /**
     * 检查token，如果token为null，则报错
     */
    private void CheckToken(){
        // Assert.notNull throws IllegalArgumentException when init has not set a token.
        Assert.notNull(this.token, "使用前请初始化token的值，建议使用用户登录时生成的token");
    }
}
