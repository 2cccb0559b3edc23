/*
 * Holds an uploaded picture value and its preview link through hand-written getters and setters,
 * and both stay null until set.
 */
package com.brivitra.member.manager.web.web.basic.response;

public class UploadFile {

    private String pic;
    private String previewLink;

    public String getPic() {
        return pic;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }
}
