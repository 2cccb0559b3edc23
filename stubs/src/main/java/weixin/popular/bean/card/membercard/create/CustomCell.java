package weixin.popular.bean.card.membercard.create;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): a
 * custom_cell entry of a member card.
 */
public class CustomCell {

    private String name;
    private String tips;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
