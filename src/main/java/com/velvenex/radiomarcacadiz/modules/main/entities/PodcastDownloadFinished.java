package com.velvenex.radiomarcacadiz.modules.main.entities;

/**
 * Solamente contiene la URL del podcast descargado.
 */

public class PodcastDownloadFinished {
    /**
     * Holds the URL of the podcast whose download has finished.
     */
    private String url;

    public PodcastDownloadFinished(String url){
        this.url = url;
    }

    public String getDownloadedURL(){
        return url;
    }
}
