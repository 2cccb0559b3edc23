package weixin.popular.bean.card.membercard.create;

/**
 * Stand-in for the forked weixin-popular member-card classes (upstream 2.8.32 lacks them): a
 * custom_field of a member card (label and link shown in the card's top row).
 */
public class CustomField {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
