/*
 * Builds the rows of a ListView-based side menu, each showing an icon glyph and a title taken from
 * two parallel string arrays at the same position. A row is inflated only once and then reused
 * through a ViewHolder kept in its tag. Every row is forced to the fixed height computed in the
 * constructor. A tap on a row reports its position to the SlidingLeftAdapterListener, which must
 * also be a Context because it is used to read resources and inflate layouts.
 */
package com.velvenex.radiomarcacadiz.modules.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.modules.main.adapters.interfaces.SlidingLeftAdapterListener;

/**
 * Left menu list; titles and icons are read by the same position, so icons needs at least as many
 * entries as titles.
 */
public class SlidingLeftListAdapter extends BaseAdapter implements View.OnClickListener {

    private String[] icons, titles;
    private int rowHeight;
    public SlidingLeftAdapterListener slidingLeftAdapterListener;

    private static class ViewHolder {
        IconTextView iconTextView;
        TextView titleTextView;
    }

    public SlidingLeftListAdapter(SlidingLeftAdapterListener slidingLeftAdapterListener, String[] titles, String[] icons, int rowHeight) {

        this.titles = titles;
        this.icons = icons;
        // The given height is split into six rows, minus a one-unit separator
        this.rowHeight = rowHeight / 6 - ((Context) slidingLeftAdapterListener).getResources().getDimensionPixelOffset(R.dimen.one);
        this.slidingLeftAdapterListener = slidingLeftAdapterListener;

    }

    @Override
    public int getCount() {
        // The row count follows titles alone; extra icon entries are never shown.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position, so no per-row data object exists.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from((Context) slidingLeftAdapterListener).inflate(R.layout.listitem_sliding_left, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iconTextView = convertView.findViewById(R.id.list_item_iconify_icon);
            viewHolder.titleTextView = convertView.findViewById(R.id.list_item_title_textview);
            convertView.setTag(viewHolder);
        } else {
            // view already defined, retrieve view holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.iconTextView.setText(icons[position]);
        viewHolder.titleTextView.setText(titles[position]);

        // This cast works because the row was inflated against the ListView parent, which gives it
        // AbsListView.LayoutParams; the height is overwritten on every bind.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        params.height = rowHeight;
        convertView.setLayoutParams(params);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingLeftAdapterListener != null)
                    slidingLeftAdapterListener.slidingLeftListViewRowPressed(position);
            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }
}
