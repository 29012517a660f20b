/*
 * Holds one event row's views so a recycled row needn't look them up again.
 */
package com.velvenex.radiomarcacadiz.modules.events;

import android.view.View;
import android.widget.TextView;

class EventsViewHolder {
    public TextView evTitle;
    public TextView evDescr;
    public TextView evDate;
    public View evContainer;
}
