/*
 * Lists document files as type icons in a RecyclerView, with an optional leading header cell that
 * starts FileManagerActivity's permission request. While the header is on, each list index is the
 * adapter position minus one for binding, getModel and removal, and the remove button is shown.
 * Binding picks an icon drawable from the file extension and sets a click that opens the file
 * through BaseActivity.openFile, or shows a toast when the file no longer exists.
 */
package com.fenvotix.personalassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvotix.personalassistant.MyApplication;
import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.activity.BaseActivity;
import com.fenvotix.personalassistant.activity.FileManagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter {
    private final int HEADER = 1;
    private final int ITEM = 2;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<File> list;
    /**
     * The header is on by default; setHeaderView does not notify, so rows follow a change only
     * after setDataChange or a notify call.
     */
    private boolean isHeaderView = true;
    boolean isChecked = false;

    public FileAdapter(Context context, ArrayList<File> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list by reference and redraws every row.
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
                // The header sits at position 0, so each file is one index behind its adapter
                // position.
                file = list.get(position - 1);
            } else {
                file = list.get(position);
            }

            // The remove button's visibility is set again on every bind, so a recycled holder
            // follows the current header flag.
            if (isHeaderView) {
                ((ViewHolder) holder).img_cancel.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).img_cancel.setVisibility(View.GONE);
            }

            String filePath = file.getAbsolutePath();
            // Takes the text after the last dot; with no dot, lastIndexOf returns -1 and the whole
            // path is kept, which matches no case and falls through to the generic icon.
            String extension = filePath.substring(filePath.lastIndexOf(".") + 1);

            // Pick a type icon from the file extension
            if (extension.equalsIgnoreCase("pdf")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.file_pdf, ((ViewHolder) holder).imageView, MyApplication.options);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.file_doc, ((ViewHolder) holder).imageView, MyApplication.options);
            } else if (extension.equalsIgnoreCase("XLSX")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.file_xlsx, ((ViewHolder) holder).imageView, MyApplication.options);
            } else if (extension.equalsIgnoreCase("PPTX")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.file_pptx, ((ViewHolder) holder).imageView, MyApplication.options);
            } else if (extension.equalsIgnoreCase("TXT")) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.file_txt, ((ViewHolder) holder).imageView, MyApplication.options);
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.file_other, ((ViewHolder) holder).imageView, MyApplication.options);
            }

            // A final copy lets the click listener capture the file bound to this row; this
            // listener replaces the empty one set when the holder was created.
            final File file1 = file;
            ((ViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Existence is checked at click time, because the file may be gone since
                        // binding; the context must be a BaseActivity, and an IOException from
                        // openFile is only printed.
                        if (file1.exists()) {
                            ((BaseActivity) context).openFile(file1.getAbsolutePath());
                        } else {
                            TastyToast.makeText(context, "File does not exists.", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While the header is on, position 0 is the header even for an empty list.
        return isHeaderView && list.size() >= 0 && position == 0 ? HEADER : ITEM;
    }

    @Override
    public int getItemCount() {
        if (isHeaderView) {
            // Adds the header row above the files.
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public File getModel(int position) {
        if (isHeaderView) {
            return list.get(position - 1);
        } else {
            return list.get(position);
        }
    }

    public void setChecked() {
        isChecked = true;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, img_cancel;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            img_cancel = itemView.findViewById(R.id.img_cancel);
            if (!isHeaderView) {
                img_cancel.setVisibility(View.GONE);
            } else {
                img_cancel.setVisibility(View.VISIBLE);
            }


            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes list index adapter position minus one, matching the header offset;
                    // the owner's list is changed directly.
                    list.remove((getAdapterPosition() - 1));
                    notifyDataSetChanged();
                }
            });

            // onBindViewHolder replaces this listener on every bind.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    class Header extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Header(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            // The context must be a FileManagerActivity; a tap on the header cell only calls its
            // askPermission.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FileManagerActivity) context).askPermission();
                }
            });

        }
    }
}
