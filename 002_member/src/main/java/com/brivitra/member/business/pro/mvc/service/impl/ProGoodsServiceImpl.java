/*
 * Spring service implementing the empty goods contract. It holds a logger and an injected goods
 * data-access mapper, but declares no methods.
 */
package com.brivitra.member.business.pro.mvc.service.impl;

import com.brivitra.member.business.pro.dal.mapper.ProGoodsDalMapper;
import com.brivitra.member.business.pro.mvc.service.ProGoodsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProGoodsServiceImpl implements ProGoodsService {

    private static final Logger log = LoggerFactory.getLogger(ProGoodsServiceImpl.class);

    @Autowired
    private ProGoodsDalMapper proGoodsDalMapper;
}
