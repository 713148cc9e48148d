/*
 * Draws a line of size step marks, the first pos of them in the done colour. That colour is parsed
 * once in the constructor from color1 of the entry Utils.getListByPos returns for getPos, so a
 * bind only compares the index with pos. For example, size 5 and pos 2 colour marks 0 and 1 and
 * leave marks 2 to 4 grey.
 */
package com.ralsavan.dailyworkout.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.R;
import com.ralsavan.dailyworkout.Utils;

/**
 * One step mark per exercise. Marks before pos are done and take the card's color (getPos is the
 * card's index for Utils.getListByPos); the others stay grey.
 */
public class AdapterStepProgress extends RecyclerView.Adapter<AdapterStepProgress.ViewHolder> {

    private final int size;
    private final Activity activity;
    private final int pos;
    private final int doneColor;

    public AdapterStepProgress(int size, Activity activity, int pos, int getPos) {
        this.size = size;
        this.activity = activity;
        this.pos = pos;
        // Color.parseColor throws IllegalArgumentException on text it cannot read, so color1 must
        // be a colour string such as #RRGGBB.
        this.doneColor = Color.parseColor(Utils.getListByPos(getPos, activity).color1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_step_progress, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A strict less-than, so pos 0 leaves every mark grey and pos equal to size colours them
        // all.
        holder.view_step.setBackgroundColor(position < pos ? doneColor : Color.LTGRAY);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View view_step;

        ViewHolder(View itemView) {
            super(itemView);
            view_step = itemView.findViewById(R.id.view_step);
        }
    }
}
