package com.brivitra.commons.wx.qrcode;

/**
 * Stand-in for the maker's WeChat helper library (not served by any registry): request for a
 * public-account QR code with a scene id.
 */
public class CreateQrcodeReq {

    /** The QR code kind; QR_SCENE is a temporary code with a numeric scene id. */
    public enum ActionName {
        QR_SCENE
    }

    private final Long expireSeconds;
    private final ActionName actionName;
    private final long sceneId;

    public CreateQrcodeReq(Long expireSeconds, ActionName actionName, long sceneId) {
        this.expireSeconds = expireSeconds;
        this.actionName = actionName;
        this.sceneId = sceneId;
    }

    public Long getExpireSeconds() {
        return expireSeconds;
    }

    public ActionName getActionName() {
        return actionName;
    }

    public long getSceneId() {
        return sceneId;
    }
}
