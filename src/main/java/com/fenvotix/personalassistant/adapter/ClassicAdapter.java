/*
 * Binds a list of ClassicModel tiles into a RecyclerView; each cell shows the model's background
 * colour, title, icon and an optional count. Taps are forwarded to the hosting
 * ClassicHomeActivity, so the context passed in must be that activity.
 */
package com.fenvotix.personalassistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.activity.ClassicHomeActivity;
import com.fenvotix.personalassistant.activity.ClassicModel;

import java.util.ArrayList;

public class ClassicAdapter extends RecyclerView.Adapter{
    Context mContext;
    /**
     * Held by reference, not copied; when the owner changes it, the owner has to notify the
     * adapter.
     */
    ArrayList<ClassicModel> list;
    public ClassicAdapter(Context context, ArrayList<ClassicModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cell_classic_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Color.parseColor accepts a hex string such as #RRGGBB or a named colour; any other value
     * throws IllegalArgumentException during binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).parent_layout.setBackgroundColor(Color.parseColor(list.get(position).getColor()));
        ((ViewHolder)holder).text_title.setText(list.get(position).getTitle());
        ((ViewHolder)holder).grid_images.setImageResource(list.get(position).getIcon());

        // A size of -1 means no count and hides the count view; any other value, 0 included, is
        // shown as text.
        int size = list.get(position).getSize();
        if(size!=-1){
            ((ViewHolder)holder).text_value.setText(String.valueOf(size));
            ((ViewHolder)holder).text_value.setVisibility(View.VISIBLE);
        }else{
            ((ViewHolder)holder).text_value.setVisibility(View.GONE);
        }

        // Only positions 0, 3, 6 and 9 hide the left shadow; a reused holder shows it again.
        ((ViewHolder)holder).image_left_shadow.setVisibility(View.VISIBLE);
        if(position == 0){
            ((ViewHolder)holder).image_left_shadow.setVisibility(View.GONE);
        }

        if(position == 3){
            ((ViewHolder)holder).image_left_shadow.setVisibility(View.GONE);
        }
        if(position == 6){
            ((ViewHolder)holder).image_left_shadow.setVisibility(View.GONE);
        }
        if(position == 9){
            ((ViewHolder)holder).image_left_shadow.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView text_title;
        RelativeLayout parent_layout;
        TextView text_value;
        ImageView image_left_shadow;
        ImageView grid_images;
        public ViewHolder(View itemView) {
            super(itemView);
            text_title = itemView.findViewById(R.id.text_title);
            text_value = itemView.findViewById(R.id.text_value);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            image_left_shadow = itemView.findViewById(R.id.image_left_shadow);
            grid_images = itemView.findViewById(R.id.grid_images);
            // getAdapterPosition is read at click time, so a tap maps to the item bound at that
            // moment, not the one bound when the holder was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ClassicHomeActivity)mContext).onClicked(list.get(getAdapterPosition()));
                }
            });
        }
    }
}
