/*
 * Turns a snapshot of the event list into rows showing title, content without its [app:salto]
 * markers, and date, and shades the row at selectedIndex. Rows are recycled through an
 * EventsViewHolder kept as the view's tag, and tapping a row reports its position to the listener.
 */
package com.velvenex.radiomarcacadiz.modules.events;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvenex.radiomarcacadiz.R;

import java.util.ArrayList;
import java.util.List;

public class EventsListAdapter extends BaseAdapter {

    /**
     * Static, so all adapters share it; a constructor given a non-null context replaces it, and a
     * null context keeps the last one.
     */
    private static LayoutInflater inflater = null;

    private int selectedIndex;
    private final List<EventItem> events;
    private EventsAdapterListener eventsAdapterListener;

    public EventsListAdapter(Context ctxt, EventsAdapterListener eventsAdapterListener, List<EventItem> events, int selectedIndex) {
        // Copies the list, so later changes to the caller's list do not reach this adapter.
        this.events = new ArrayList<>(events);
        this.selectedIndex = selectedIndex;
        this.eventsAdapterListener = eventsAdapterListener;
        if (ctxt != null)  inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return events.size();
    }

    public Object getItem(int position) {
        // Returns the position itself rather than the event.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        EventsViewHolder holder;

        if (convertView == null) {
            // A new row is inflated and its subviews are looked up once, then stored as the tag
            // for reuse.
            view = inflater.inflate(R.layout.listitem_event, parent, false);
            holder = new EventsViewHolder();
            holder.evTitle = view.findViewById(R.id.eventsTitle);
            holder.evDescr = view.findViewById(R.id.eventsDescr);
            holder.evDate = view.findViewById(R.id.eventsDate);
            holder.evContainer = view.findViewById(R.id.listitem_container);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EventsViewHolder) view.getTag();
        }

        EventItem event = events.get(position);

        // Empty titles and contents show as empty, so a recycled row keeps no text of the event it
        // showed before.
        if (event.getTitle() != null && event.getTitle().length() > 0) {
            holder.evTitle.setText(event.getTitle());
        } else {
            holder.evTitle.setText("");
        }
        if (event.getContent() != null && event.getContent().length() > 0) {
            // Strips both marker spellings, e.g. "a[app: salto]b" shows as "ab".
            holder.evDescr.setText(event.getContent().replaceAll("\\[app:salto\\]","").replaceAll("\\[app: salto\\]",""));
        } else {
            holder.evDescr.setText("");
        }
        holder.evDate.setText(event.getDateText());

        if (position == selectedIndex) {
            // #33000000 is black at alpha 0x33 of 0xFF, a light shade; other rows are reset to
            // transparent, so a recycled row loses an old highlight.
            holder.evContainer.setBackgroundColor(Color.parseColor("#33000000"));
        } else {
            holder.evContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set again on every bind, so a recycled row reports its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventsAdapterListener != null) {
                    eventsAdapterListener.eventSelected(position);
                }
            }
        });

        return view;
    }
}
