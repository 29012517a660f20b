package com.velvenex.radiomarcacadiz.modules.events;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An event from wp.getEventos; the date is kept as the text the server sent, in the
 * formato_fecha_evento pattern.
 */
public class EventItem {
    private String id;
    private String title;
    private String dateText;
    private String content;

    /**
     * The date text is stored as it arrives; it is parsed only in getDate.
     */
    public EventItem(String id, String title, String dateText, String content) {
        this.id = id;
        this.title = title;
        this.dateText = dateText;
        this.content = content;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * The text shown on the event's row.
     */
    public String getDateText() {
        return dateText;
    }

    /**
     * Reads the date text with formato_fecha_evento; a text that does not parse counts as now.
     */
    public Date getDate() {
        // The pattern comes from resources and is read in the device's default locale, so any
        // month or day names must be in that language. This also needs RadioApplication to have
        // been created.
        SimpleDateFormat sdf = new SimpleDateFormat(RadioApplication.getInstance().getString(R.string.formato_fecha_evento), Locale.getDefault());
        try {
            return sdf.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
            // A date that does not parse is read as now.
            return new Date();
        }
    }
}
