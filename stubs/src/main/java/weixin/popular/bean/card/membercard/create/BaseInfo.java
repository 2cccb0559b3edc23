package weixin.popular.bean.card.membercard.create;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): base_info
 * of a member card; adds need_push_on_view to the card base_info.
 */
public class BaseInfo extends weixin.popular.bean.card.BaseInfo {

    @JSONField(name = "need_push_on_view")
    private Boolean needPushOnView;

    public Boolean getNeedPushOnView() {
        return needPushOnView;
    }

    public void setNeedPushOnView(Boolean needPushOnView) {
        this.needPushOnView = needPushOnView;
    }
}
