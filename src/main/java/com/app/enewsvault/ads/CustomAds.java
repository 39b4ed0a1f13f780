/*
 * Gson fills the read-only fields by their exact JSON key names; id is kept as a string, not a
 * number.
 */
package com.app.enewsvault.ads;

/**
 * One entry of get_ads_list.php: {"id": "...", "img": "...", "link": "..."}.
 */
public class CustomAds {

    private String id;
    private String img;
    private String link;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
