/*
 * Connects EventsFragment to its inflated layout: the constructor looks up each annotated view by
 * ID, stores it in the fragment's fields, and wires the close and share buttons to the fragment's
 * handlers. unbind reverses this, nulling the fields and removing the listeners.
 */
package com.velvenex.radiomarcacadiz.modules.events;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenex.radiomarcacadiz.R;

public class EventsFragment_ViewBinding implements Unbinder {
    private EventsFragment target;

    private View eventCloseView;
    private View eventShareView;

    public EventsFragment_ViewBinding(final EventsFragment target, View source) {
        this.target = target;

        // The findRequired lookups throw when an ID is missing or has the wrong type, naming the
        // field or method in the message.
        target.eventsListView = Utils.findRequiredViewAsType(source, R.id.eventsFragmentListView, "field 'eventsListView'", ListView.class);
        target.eventTitle = Utils.findRequiredViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
        target.quedan = Utils.findRequiredViewAsType(source, R.id.quedan, "field 'quedan'", TextView.class);
        target.eventContainer = Utils.findRequiredView(source, R.id.eventContainer, "field 'eventContainer'");
        target.listadoContainer = Utils.findRequiredView(source, R.id.listado_container, "field 'listadoContainer'");
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);

        eventCloseView = Utils.findRequiredView(source, R.id.event_close, "method 'eventCloseButtonPressed'");
        // DebouncingOnClickListener ignores a click that comes right after another, so a quick
        // double tap calls the handler once.
        eventCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.eventCloseButtonPressed();
            }
        });

        eventShareView = Utils.findRequiredView(source, R.id.event_share, "method 'eventShareButtonPressed'");
        eventShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.eventShareButtonPressed();
            }
        });
    }

    @Override
    public void unbind() {
        EventsFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.eventsListView = null;
        target.eventTitle = null;
        target.quedan = null;
        target.eventContainer = null;
        target.listadoContainer = null;
        target.webView = null;

        eventCloseView.setOnClickListener(null);
        eventCloseView = null;

        eventShareView.setOnClickListener(null);
        eventShareView = null;
    }
}
