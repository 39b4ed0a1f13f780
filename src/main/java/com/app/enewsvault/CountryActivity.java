/*
 * Shows the country layout and keeps a reference to its autocomplete text field, found after the
 * layout is inflated.
 */
package com.app.enewsvault;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.AutoCompleteTextView;

public class CountryActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences =null;
    /**
     * The file name and key are plain instance fields, so each activity instance carries its own
     * strings rather than sharing a constant.
     */
    String pref_Filename = "com.app.newsvault.prefs";
    String country="COUNTRY";
    AutoCompleteTextView autoCompleteTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);


         // The view with id autoText must be an AutoCompleteTextView, or this assignment throws
         // ClassCastException.
         autoCompleteTextView=findViewById(R.id.autoText);

    }
}
