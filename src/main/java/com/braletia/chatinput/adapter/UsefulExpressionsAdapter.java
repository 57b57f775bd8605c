/*
 * A RecyclerView adapter that shows each string of the list, which is held as given, in a tv_item
 * text view. The same View.OnClickListener is attached to every tv_item, so the handler tells
 * entries apart only by the view it receives.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;

import java.util.List;

/**
 * The horizontal row of useful expressions; the click listener gets the tapped tv_item.
 */
public class UsefulExpressionsAdapter extends RecyclerView.Adapter<UsefulExpressionsAdapter.Holder> {
    private final List<String> expressions;
    private final Context context;
    private View.OnClickListener onItemClickListener;

    public UsefulExpressionsAdapter(List<String> expressions, Context context) {
        this.expressions = expressions;
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives no cells.
        return expressions == null ? 0 : expressions.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_useful_expressions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView item = holder.itemView.findViewById(R.id.tv_item);
        item.setText(expressions.get(position));
        // The listener is attached at bind time, so setOnItemClickListener reaches only cells
        // bound after the call.
        item.setOnClickListener(onItemClickListener);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
