/*
 * There are no SerializedName annotations, so the field names must match the JSON keys exactly;
 * urlToImage may arrive as null.
 */
package com.app.enewsvault.DataModelClasses.NewsAPIdotOrg;

/**
 * One newsapi.org article; only the fields the headlines list shows.
 */
public class Article {

    private String title;
    private String url;
    private String urlToImage;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }
}
