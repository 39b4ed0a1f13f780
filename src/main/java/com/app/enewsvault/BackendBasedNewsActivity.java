/*
 * Fills the Trending tab that Home_Activity hosts. It inflates its layout and installs that
 * layout's toolbar as the action bar, so the toolbar lookup must come after setContentView.
 */
package com.app.enewsvault;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BackendBasedNewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backend_based_news_activity_layout);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
