package com.brivitra.member.business.generalSwitch.dal.mapper;

import com.brivitra.member.business.generalSwitch.dal.model.MyGeneralSwitch;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Reads the platform's general switches with their permissions.
 */
public interface MyGeneralSwitchMapper {

    /**
     * Every switch of that type, each with its permission list.
     */
    List<MyGeneralSwitch> findGeneralSwitch(@Param("type") Byte type);
}
