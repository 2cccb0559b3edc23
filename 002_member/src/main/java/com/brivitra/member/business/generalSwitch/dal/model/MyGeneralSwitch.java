package com.brivitra.member.business.generalSwitch.dal.model;

import java.util.List;

import lombok.Data;

/**
 * One general switch of the platform with the permissions (merchant components) it governs.
 */
@Data
public class MyGeneralSwitch {

    private String name;

    private Byte status;

    private List<GeneralSwitchPermission> permissions;

    /**
     * A merchant component governed by the switch.
     */
    @Data
    public static class GeneralSwitchPermission {

        /**
         * Id of the merchant component this permission covers.
         */
        private Long merchantComponentId;

        private String description;

        private String code;

        /**
         * Kind code, matched against GeneralSwitchPermissionTypeEnum.type; 1 means MODULE.
         */
        private Byte type;
    }
}
