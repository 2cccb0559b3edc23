/*
 * Describes the desired state of one member level in an edit: its id, name, sort order, image and
 * description, plus nested rule, equities and package commands. Lombok supplies a builder and an
 * all-arguments constructor whose parameter order follows the field order below. It also supplies
 * a no-argument constructor, so an instance can start empty and be filled through the hand-written
 * setters.
 */
package com.brivitra.member.business.basic.mvc.service.command;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ModifyMbrLevelCommand {

    private Long id;

    private String name;

    /** 排序序号 */
    private Integer sort;

    private  String           imageUrl;

    /**
     * Bean-style mapping sees this property as descriptian, the name taken from the accessors
     * below.
     */
    private String descriptian;

    /**
     * Each nested command may be null, because nothing here requires any of them.
     */
    private ModifyMbrLevelRuleCommand ruleCommand;

    private ModifyMbrLevelEquitiesCommand equitiesCommand;

    private ModifyMbrLevelPackageCommand packageCommand;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSort() {
        return sort;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescriptian() {
        return descriptian;
    }

    public ModifyMbrLevelRuleCommand getRuleCommand() {
        return ruleCommand;
    }

    public ModifyMbrLevelEquitiesCommand getEquitiesCommand() {
        return equitiesCommand;
    }

    public ModifyMbrLevelPackageCommand getPackageCommand() {
        return packageCommand;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescriptian(String descriptian) {
        this.descriptian = descriptian;
    }

    public void setRuleCommand(ModifyMbrLevelRuleCommand ruleCommand) {
        this.ruleCommand = ruleCommand;
    }

    public void setEquitiesCommand(ModifyMbrLevelEquitiesCommand equitiesCommand) {
        this.equitiesCommand = equitiesCommand;
    }

    public void setPackageCommand(ModifyMbrLevelPackageCommand packageCommand) {
        this.packageCommand = packageCommand;
    }
}
