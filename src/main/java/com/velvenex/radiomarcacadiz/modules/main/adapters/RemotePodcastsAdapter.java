/*
 * Shows Podcast rows in a list that can grow one item at a time: insert appends a single podcast
 * and animates only that row, and clear removes every row. Taps are passed to the listener with
 * the flag false and the row's current position, and the button shows the download icon. Rows for
 * podcasts that are already downloaded are dimmed to 0.4 opacity. The listener must be a
 * MainPresenter whose mainView is a Context.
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

public class RemotePodcastsAdapter extends RecyclerView.Adapter<PodcastViewHolder> {

    private List<Podcast> podcasts;
    private Context context;

    private PodcastSelectionListener podcastSelectionListener;

    //Constructor
    public RemotePodcastsAdapter(PodcastSelectionListener podcastSelectionListener, List<Podcast> podcasts) {
        this.podcastSelectionListener = podcastSelectionListener;
        this.podcasts = new ArrayList<>(podcasts);
        context = (Context) ((MainPresenter) podcastSelectionListener).mainView;
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public void onBindViewHolder(final PodcastViewHolder holder, int position) {

        if (position < getItemCount()) {
            holder.podcastTitle.setText(podcasts.get(position).getName());
            holder.podcastDate.setText(podcasts.get(position).getFechaText());
            holder.dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag false marks the tap as coming from this list; the position is read
                    // at tap time and is -1 if the row is gone.
                    if (podcastSelectionListener != null)
                        podcastSelectionListener.podcastDownloadSelected(false, holder.getAdapterPosition());
                }
            });
            holder.dl.setText(context.getString(R.string.iconify_ii_download));
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (podcastSelectionListener != null)
                        podcastSelectionListener.podcastSelected(false, holder.getAdapterPosition());
                }
            });
            // Already downloaded podcasts are shown dimmed
            if (podcasts.get(position).isDownloaded()) {
                holder.podcastTitle.setAlpha(0.4f);
                holder.podcastDate.setAlpha(0.4f);
                holder.dl.setAlpha(0.4f);
            } else {
                holder.podcastTitle.setAlpha(1f);
                holder.podcastDate.setAlpha(1f);
                holder.dl.setAlpha(1f);
            }
            // The clock is hidden with GONE whenever the date text is null or empty.
            holder.clock.setVisibility(podcasts.get(position).getFechaText() != null && podcasts.get(position).getFechaText().length() > 0 ? View.VISIBLE : View.GONE);
        }


    }

    @Override
    public PodcastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_podcasts, parent, false);
        return new PodcastViewHolder(itemView);
    }


    /**
     * Every position disappears at once, so the whole data set is reported as changed.
     */
    public void clear() {
        podcasts.clear();
        notifyDataSetChanged();
    }

    public void insert(Podcast p) {
        if (podcasts == null) podcasts = new ArrayList<>();
        podcasts.add(p);
        // The new item is appended, so its index is size - 1; with 4 rows already present it lands
        // at index 4, and only that row is animated in.
        notifyItemInserted(podcasts.size() - 1);
    }
}
