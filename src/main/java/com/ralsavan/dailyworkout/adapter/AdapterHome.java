/*
 * Binds a list of ModelMultiListData to home cards and forwards taps through the optional
 * clickInterfaces listener given to setListeners. The list is kept by reference, so the caller's
 * later changes show after a notify. Taps before setListeners do nothing.
 */
package com.ralsavan.dailyworkout.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.R;
import com.ralsavan.dailyworkout.model.ModelMultiListData;

import java.util.List;

/**
 * One card per home category: its title and picture on its gradient. A tap reports the position.
 */
public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ViewHolder> {

    List<ModelMultiListData> homeList;
    /**
     * Used as the inflater context for rows.
     */
    Activity context;
    clickInterfaces listener;

    public interface clickInterfaces {
        void onRecItemClick(int pos, ModelMultiListData modelHomeList);
    }

    public AdapterHome(List<ModelMultiListData> homeList, Activity context) {
        this.homeList = homeList;
        this.context = context;
    }

    public void setListeners(clickInterfaces listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelMultiListData data = homeList.get(position);
        holder.tvTitle.setText(data.title);
        // subImage and btnBgImage are drawable resource ids.
        holder.imgCategory.setImageResource(data.subImage);
        holder.layoutCard.setBackgroundResource(data.btnBgImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, so it reflects moves since
                    // binding. It can be RecyclerView.NO_POSITION (-1) while the item is being
                    // removed. data is the object bound earlier.
                    listener.onRecItemClick(holder.getAdapterPosition(), data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutCard;
        TextView tvTitle;
        ImageView imgCategory;

        ViewHolder(View itemView) {
            super(itemView);
            layoutCard = itemView.findViewById(R.id.layoutCard);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            imgCategory = itemView.findViewById(R.id.imgCategory);
        }
    }
}
