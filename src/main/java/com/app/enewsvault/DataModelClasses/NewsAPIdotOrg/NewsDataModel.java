/*
 * Here status is the string the service sends, such as "ok" or "error", not a number as in
 * NewsData.
 */
package com.app.enewsvault.DataModelClasses.NewsAPIdotOrg;

import java.util.List;

/**
 * newsapi.org top headlines: {"status": "ok", "articles": [...]}.
 */
public class NewsDataModel {

    private String status;
    private List<Article> articles;

    public String getStatus() {
        return status;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
