/*
 * Holds the views of one podcast row. They are looked up by id once, when the holder is created,
 * so the podcast adapters can fill the title, date, download icon, row container and clock on
 * every bind without searching again.
 */
package com.velvenex.radiomarcacadiz.modules.main.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcacadiz.R;

public class PodcastViewHolder extends RecyclerView.ViewHolder {
    TextView podcastTitle,
            podcastDate;

    IconTextView dl;

    View item, clock;

    public PodcastViewHolder(View itemView) {
        super(itemView);
        podcastTitle = itemView.findViewById(R.id.nameText);
        podcastDate = itemView.findViewById(R.id.fechaText);
        dl = itemView.findViewById(R.id.downloadImage);
        item = itemView.findViewById(R.id.slidingRightListitemContainer);
        clock = itemView.findViewById(R.id.timeImage);
    }
}
