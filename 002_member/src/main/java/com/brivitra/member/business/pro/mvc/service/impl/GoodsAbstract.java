/*
 * Walks the goods-category tree downward from a parent id, issuing one mapper query per visited
 * node. findChildCategory flattens every descendant into a caller-supplied list.
 * findhierarchyChildCategory builds a nested tree in which each node's children are attached
 * through setDtos. Both methods print and swallow exceptions, then return whatever they had built
 * so far. As a Spring component sharing one injected mapper, it serves as the base class for
 * services that need subtree expansion.
 */
package com.brivitra.member.business.pro.mvc.service.impl;

import com.brivitra.member.business.pro.dao.mapper.InProGoodsCategoryMapper;
import com.brivitra.member.business.pro.dao.model.InProGoodsCategory;
import com.brivitra.member.business.pro.dao.model.InProGoodsCategoryExample;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsCategoryDTO;
import com.brivitra.member.business.pro.mvc.dto.ProGoodsCategoryDetailDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GoodsAbstract {

    /**
     * Used by both recursive walks, and inherited by subclasses through these public methods.
     */
    @Autowired
    private InProGoodsCategoryMapper autoProGoodsCategoryMapper;

    /**
     * 得到所有的子分类
     *
     * @param pid
     * @param list
     * @return
     */
    public List<ProGoodsCategoryDTO> findChildCategory(Long pid, List<ProGoodsCategoryDTO> list) {
        try {
            InProGoodsCategoryExample autoProGoodsCategoryExample = new InProGoodsCategoryExample();
            InProGoodsCategoryExample.Criteria criteria = autoProGoodsCategoryExample.createCriteria();
            criteria.andPidEqualTo(pid);

            // No sort clause is set, so siblings come back in the database's order.
            List<InProGoodsCategory> autoProGoodsCategories = autoProGoodsCategoryMapper.selectByExample(autoProGoodsCategoryExample);
            if (autoProGoodsCategories != null && !autoProGoodsCategories.isEmpty()) {
                // Siblings are all added before any of them is descended into. For example, with
                // pid 1 having children 2 and 3, and 2 having child 4, the list grows to 2, 3, 4.
                autoProGoodsCategories.stream().forEach(e1 -> {
                    ProGoodsCategoryDTO proGoodsCategoryDto = new ProGoodsCategoryDTO();
                    proGoodsCategoryDto.setId(e1.getId()).setMerNum(e1.getMerNum()).setPid(e1.getPid())
                            .setSort(e1.getSort()).setName(e1.getName())
                            .setLeaf(e1.getIsLeaf());
                    list.add(proGoodsCategoryDto);
                });

                // Each recursive call appends to the same list object, so the caller's list
                // accumulates the entire subtree.
                autoProGoodsCategories.stream().forEach(e1 -> {
                    findChildCategory(e1.getId(), list);
                });
            }
        } catch (Exception e) {
            // A failure deep in the recursion is caught at that level only, so the walk of the
            // remaining siblings continues.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询所有子分类
     *
     * @param pid
     * @param detailDto
     * @return
     */
    public ProGoodsCategoryDetailDTO findhierarchyChildCategory(Long pid, ProGoodsCategoryDetailDTO detailDto) {
        // Unlike the flat walk, this copies no leaf flag and orders each level by sort ascending.
        try {
            // Each call gets a fresh list. setDtos is reached only when children exist, so setDtos
            // is never called on leaf nodes.
            List<ProGoodsCategoryDetailDTO> list = new ArrayList<>();
            InProGoodsCategoryExample autoProGoodsCategoryExample = new InProGoodsCategoryExample();
            InProGoodsCategoryExample.Criteria criteria = autoProGoodsCategoryExample.createCriteria();
            criteria.andPidEqualTo(pid);
            autoProGoodsCategoryExample.setOrderByClause("sort asc");
            List<InProGoodsCategory> autoProGoodsCategories = autoProGoodsCategoryMapper.selectByExample(autoProGoodsCategoryExample);
            if (autoProGoodsCategories != null && !autoProGoodsCategories.isEmpty()) {
                autoProGoodsCategories.stream().forEach(e1 -> {
                    ProGoodsCategoryDetailDTO proGoodsCategoryDetailDto = new ProGoodsCategoryDetailDTO();
                    proGoodsCategoryDetailDto.setId(e1.getId()).setMerNum(e1.getMerNum()).setPid(e1.getPid())
                            .setSort(e1.getSort()).setName(e1.getName());
                    list.add(proGoodsCategoryDetailDto);
                    // The same list is assigned on every iteration. Re-assigning it is harmless,
                    // and later additions stay visible through it.
                    detailDto.setDtos(list);
                    // Each child DTO becomes the parent node for its own children, which yields
                    // the nesting depth of the tree.
                    findhierarchyChildCategory(e1.getId(), proGoodsCategoryDetailDto);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailDto;
    }

}
