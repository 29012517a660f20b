package com.velvenex.radiomarcacadiz.customviews.endlessrecyclerview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once each time the list is scrolled down near its end, that is when the
 * last visible item is one of the last VISIBLE_THRESHOLD ones. Layout passes (dy 0) never ask, so
 * a short first page does not load the next one by itself. It asks again only after the item count
 * changes (a page arrived or the list was refreshed) or the list was scrolled away from its end.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;

    /**
     * The list's first page counts as page 1, so the first call asks for page 2; a list that
     * shrinks (a refresh) starts again from 1.
     */
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    private boolean loading = false;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (totalItemCount != previousTotalItemCount) {
            // A count that shrinks means the list was refreshed, so paging starts over.
            if (totalItemCount < previousTotalItemCount) currentPage = 1;
            previousTotalItemCount = totalItemCount;
            loading = false;
        }

        // With 20 items, the last visible position must reach 15 before a page is asked for,
        // because 14 + 5 < 20.
        if (totalItemCount == 0 || lastVisibleItemPosition == RecyclerView.NO_POSITION
                || lastVisibleItemPosition + VISIBLE_THRESHOLD < totalItemCount) {
            // Away from the end: the next approach may ask again.
            loading = false;
            return;
        }

        // Only downward scrolls ask. The loading flag blocks repeats until the count changes or
        // the list moves away from its end.
        if (dy > 0 && !loading) {
            loading = true;
            // The counter is raised before the call, so onLoadMore receives the page it should
            // fetch.
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    /**
     * Called on the UI thread with the page to load and the number of items shown now.
     */
    public abstract void onLoadMore(int page, int totalItemsCount);
}
