/*
 * Shows a JSONArray of entries from one CategoryType as RecyclerView rows, each with a title, a
 * pin icon and a more icon. Binding reads "title" (plus "accountHolderName" for bank details) and
 * "is_pinned" from the object at the row position. Tapping the pin icon flips that flag, moves the
 * entry with JsonUtility.addAt, passes the new array to Database and redraws every row. Taps, long
 * presses and menu choices cast the context to ListingActivity and call onItemClick, onItemDelete
 * or askPermission with the row's JSON object. The array field is shared by all these callbacks
 * and is replaced whenever a pin changes.
 */
package com.fenvotix.personalassistant.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.activity.BaseActivity;
import com.fenvotix.personalassistant.activity.ListingActivity;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.JsonUtility;
import com.fenvotix.personalassistant.util.Mode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingAdapter extends RecyclerView.Adapter {
    /**
     * Row source where the adapter position is the array index; the pin handler replaces it, so
     * listeners read the current field when they run.
     */
    private JSONArray array;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's life; it picks the row icon, the bank-detail title format, which
     * menu resource is used, and whether editing is refused.
     */
    private CategoryType type;
    /**
     * Filled by showOptionMenu on each long press and read back by that dialog's listener to map
     * the chosen index to an action.
     */
    private CharSequence[] sequence;

    /**
     * The context must be a ListingActivity, because the click and menu handlers cast it to one;
     * the edit refusal for recordings casts it to BaseActivity.
     */
    public ListingAdapter(JSONArray array, Context context, CategoryType type) {
        this.array = array;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same listing_cell_1 layout, whatever the view type argument is.
        View view = inflater.inflate(R.layout.listing_cell_1, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // getJSONObject throws JSONException for a missing or non-object entry; the outer
            // catch only logs it, so a recycled holder keeps its old content.
            JSONObject object = array.getJSONObject(position);

            // For bank details a non-empty holder name is appended in brackets, as in "Savings
            // (Jane)". The span then runs from the "(" after the title to the end, so only the
            // bracketed part is drawn smaller and grey.
            if (type == CategoryType.BankDetails) {
                int smallTextSize = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
                // getString throws when the key is absent, so a bank entry without
                // "accountHolderName" jumps to the outer catch and its title is not set.
                String holderName = object.getString("accountHolderName");
                if (!holderName.isEmpty()) {
                    String titleWithHolder = object.getString("title") + " (" + holderName + ")";
                    // Worked example: for title "Savings" (length 7) start is 8, and both spans
                    // cover indices 8 to 14 of the 14-character text.
                    int start = object.getString("title").length() + 1;
                    SpannableString str = new SpannableString(titleWithHolder);
                    str.setSpan(new AbsoluteSizeSpan(smallTextSize), start, titleWithHolder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    str.setSpan(new ForegroundColorSpan(Color.GRAY), start, titleWithHolder.length(), 0);
                    viewHolder.txt_title.setText(str);
                } else {
                    viewHolder.txt_title.setText(object.getString("title"));
                }

            } else {
                viewHolder.txt_title.setText(object.getString("title"));
            }

            // The listener keeps the position this row was bound with, not the position at click
            // time.
            viewHolder.img_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(viewHolder.img_more, position);
                }
            });
            try {
                viewHolder.img_pinned.setImageResource(R.drawable.pinned);
                try {
                    // optBoolean gives false when "is_pinned" is absent, so entries that never had
                    // the flag show the unpinned icon.
                    boolean isPin = array.getJSONObject(position).optBoolean("is_pinned");
                    if (isPin){
                        viewHolder.img_pinned.setImageResource(R.drawable.pinned);
                    }else {
                        viewHolder.img_pinned.setImageResource(R.drawable.unpinned);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.img_pinned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.img_pinned.setImageResource(R.drawable.pinned);
                    try {
                        // Reads the flag from the object at the bound position and inverts it.
                        boolean isPin = array.getJSONObject(position).optBoolean("is_pinned");
                        if (!isPin){
                            isPin = true;
                        }else {
                            isPin = false;
                        }
                        // The new flag is written into the shared object before the entry moves,
                        // so it travels with the entry to its new index.
                        array.getJSONObject(position).put("is_pinned", isPin);
                        // pinned items move to the top, unpinned ones to the end
                        if (isPin){
                            // addAt is given the source index and the target index, 0 here or the
                            // last index below, and its result becomes the adapter's array.
                            array = JsonUtility.addAt(position, 0, array);
                        }else {
                            array = JsonUtility.addAt(position, array.length()-1, array);
                        }
                        // A new Database is built on each tap and receives the whole reordered
                        // array under this adapter's category.
                        Database database = new Database(context);
                        database.addJSonArray(type, array);
                        // Every row is redrawn because moving one entry can change the index of
                        // many others.
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Documents get the listing_menu_paid resource and every other category gets
     * listing_menu_free; a choice is matched by its title text, not by item id.
     */
    public void showPopupMenu(View view, final int position) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(context, view);
        //inflating menu from xml resource
        MenuInflater menuInflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        menu.clear();
        if (type == CategoryType.Document) {
            menuInflater.inflate(R.menu.listing_menu_paid, popup.getMenu());
        } else {
            menuInflater.inflate(R.menu.listing_menu_free, popup.getMenu());
        }
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Matching by title means the titles in the menu resources must equal these
                // strings exactly, including the literal "Export as PDF".
                if (item.getTitle().equals(context.getString(R.string.edit_action))) {
                    // Recordings are refused with a snackbar instead of opening the edit screen.
                    if (type == CategoryType.RecordingManager) {
                        ((BaseActivity) context).showSnackBar("Audio can't be edited.");
                    } else {
                        try {
                            ((ListingActivity) context).onItemClick(array.getJSONObject(position), type, Mode.EDIT);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (item.getTitle().equals(context.getString(R.string.delete_action))) {
                    try {
                        ((ListingActivity) context).onItemDelete(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (item.getTitle().equals("Export as PDF")) {
                    try {
                        ((ListingActivity) context).askPermission(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returns true for any item, so the click counts as handled even when no branch
                // matches.
                return true;
            }
        });
        //displaying the popup
        popup.show();
    }

    @Override
    public int getItemCount() {
        // The count reads the current array, so it follows the replacement made when a pin
        // changes.
        return array.length();
    }

    /**
     * Long-press version of the actions: an AlertDialog list with three entries for documents and
     * two for the other categories.
     */
    private void showOptionMenu(final int position) {

        if (type == CategoryType.Document) {
            sequence = new CharSequence[3];
            sequence[0] = context.getString(R.string.edit_action);
            sequence[1] = context.getString(R.string.delete_action);
            sequence[2] = "Export as PDF";
        } else {
            sequence = new CharSequence[2];
            sequence[0] = context.getString(R.string.edit_action);
            sequence[1] = context.getString(R.string.delete_action);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setItems(sequence, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The chosen text is compared with each entry in turn; for example i = 1 equals
                // sequence[1] and deletes. For non-documents the first two tests always decide, so
                // sequence[2] is never read.
                if (sequence[i].equals(sequence[0])) {
                    try {
                        ((ListingActivity) context).onItemClick(array.getJSONObject(position), type, Mode.EDIT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (sequence[i].equals(sequence[1])) {
                    try {
                        ((ListingActivity) context).onItemDelete(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (sequence[i].equals(sequence[2])) {
                    try {
                        ((ListingActivity) context).askPermission(array.getJSONObject(position), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        alertDialog.show();

    }

    /**
     * Inner class, so it reads the adapter's type, context and array directly.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title;
        ImageView img_pinned, img_more;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
            img_pinned = itemView.findViewById(R.id.img_pinned);
            // The pin icon is always shown here, unlike in the search list, which hides it.
            img_pinned.setVisibility(View.VISIBLE);
            img_more = itemView.findViewById(R.id.img_more);

            // The title icon is set once when the holder is created, since every row of this
            // adapter shares one category.
            if (type == CategoryType.BankDetails) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_detail_dark, 0, 0, 0);
            } else if (type == CategoryType.Cards) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cards_dark, 0, 0, 0);
            } else if (type == CategoryType.PasswordManager) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password_manager_dark, 0, 0, 0);
            } else if (type == CategoryType.SecretNotes) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.secret_notes_dark, 0, 0, 0);
            } else if (type == CategoryType.Document) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doc_dark, 0, 0, 0);
            } else if (type == CategoryType.BusinessCard) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
            } else if (type == CategoryType.FileManager) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
            } else if (type == CategoryType.RecordingManager) {
                txt_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.business_card_dark, 0, 0, 0);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((ListingActivity) context).onItemClick(array.getJSONObject(getAdapterPosition()), type, Mode.VIEW);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    showOptionMenu(getAdapterPosition());
                    return true;
                }
            });
        }

    }
}
