/*
 * Shows a fixed list of languages; tapping one stores its key through LanguageHelper and restarts
 * the app from SplashScreen in a fresh task. onCreate builds the list as key and display-name
 * pairs, and an inner BaseAdapter renders one row per entry, reusing row views through a
 * ViewHolder.
 */
package com.fenvotix.personalassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.model.Language;
import com.fenvotix.personalassistant.util.LanguageHelper;

import java.util.ArrayList;

public class ChangeLanguageActivity extends BaseActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar and the status bar both take the setting_dark color.
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(this, R.color.setting_dark);
        // Each entry pairs the key later passed to LanguageHelper.setLanguage with the text shown
        // in the row; list order is display order, with English first.
        ArrayList<Language> dataModels = new ArrayList<>();
        dataModels.add(new Language("en","English (Recommended)"));
        dataModels.add(new Language("hi","Hindi"));

        dataModels.add(new Language("ar","Arabic"));
        dataModels.add(new Language("bn","Bangla"));
        dataModels.add(new Language("de","German"));

        dataModels.add(new Language("fa","Persian"));

        dataModels.add(new Language("fr","French"));

        dataModels.add(new Language("id","Indonesian"));

        dataModels.add(new Language("it","Italian"));

        dataModels.add(new Language("ja","Japanese"));
        dataModels.add(new Language("ko","Korean"));

        dataModels.add(new Language("mr","Marathi"));

        dataModels.add(new Language("pt","Portuguese"));

        dataModels.add(new Language("ru","Russian"));

        dataModels.add(new Language("th","Thai"));

        dataModels.add(new Language("tr","Turkish"));

        dataModels.add(new Language("vi","Vietnamese"));
        dataModels.add(new Language("zh","Chinese"));
        listView = findViewById(R.id.listView);
        CustomAdapter adapter = new CustomAdapter(dataModels, ChangeLanguageActivity.this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Keeps a reference to the list it is given and renders it by position.
     */
    public class CustomAdapter extends BaseAdapter {
        private ArrayList<Language> dataSet;
        Context mContext;

        public CustomAdapter(ArrayList<Language> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        class ViewHolder {
            TextView txt_language;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Language dataModel = dataSet.get(position);
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered; otherwise its cached
            // ViewHolder is reused, which avoids repeated findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // getSystemService here is the enclosing activity's method, reached from the inner
                // class, not a call on mContext.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cell_lanaguage, parent, false);
                viewHolder.txt_language = convertView.findViewById(R.id.txt_language);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txt_language.setText(dataModel.getDisplayName());
            // The click listener is reset on every bind, so a recycled row always applies the
            // language it currently shows, not the one it was first built for.
            viewHolder.txt_language.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LanguageHelper.setLanguage(ChangeLanguageActivity.this, dataModel.getKey());
                    // Restart from the splash screen so the new locale applies everywhere
                    Intent intent = new Intent(ChangeLanguageActivity.this, SplashScreen.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK; together they remove
                    // every activity in the current task, this one included, before SplashScreen
                    // starts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });


            return convertView;
        }
    }

}
