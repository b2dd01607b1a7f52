package com.fenvotix.personalassistant.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.model.AppIntroModel;
import com.fenvotix.personalassistant.util.AppIntro;

import java.util.ArrayList;

/**
 * Shows the app's name, its version and the feature list of AppIntro.
 */
public class AboutActivity extends BaseActivity {
    TextView txt_app_name, txt_version;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About");
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(this, R.color.setting_dark);

        txt_app_name = findViewById(R.id.txt_app_name);
        txt_app_name.setText(R.string.app_name);
        txt_version = findViewById(R.id.txt_version);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            txt_version.setText(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView = findViewById(R.id.listView);
        listView.setAdapter(new CustomAdapter(AppIntro.getIntroList(this), this));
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

    public class CustomAdapter extends BaseAdapter {
        private ArrayList<AppIntroModel> dataSet;
        Context mContext;

        public CustomAdapter(ArrayList<AppIntroModel> data, Context context) {
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public Object getItem(int i) {
            return dataSet.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            ImageView img_intro;
            TextView txt_desc;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppIntroModel dataModel = dataSet.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cell_about, parent, false);
                viewHolder.img_intro = convertView.findViewById(R.id.img_intro);
                viewHolder.txt_desc = convertView.findViewById(R.id.txt_desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.img_intro.setImageResource(dataModel.getImageRes());
            viewHolder.txt_desc.setText(dataModel.getDesc());
            return convertView;
        }
    }
}
