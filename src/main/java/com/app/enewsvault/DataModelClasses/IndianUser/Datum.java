/*
 * Gson binds the backend's snake_case keys to the camelCase fields through SerializedName. Unlike
 * the other models, this one has setters, so code can build or change an item after parsing.
 */
package com.app.enewsvault.DataModelClasses.IndianUser;

import com.google.gson.annotations.SerializedName;

/**
 * One backend news item, under the keys IndianUserNewsDetailsActivity's extras use.
 */
public class Datum {

    /**
     * Renaming the field is harmless while this annotation stays; changing the key string instead
     * leaves the field null for the backend's JSON, and nothing reports an error.
     */
    @SerializedName("news_name")
    private String newsName;
    @SerializedName("news_desc")
    private String newsDesc;
    @SerializedName("news_image")
    private String newsImage;
    @SerializedName("news_link")
    private String newsLink;

    public String getNewsName() {
        return newsName;
    }

    public void setNewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getNewsDesc() {
        return newsDesc;
    }

    public void setNewsDesc(String newsDesc) {
        this.newsDesc = newsDesc;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getNewsLink() {
        return newsLink;
    }

    public void setNewsLink(String newsLink) {
        this.newsLink = newsLink;
    }
}
