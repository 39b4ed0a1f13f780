/*
 * Filled by Gson; status stays 0 and data stays null when their keys are missing from the
 * response.
 */
package com.app.enewsvault.DataModelClasses.IndianUser;

import java.util.List;

/**
 * The backend's GetNewsArticles.php: {"status": 1, "data": [...]}.
 */
public class NewsData {

    private int status;
    private List<Datum> data;

    public int getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }
}
