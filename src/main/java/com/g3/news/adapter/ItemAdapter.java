/*
 * Generic RecyclerView adapter base. getItemViewType gives TYPE_FOOTER_EMPTY for an empty list,
 * TYPE_FOOTER_LOADING at the position equal to the list size, and TYPE_ITEM otherwise.
 * getItemCount adds that loading row when hasMore is set. createItemViewHolder inflates a layout
 * per view type, optionally inside a header layout, and onBindViewHolder calls the subclass's
 * bindItem and attaches the item click listener. The list mutators change items without notifying
 * RecyclerView, so callers must issue the notify calls.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g3.news.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item view types also index layoutIds, so TYPE_ITEM 0 inflates layoutIds[0]. The two footer
     * types are never used as indexes.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER_EMPTY = 101;
    public static final int TYPE_FOOTER_LOADING = 102;
    protected Activity activity;

    protected int[] layoutIds;
    protected List<T> items;
    protected View footerView;
    private OnItemClickListener listener;

    private boolean hasMore = false;

    /**
     * -1 means no header. When a header is set, only view types below headerLimit (default 99) are
     * wrapped in it.
     */
    protected int headerLayoutId;
    protected int headerLimit;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T nh, List<T> news);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemAdapter(Activity activity, List<T> items, int[] layoutIds, int headerLayoutId, int headerLimit) {
        this.activity = activity;
        this.layoutIds = layoutIds;
        this.items = items;
        this.headerLayoutId = headerLayoutId;
        this.headerLimit = headerLimit;
    }

    public ItemAdapter(Activity activity, List<T> items, int[] layoutIds) {
        this(activity, items, layoutIds, -1, 99);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent,
                                                          int viewType) {
        ItemViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case TYPE_FOOTER_LOADING:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
                holder = new ItemViewHolder(itemView);
                break;
            case TYPE_FOOTER_EMPTY:
                // Reuses the single footerView. In this base class it is reached only when
                // footerView is set, because getItemCount returns 0 for an empty list without one.
                holder = new ItemViewHolder(footerView);
                break;
            default:
                // Example: with a header layout and view type 0 (below 99), layoutIds[0] is
                // inflated and inserted at child index 0 of the header's root, ahead of its own
                // children. That root must be a ViewGroup.
                if (headerLayoutId > -1 && viewType < headerLimit) {
                    ViewGroup localItemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(headerLayoutId, parent, false);
                    itemView = LayoutInflater.from(parent.getContext()).inflate(layoutIds[viewType], localItemView, false);
                    localItemView.addView(itemView, 0);
                    holder = new ItemViewHolder(localItemView);
                } else {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(layoutIds[viewType], parent, false);
                    holder = new ItemViewHolder(itemView);
                }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder wholder, int position) {
        // Uses getAdapterPosition rather than the position argument. This value is captured both
        // for bindItem and for the click listener.
        final int itemPos = wholder.getAdapterPosition();
        int type = getItemViewType(itemPos);
        if (type != TYPE_FOOTER_LOADING && type != TYPE_FOOTER_EMPTY) {
            final ItemViewHolder holder = (ItemViewHolder) wholder;
            bindItem(holder, items.get(itemPos), itemPos);
            // view type 21 gets no item click listener
            if (type != 21) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the position captured at bind time, which can be stale after
                            // inserts or removals that were not followed by a rebind.
                            listener.onItemClick(itemPos, items.get(itemPos), items);
                        }
                    }
                });
            }
        }
    }

    protected abstract void bindItem(final ItemViewHolder holder, T item, int position);

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void setAutoLoad(boolean autoLoad) {

    }

    public boolean isEmpty() {
        // Reads the type at position 0, which is TYPE_FOOTER_EMPTY only when items is empty.
        return getItemViewType(0) == TYPE_FOOTER_EMPTY;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private SparseArray<View> views;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.views = new SparseArray();
        }

        /**
         * Caches each lookup by id. A null result is stored as null and searched again next time.
         * The unchecked cast fails at the caller if the view has a different type.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

        public ItemViewHolder setText2(int id, CharSequence text) {
            TextView tv = findView(id);
            tv.setText(text);
            return this;
        }

        public View getItemView() {
            return itemView;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items.size() > 0) {
            // hasMore adds the loading row at index items.size(), so 5 items give 6 rows. For an
            // empty list hasMore is ignored.
            count = (hasMore) ? items.size() + 1 : items.size();
        } else {
            count = footerView == null ? 0 : 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM;
        if (items.size() == 0) {
            viewType = TYPE_FOOTER_EMPTY;
        } else if (items.size() == position) {
            viewType = TYPE_FOOTER_LOADING;
        }
        return viewType;
    }

    public void replaceItems(List<T> newItems) {
        if (items != null) {
            // The old list object is cleared in place, so a list shared with the caller is emptied
            // too. If newItems is null, the adapter keeps that empty list.
            items.clear();
        }
        if (newItems != null) {
            items = newItems;
        }
    }

    public void appendItems(List<T> newItems) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /**
     * Keeps the same list object. For example, current [c, d] with oldItems [a, b] becomes [a, b,
     * c, d] by copying the current items aside first.
     */
    public void prependItems(List<T> oldItems) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        if (oldItems != null) {
            List<T> tmp = new ArrayList();
            tmp.addAll(items);
            items.clear();
            items.addAll(oldItems);
            items.addAll(tmp);
        }
    }

    public void insertItem(int position, T item) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        // Follows List.add: a position above the current size throws IndexOutOfBoundsException.
        items.add(position, item);
    }

    public void removeItem(int position) {
        // When there is no list, an empty one is created and nothing is removed.
        if (items == null) {
            items = new ArrayList<T>();
        } else {
            items.remove(position);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public ArrayList<T> getItems() {
        // The cast requires items to be an ArrayList; any other List type throws
        // ClassCastException here.
        return (ArrayList<T>) items;
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    public void hideFooter() {
        // Only flips hasMore. The caller must notify the adapter for the loading row to disappear
        // or appear.
        hasMore = false;
    }

    public void showFooter() {
        hasMore = true;
    }

}
