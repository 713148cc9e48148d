/*
 * Shows purchase plans with a single selected index. Binding only reads selectedPos, and a tap
 * does not change it: the tapped position goes to the listener, and the selection moves only when
 * setSelectedPos is called. That call rebinds every row, so the old row's radio button clears and
 * the new one's checks.
 */
package com.ralsavan.dailyworkout.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.R;
import com.ralsavan.dailyworkout.model.ModelGetOnlineData;

import java.util.List;

/**
 * One row per plan (title, sub title); the selected row's radio button is checked. A tap is handed
 * to the listener, which decides the selection.
 */
public class IAPItemAdapter extends RecyclerView.Adapter<IAPItemAdapter.ViewHolder> {

    List<ModelGetOnlineData.Plan> planList;
    Activity activity;
    /**
     * Starts at 0, so the first plan shows checked before any call to setSelectedPos; an index
     * outside the list checks no row.
     */
    int selectedPos = 0;
    clickInterface listener;

    public interface clickInterface {
        /**
         * Receives the tapped row's adapter position.
         */
        void clickInterface(int pos);
    }

    public IAPItemAdapter(List<ModelGetOnlineData.Plan> planList, Activity activity) {
        this.planList = planList;
        this.activity = activity;
    }

    public void setListener(clickInterface listener) {
        this.listener = listener;
    }

    public void setSelectedPos(int pos) {
        selectedPos = pos;
        // A full rebind is needed because two rows change; moving from 0 to 2 unchecks row 0 and
        // checks row 2.
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_iap, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ModelGetOnlineData.Plan plan = planList.get(position);
        holder.tvTitle.setText(plan.title);
        holder.tvSubTitle.setText(plan.subTitle);
        // Set both ways on every bind, because a recycled holder may still show the check of
        // another row.
        holder.rbSelected.setChecked(position == selectedPos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.clickInterface(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvSubTitle;
        RadioButton rbSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
            rbSelected = itemView.findViewById(R.id.rbSelected);
        }
    }
}
