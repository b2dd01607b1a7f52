/*
 * Feeds a pager with images from a list of local file paths and reuses cell views through a
 * ViewHolder kept in each view's tag. In infinite-loop mode the pager sees Integer.MAX_VALUE pages
 * and getPosition wraps each page back into the list. Tapping any image opens FullImageView with
 * the whole list and the adapter's title.
 */
package com.fenvotix.personalassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvotix.personalassistant.MyApplication;
import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.activity.FullImageView;
import com.fenvotix.personalassistant.util.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomePagerAdapter  extends RecyclingPagerAdapter {
    private Context context;
    ArrayList<String> list;
    String title;
    private boolean isInfiniteLoop;

    public HomePagerAdapter(Context context, ArrayList<String> imgList, String title) {
        this.context = context;
        this.list = imgList;
        // Loop mode stays off until setInfiniteLoop turns it on.
        this.isInfiniteLoop = false;
        this.title = title;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
    }

    /**
     * Maps a pager position to a position in the image list.
     */
    private int getPosition(int position) {
        // With 3 images, page 7 shows index 7 % 3 = 1; in loop mode an empty list throws
        // ArithmeticException here.
        return isInfiniteLoop ? position % list.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A new cell is inflated only when the pager passes no view to reuse.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_home_slider, container, false);
            holder.imageView = view.findViewById(R.id.img_cover);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is set again on every call, so a recycled view still opens the current
        // list.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FullImageView.class);
                intent.putExtra("images", list);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage("file:///" + list.get(getPosition(position)), holder.imageView, MyApplication.options);
        return view;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public HomePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        // Returns this so the call can be chained onto the constructor.
        return this;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
