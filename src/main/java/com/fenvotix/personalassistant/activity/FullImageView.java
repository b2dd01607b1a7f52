package com.fenvotix.personalassistant.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.adapter.HomePagerAdapter;

import java.util.ArrayList;

/**
 * Pages through the images of the "images" extra (an ArrayList of file paths) under the "title"
 * extra.
 */
public class FullImageView extends BaseActivity {
    ViewPager viewPager;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);
        // Callers put the list with putExtra(String, Serializable), so it is read the same way.
        ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("images");
        String title = getIntent().getStringExtra("title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new HomePagerAdapter(this, images, title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
