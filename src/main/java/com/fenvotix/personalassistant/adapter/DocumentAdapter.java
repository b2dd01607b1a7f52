/*
 * Shows image files as thumbnails in a RecyclerView, with an optional leading header cell that
 * asks the hosting DocumentActivity to pick an image. While the header is on, each list index is
 * the adapter position minus one, and getItemCount, onBindViewHolder, getModel and the remove
 * button all apply that offset. Tapping a thumbnail opens FullImageView with that file's path, and
 * the remove button deletes the file from the shared list and redraws every row.
 */
package com.fenvotix.personalassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvotix.personalassistant.MyApplication;
import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.activity.DocumentActivity;
import com.fenvotix.personalassistant.activity.FullImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter {
    /**
     * View type ids, one for the header cell and one for the file cells.
     */
    final int HEADER = 1;
    final int ITEM = 2;
    Context context;
    LayoutInflater inflater;
    ArrayList<File> list;
    /**
     * The header is on by default; setHeaderView does not notify, so it should be set before the
     * list is shown.
     */
    boolean isHeaderView = true;

    public DocumentAdapter(Context context, ArrayList<File> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps in a new list by reference and redraws every row.
     */
    public void setDataChange(ArrayList<File> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setHeaderView(boolean headerView) {
        isHeaderView = headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM) {
            View view = inflater.inflate(R.layout.document_cell, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == HEADER) {
            View view = inflater.inflate(R.layout.document_header_cell, parent, false);
            viewHolder = new Header(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            File file = null;
            if (isHeaderView) {
                // Position 0 holds the header, so position 1 maps to list index 0.
                file = list.get(position - 1);
            } else {
                file = list.get(position);
            }
            ImageLoader.getInstance().displayImage("file:///" + file.getAbsolutePath(), ((ViewHolder) holder).imageView, MyApplication.options);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With the header on, position 0 is the header even when the list is empty; every other
        // position is a file cell.
        return isHeaderView && list.size() >= 0 && position == 0 ? HEADER : ITEM;
    }

    @Override
    public int getItemCount() {
        if (isHeaderView) {
            // The header adds one row, so an empty list still shows the add cell.
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public File getModel(int position) {
        if(isHeaderView){
            return list.get(position - 1);
        }else{
            return list.get(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, img_cancel;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            img_cancel = itemView.findViewById(R.id.img_cancel);
            // The remove button's visibility is fixed when the holder is created, from the header
            // flag at that moment.
            if(!isHeaderView){
                img_cancel.setVisibility(View.GONE);
            }else{
                img_cancel.setVisibility(View.VISIBLE);
            }

            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes list index adapter position minus one, which matches the header
                    // offset; the list passed in by the owner is changed directly.
                    list.remove((getAdapterPosition() - 1));
                    notifyDataSetChanged();
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> images = new ArrayList<>();
                    // Sends a one-element path list as the images extra, with an empty title.
                    images.add(getModel(getAdapterPosition()).getAbsolutePath());
                    Intent intent = new Intent(context, FullImageView.class);
                    intent.putExtra("images", images);
                    intent.putExtra("title", "");
                    context.startActivity(intent);
                }
            });
        }
    }

    class Header extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Header(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            // The context must be a DocumentActivity; a tap on the header cell only calls its
            // pickImage.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DocumentActivity) context).pickImage();
                }
            });

        }
    }
}
