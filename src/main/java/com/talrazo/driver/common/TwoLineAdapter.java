/*
 * The plain list adapter of the driver screens: each row is the platform's two-line item, filled
 * by the screen's binder; a tap on a row goes to the listener, when there is one.
 */
package com.talrazo.driver.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen supplies two lambdas: the Binder fills a row's two texts from an item, and an optional
 * Listener receives row taps.
 */
public class TwoLineAdapter<T> extends RecyclerView.Adapter<TwoLineAdapter.Holder> {

    public interface Binder<T> {
        void bind(T item, TextView text1, TextView text2);
    }

    public interface Listener<T> {
        void onClick(T item);
    }

    /**
     * The adapter keeps its own list. setItems copies the given entries into it, so later changes
     * to the caller's list appear only after setItems is called again.
     */
    private final List<T> items = new ArrayList<>();
    private final Binder<T> binder;
    private final Listener<T> listener;

    public TwoLineAdapter(Binder<T> binder, Listener<T> listener) {
        this.binder = binder;
        this.listener = listener;
    }

    public void setItems(List<T> list) {
        items.clear();
        // A null list leaves the adapter empty, giving zero rows.
        if (list != null) items.addAll(list);
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates the platform's two-line item. Holder looks up its text1 and text2
        // once, and every later bind reuses them.
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        binder.bind(item, holder.text1, holder.text2);
        // Holders are recycled, so the click handler is replaced on each bind. Setting null when
        // there is no listener keeps a reused row from firing for an item it showed earlier. The
        // lambda captures this position's item.
        holder.itemView.setOnClickListener(listener == null ? null : v -> listener.onClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text1;
        final TextView text2;

        Holder(View view) {
            super(view);
            // The views are looked up once per holder, and every later bind reuses them.
            text1 = view.findViewById(android.R.id.text1);
            text2 = view.findViewById(android.R.id.text2);
        }
    }
}
