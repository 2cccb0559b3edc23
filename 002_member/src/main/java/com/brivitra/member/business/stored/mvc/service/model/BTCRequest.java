/*
 * Holds request fields through Lombok accessors and a builder, and renders every property as one
 * URL-encoded query string.
 */
package com.brivitra.member.business.stored.mvc.service.model;

import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.web.util.DefaultUriTemplateHandler;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class BTCRequest {

    private String authCode;

    private Integer payTerminal;

    private String outTradedNo;

    private Integer payEntry;

    private BigDecimal totalFee;

    private Integer payType;

    private Long searchIndex;

    /**
     * 将所有属性拼成 key={key} 形式的模板，再严格编码展开为查询串
     */
    public String convertQueryParams() {
        // Keys and values go into two parallel lists in BeanMap's iteration order, so value i
        // fills placeholder i.
        List<String> keyList = new ArrayList<>(16);
        List<String> valueList =new ArrayList<>(16);
        BeanMap.create(this).forEach((k, v) -> {
            keyList.add(k.toString());
            // A null property becomes an empty string, giving a bare "key=" pair rather than a
            // skipped key.
            valueList.add(v==null?"":v.toString());
        });
        // For example, authCode and payEntry give "authCode={authCode}&payEntry={payEntry}".
        String queryParams = keyList.stream().map(e -> e + "={"+e+"}").collect(Collectors.joining("&"));
        System.out.println(queryParams);
        DefaultUriTemplateHandler handler = new DefaultUriTemplateHandler();
        handler.setStrictEncoding(true);
        // Strict encoding percent-encodes reserved characters in values, so a value "a&b" becomes
        // "a%26b" and cannot break the query.
        URI expand = handler.expand(queryParams, valueList.toArray(new String[valueList.size()]));
        return expand.toString();
    }

}
