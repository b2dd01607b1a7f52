/*
 * Shows a list of SearchModel results as RecyclerView rows built from the same row layout as the
 * category listing, with the pin and more icons hidden. Each row gets its title and a category
 * icon from its model when bound. Tapping a row casts the context to SearchActivity and hands it
 * the model at the holder's current position. The list is read as given; nothing here edits or
 * reorders it.
 */
package com.fenvotix.personalassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.activity.SearchActivity;
import com.fenvotix.personalassistant.model.SearchModel;
import com.fenvotix.personalassistant.util.CategoryType;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter {
    private ArrayList<SearchModel> array;
    private Context context;
    private LayoutInflater inflater;
    private CharSequence sequence[];

    /**
     * The context must be a SearchActivity for row taps to work, because the click listener casts
     * it to one.
     */
    public SearchAdapter(ArrayList<SearchModel> array, Context context) {
        this.array = array;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.listing_cell_1, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SearchModel searchModel = array.get(position);
        viewHolder.txt_title.setText(searchModel.getTitle());
        // The icon is chosen on every bind, since search results mix categories; the relative
        // variant puts it on the start side, which is the right side in right-to-left layouts.
        CategoryType type = searchModel.getType();
        if (type == CategoryType.BankDetails) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bank_detail_dark, 0, 0, 0);
        } else if (type == CategoryType.Cards) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cards_dark, 0, 0, 0);
        } else if (type == CategoryType.PasswordManager) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.password_manager_dark, 0, 0, 0);
        } else if (type == CategoryType.SecretNotes) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.secret_notes_dark, 0, 0, 0);
        } else if (type == CategoryType.Document) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.doc_dark, 0, 0, 0);
        } else if (type == CategoryType.BusinessCard) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
        } else if (type == CategoryType.FileManager) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
        } else if (type == CategoryType.RecordingManager) {
            viewHolder.txt_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed in, read each time the view asks for it.
        return array.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title;
        ImageView img_pinned, img_more;

        private ViewHolder(View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
            img_pinned = itemView.findViewById(R.id.img_pinned);
            // GONE, not INVISIBLE, so the hidden pin and more icons also take no space in the row.
            img_pinned.setVisibility(View.GONE);
            img_more = itemView.findViewById(R.id.img_more);
            img_more.setVisibility(View.GONE);

            // Reads the position at click time, so a tap hands over the model currently in that
            // slot of the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchActivity) context).onItemClicked(array.get(getAdapterPosition()));
                }
            });
        }
    }
}
