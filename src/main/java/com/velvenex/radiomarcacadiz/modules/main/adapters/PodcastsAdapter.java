/*
 * Displays its own copy of a Podcast list as rows showing name and date. Taps on a row or its
 * button are passed to a PodcastSelectionListener with the flag true and the row's position. The
 * button shows the delete icon, and every row is drawn at full opacity. The listener must be a
 * MainPresenter, because the constructor uses its mainView as the Context for loading icon
 * strings.
 */
package com.velvenex.radiomarcacadiz.modules.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.modules.main.MainPresenter;
import com.velvenex.radiomarcacadiz.modules.main.adapters.interfaces.PodcastSelectionListener;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;

import java.util.ArrayList;
import java.util.List;

public class PodcastsAdapter extends RecyclerView.Adapter<PodcastViewHolder> {

    private List<Podcast> podcasts;
    private Context context;

    private PodcastSelectionListener podcastSelectionListener;

    //Constructor
    public PodcastsAdapter(PodcastSelectionListener podcastSelectionListener, List<Podcast> podcasts) {
        this.podcastSelectionListener = podcastSelectionListener;
        this.podcasts = new ArrayList<>(podcasts);
        // Throws ClassCastException if the listener is not a MainPresenter or if its mainView is
        // not a Context.
        context = (Context) ((MainPresenter) podcastSelectionListener).mainView;
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_podcasts, parent, false);
        return new PodcastViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final PodcastViewHolder holder, int position) {

        // A position beyond the list leaves the row unchanged instead of failing on get.
        if (position < getItemCount()) {
            holder.podcastTitle.setText(podcasts.get(position).getName());
            holder.podcastDate.setText(podcasts.get(position).getFechaText());
            holder.dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it stays correct if rows have
                    // moved since binding; it can be -1 if the row has already been removed.
                    if (podcastSelectionListener != null)
                        podcastSelectionListener.podcastDownloadSelected(true, holder.getAdapterPosition());
                }
            });
            holder.dl.setText(context.getString(R.string.iconify_ii_delete));

            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (podcastSelectionListener != null)
                        podcastSelectionListener.podcastSelected(true, holder.getAdapterPosition());
                }
            });
            holder.podcastTitle.setAlpha(1f);
            holder.podcastDate.setAlpha(1f);
            holder.dl.setAlpha(1f);
            // The clock shows only when the date text is non-empty; a null or empty date hides it
            // with GONE, so it takes no space.
            holder.clock.setVisibility(podcasts.get(position).getFechaText() != null && podcasts.get(position).getFechaText().length() > 0 ? View.VISIBLE : View.GONE);

        }


    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }
}
