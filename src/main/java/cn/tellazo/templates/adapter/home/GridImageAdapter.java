/*
 * Shows picked media in a RecyclerView, followed by one trailing add cell while the list holds
 * fewer than selectMax items. Positions below list.size() bind an image whose delete button
 * removes the item from the shared list and notifies the adapter. The position equal to
 * list.size() binds the add cell, which calls the listener. setList and setSelectMax do not
 * notify, so the grid changes only after the caller refreshes the adapter.
 */
package cn.tellazo.templates.adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tellazo.templates.R;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked images, each with a delete button, followed by an add cell while fewer than
 * selectMax are shown. The add cell calls back onAddPicClick.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private final Context context;
    private final onAddPicClickListener onAddPicClickListener;
    /**
     * Starts empty, so before setList is called the grid shows only the add cell.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * The default cap is 9, so with 9 items the add cell disappears.
     */
    private int selectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        this.context = context;
        this.onAddPicClickListener = onAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * The list is kept, not copied: a delete removes the item from the caller's list too.
     */
    public void setList(List<LocalMedia> list) {
        // This does not notify the adapter; the caller refreshes it after swapping the list.
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // Example: with selectMax 9 and 3 items there are 4 cells, 3 images and the add cell; with
        // 9 items there are 9 cells and no add cell. A list longer than selectMax still shows
        // every item.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItemCount adds a cell only while list.size() < selectMax, so the add cell can only be
        // the one right after the last item.
        boolean add = position == list.size();
        holder.tvAdd.setVisibility(add ? View.VISIBLE : View.GONE);
        holder.tvDelete.setVisibility(add ? View.GONE : View.VISIBLE);
        holder.ivImage.setVisibility(add ? View.GONE : View.VISIBLE);
        if (add) {
            holder.tvAdd.setOnClickListener(v -> onAddPicClickListener.onAddPicClick());
            return;
        }
        Glide.with(context).load(list.get(position).getPath()).into(holder.ivImage);
        holder.tvDelete.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, because earlier
            // deletes shift rows without rebinding this holder. The checks ignore clicks on a
            // holder that has left the adapter or sits past the end.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyItemRemoved(index);
                // Example: with 5 items, deleting index 2 leaves 4, and the range starts at 2 with
                // count 3. That covers positions 2 to 4, which are two images and the add cell.
                notifyItemRangeChanged(index, list.size() + 1 - index);
            }
        });
    }

    /**
     * The add cell's only callback; the caller decides how more media is picked.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvAdd;
        final TextView tvDelete;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_grid_image);
            tvAdd = view.findViewById(R.id.tv_grid_add);
            tvDelete = view.findViewById(R.id.tv_grid_delete);
        }
    }
}
