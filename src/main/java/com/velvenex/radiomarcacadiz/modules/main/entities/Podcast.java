package com.velvenex.radiomarcacadiz.modules.main.entities;

/**
 * Podcast data where "/" never survives in the name or raw date, so both are usable in paths.
 */
public class Podcast {
    private String podcastName;
    private String podcastMp3ID;
    private String podcastFecha;
    private String podcastFechaText;
    private boolean local;
    private boolean isDownloaded;

    /**
     * Creates a new podcast with all the relevant data
     * @param podcastMp3ID The identifier of the podcast's MP3 file
     * @param podcastName The name of the podcast.
     * @param podcastFecha The date of said podcast.
     * @param podcastFechaText The date in text format
     * @param isLocal Whether this podcast is a local one.
     */
    public Podcast(String podcastMp3ID, String podcastName, String podcastFecha, String podcastFechaText, boolean isLocal){
        this.podcastMp3ID = podcastMp3ID;
        this.podcastName = podcastName;
        this.podcastFecha = podcastFecha;
        this.podcastFechaText = podcastFechaText;
        local = isLocal;

        // Let's not allow "/" on any of these values:
        if (podcastName != null && podcastName.contains("/")){
            // replaceAll takes a regex, but "/" has no special meaning there, so every slash
            // becomes "-", e.g. "3/4" gives "3-4".
            this.podcastName = this.podcastName.replaceAll("/", "-");
        }

        if (this.podcastFecha != null && this.podcastFecha.contains("/")){
            this.podcastFecha = this.podcastFecha.replaceAll("/", "-");
        }
    }

    /**
     * Sets the date of this podcast as a text.
     * @param fecText The date in text format, accepted as a paramater.
     */
    public void setFecText(String fecText){
        podcastFechaText = fecText;
    }

    /**
     * Retrieves the date of the podcast in text format.
     * @return The date of the podcast in text format.
     */
    public String getFechaText(){
        // Returns "" when no text date is set, and writes the cleaned text back so later calls see
        // it already trimmed.
        String toReturn="";

        if (podcastFechaText != null){
            toReturn = podcastFechaText;

            if (toReturn.contains("hace 1 ")){
                // Everything from "hace 1 " to the end becomes "hace 1 día", e.g. "Lunes hace 1
                // semana" gives "Lunes hace 1 día".
                toReturn = toReturn.replace(toReturn.substring(toReturn.indexOf("hace 1 ")), "hace 1 día");
            }

            // This longer pattern has to run before the " | 1" one, which would otherwise leave a
            // stray " 1" behind.
            if (toReturn.contains("| 1 1")){
                toReturn = toReturn.replace(" | 1 1", " ");
            }

            if (toReturn.contains("| 1")){
                toReturn = toReturn.replace(" | 1", " ");
            }

            podcastFechaText = toReturn;
        }

        return toReturn;
    }

    /**
     * Sets the name of the podcast.
     * @param name The name of the podcast
     */
    public void setName(String name){
        podcastName = name;
    }

    /**
     * Retrieves the name of this podcast, dropping any text from the first "(" on.
     * @return The name of the podcast.
     */
    public String getName(){
        // Cuts only when a "(" comes before a ")", and keeps the cut for good, e.g. "Tertulia
        // (rep)" stays "Tertulia " after the first call.
        String toReturn;

        toReturn = podcastName;

        if (toReturn != null && toReturn.contains("(") && toReturn.contains(")") && toReturn.indexOf("(") < toReturn.indexOf(")")){
            toReturn = toReturn.substring(0, toReturn.indexOf("("));
            podcastName = toReturn;
        }

        return toReturn;
    }

    /**
     * Sets the MP3 ID of this podcast.
     * @param mp3id The ID of the podcast
     */
    public void setMp3ID(String mp3id){
        podcastMp3ID = mp3id;
    }

    /**
     * Returns the ID of this podcast.
     * @return The ID of this podcast.
     */
    public String getID(){
        return podcastMp3ID;
    }

    /**
     * Returns the MP3 file URI. It is the MP3 ID for both local and remote podcasts.
     * @return A {@link String} representating the URI of the MP3 file.
     */
    public String getMP3URL(){
        // Both branches give back the same value, so local and remote podcasts share one URI
        // field.
        if (!local){
            return podcastMp3ID;
        }else{
            return podcastMp3ID;
        }
    }

    /**
     * Sets the raw date of this podcast.
     * @param fecha The date of this podcast.
     */
    public void setFecha(String fecha){
        this.podcastFecha = fecha;
    }

    /**
     * Returns the raw date of this podcast, in a {@link String}.
     * @return A {@link String} with the raw date of this podcast.
     */
    public String getFecha(){
        return podcastFecha;
    }

    /**
     * Sets whether this podcast is downloaded or not.
     * @param isDownloaded Accepts a boolean with the podcast's download status.
     */
    public void setIsDownloaded(boolean isDownloaded){
        this.isDownloaded = isDownloaded;
    }

    /**
     * Returns whether this podcast is downloaded or not.
     * @return true if this podcast is downloaded.
     */
    public boolean isDownloaded(){
        return isDownloaded;
    }
}
