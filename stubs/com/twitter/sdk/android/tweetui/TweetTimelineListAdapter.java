/*
 * Stand-in for Twitter Kit's TweetTimelineListAdapter (tweet-ui), which no registry serves: a list
 * adapter that loads a timeline once and shows each tweet's text in a row.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> texts = new ArrayList<>();

    /**
     * Loads once when built; Twitter Kit's adapter also pages and refreshes, and here a failed
     * load is only logged.
     */
    TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        timeline.load(new Callback<List<JsonObject>>() {
            @Override
            public void success(Result<List<JsonObject>> result) {
                texts.clear();
                if (result.data != null) {
                    for (JsonObject tweet : result.data) {
                        JsonElement text = tweet.get("text");
                        texts.add(text == null || text.isJsonNull() ? "" : text.getAsString());
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void failure(TwitterException exception) {
                Log.w("TweetTimelineListAdapter", "timeline not loaded: " + exception.getMessage());
            }
        });
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public String getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, whereas Twitter Kit's adapter returns each tweet's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows show only the tweet text, not Twitter Kit's full tweet views.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(texts.get(position));
        return row;
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
