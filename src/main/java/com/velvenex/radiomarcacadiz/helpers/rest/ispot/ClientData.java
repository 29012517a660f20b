/*
 * Gson target for the getdataclient response. Field names match the JSON keys, so renaming one
 * breaks parsing. isOK checks the status, and the getters expose the streaming URL, RSS URL,
 * analytics ID, slogan and attribute list.
 */
package com.velvenex.radiomarcacadiz.helpers.rest.ispot;

import com.velvenex.radiomarcacadiz.modules.main.entities.Attribute;

import java.util.ArrayList;
import java.util.List;

public class ClientData {
    @Deprecated
    String android_last_version;
    @Deprecated
    String android_improvements;
    @Deprecated
    String android_minimum_os;

    String status;
    String id_analytics;
    String slogan;
    String url_rss;
    String url_streaming;

    ArrayList<Attribute> attributes;

    public boolean isOK() {
        // "OK", "Ok" and "ok" all pass; a null status or any other text fails.
        return status != null && status.toLowerCase().equals("ok");
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public String getStreamingURL() {
        return url_streaming;
    }

    public String getAnalyticsID() {
        return id_analytics;
    }

    public String getRSSURL() {
        return url_rss;
    }

    public String getRadioSlogan() {
        return slogan;
    }
}
