/*
 * Keeps two lists of podcasts in one shared instance: local episodes rebuilt by scanning the app's
 * internal files folder, and remote episodes scraped from HTML listing pages fetched through
 * Retrofit. Downloaded files are named from the episode date with ":" written as "xxxx", then
 * "]]", then the title stripped of characters not allowed in file names. While a download runs,
 * the marker is "[x[", and the file is renamed once it completes. Remote pages arrive through
 * retrieveRemotePodcasts, are parsed with Jsoup and appended, and then each entry's downloaded
 * flag is recomputed by looking for its expected file. downloadRemote and
 * isRemotePodcastDownloaded address remote entries by index, so a page must have been retrieved
 * before they are called.
 */
package com.velvenex.radiomarcacadiz.helpers;

import android.content.Context;
import android.os.AsyncTask;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.helpers.rest.PodcastsEndPointerInterface;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;
import com.velvenex.radiomarcacadiz.modules.main.entities.PodcastDownloadListener;
import com.velvenex.radiomarcacadiz.modules.main.entities.RemotePodcastsRetrieveListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PodcastsHelper {

    //el propio helepr es singleton
    private static PodcastsHelper mInstance;

    /**
     * Lazily creates the single instance. The context is used only on the first call, to scan
     * storage and build the REST service; later calls ignore it.
     */
    public static PodcastsHelper getInstance(Context context){
        if(mInstance==null){
            mInstance = new PodcastsHelper(context);
        }
        return mInstance;
    }

    /**
     * Rebuilt by initLocalPodcasts, which clears and refills this same list object, so a list
     * handed out by getLocalPodcasts stays current after a delete or a finished download.
     */
    private List<Podcast> localPodcasts;
    /**
     * Stays null until the first successful listing response. Later pages are appended, and a
     * page-1 response starts a fresh list.
     */
    private List<Podcast> remotePodcasts;

    /**
     * Building the helper scans storage and also creates the Retrofit service, so service is ready
     * before any remote request.
     */
    private PodcastsHelper(Context context){
        initLocalPodcasts(context);
    }

    /**
     * Runs on creation and again after every deletion or finished download. Each run also builds a
     * new Retrofit service that replaces the previous one.
     */
    private void initLocalPodcasts(Context context){
        //se instancian los recursos para poder descargar archivos remotos del servicio REST
        service = new Retrofit.Builder()
                .baseUrl("https://www.ivoox.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PodcastsEndPointerInterface.class);

        String downloadFolderPath = context.getFilesDir().toString();
        File downloadFolder = new File(downloadFolderPath);
        //si no existe esta carpeta, se crea
        downloadFolder.mkdirs();

        File[] downloadedFiles = downloadFolder.listFiles();

        List<Podcast> ret = new ArrayList<Podcast>();

        // A name without "]]", such as a partial download still marked "[x[", is skipped.
        for(File file : downloadedFiles){
            String filename = file.getName();
            try{
                //formato del nombre: fecha]]nombre (con ":" sustituido por "xxxx" en la fecha)
                if(filename.contains("]]")) {
                    // Splits at the first "]]": for "10xxxx30]]Show" the title is "Show" and the
                    // date is "10:30", which is passed for both date arguments. The absolute path
                    // fills the first slot, which deleteLocalPodcast later reads back through
                    // getMP3URL, and true marks the entry as downloaded.
                    ret.add(new Podcast(file.getAbsolutePath(), filename.substring(filename.indexOf("]]") + 2),filename.substring(0,filename.indexOf("]]")).replace("xxxx",":"),filename.substring(0,filename.indexOf("]]")).replace("xxxx",":"),true));
                }
            }catch(Exception e){
                // A name that fails to parse only drops that file; the rest of the folder is still
                // scanned.
                e.printStackTrace();
            }
        }

        if(localPodcasts==null) {
            localPodcasts = new ArrayList<>();
        }

        if(localPodcasts.size()>0){
            localPodcasts.clear();
        }

        localPodcasts.addAll(ret);
    }

    public List<Podcast> getLocalPodcasts(){
        if(localPodcasts!=null){
            return localPodcasts;
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Deletes the file of the local entry at index; an index past the end returns false and
     * changes nothing. On success the list is rebuilt from disk, so entries after the deleted one
     * move up by one index.
     */
    public boolean deleteLocalPodcast(int index, Context context){
        boolean ret = false;
        if(localPodcasts!=null && localPodcasts.size()>index){
            //se intenta eliminar el archivo del almacenamiento interno
            String downloadedFilePath = localPodcasts.get(index).getMP3URL();
            File fileDownloaded = new File(downloadedFilePath);
            ret = fileDownloaded.delete();
            if(ret){
                //si se elimina, hay que quitarlo de la lista de podcasts locales
                initLocalPodcasts(context);
            }
        }
        return ret;
    }

    /**
     * Returns null until a page has been retrieved. Otherwise it first rechecks every entry
     * against disk, so files deleted in the meantime show as not downloaded.
     */
    public List<Podcast> getRemotePodcasts(){
        if(remotePodcasts != null){
            checkAlreadyDownloaded();
        }
        return remotePodcasts;
    }

    /**
     * Reads the cached flag without touching disk; a missing list or an index past the end gives
     * false.
     */
    public boolean isRemotePodcastDownloaded(int index){
        if(remotePodcasts != null && remotePodcasts.size()>index){
            return remotePodcasts.get(index).isDownloaded();
        }else{
            return false;
        }
    }

    /**
     * The expected file name is built as DownloadPodcastTask writes it and later renames it: ":"
     * in the date becomes "xxxx", and the characters it strips are dropped from the name (a missing
     * name reads "null", as there).
     */
    private void checkAlreadyDownloaded(){
        // Same folder that initLocalPodcasts scans and DownloadPodcastTask writes into, since
        // every context of the app shares one files directory.
        String downloadFolderPath = RadioApplication.getInstance().getFilesDir().toString();

        //se comprueban todos los remotePodcasts para setear si esta descargado o no
        for(Podcast remotePodcast : remotePodcasts){
            String name = String.valueOf(remotePodcast.getName()).replace("\"","").replace("\\","").replace("<","").replace(">","").replace("/","").replace("*","").replace("?","").replace(":","").replace("|","");
            // For date "10:30" and title "A/B?", this looks for "10xxxx30]]AB" in that folder.
            File fileDownloaded = new File(downloadFolderPath+"/"+remotePodcast.getFecha().replace(":", "xxxx")+"]]"+name);
            remotePodcast.setIsDownloaded(fileDownloaded.exists());
        }
    }

    /**
     * Starts the download of the remote entry at position, which must exist. Without connectivity
     * the listener gets KO with the title at once, and no task runs.
     */
    public void downloadRemote(final Context ctx, final int position, final PodcastDownloadListener listener){
        if(RESTHelper.getInstance().checkConnectivity(ctx)) {
            DownloadPodcastTask downloadPodcast = new DownloadPodcastTask(ctx.getFilesDir().toString()) {
                @Override
                protected void onPostExecute(String endFilename) {
                    // A null path means the task failed or got a non-200 reply. On success the
                    // "[x[" marker becomes "]]", so the file becomes visible to the local scan
                    // that follows.
                    if (endFilename != null) {
                        //renombrar el archivo
                        new File(endFilename).renameTo(new File(endFilename.replace("[x[","]]")));
                        //se vuelve a llenar el helper con los podcasts locales para actualizar el adaptador
                        initLocalPodcasts(ctx);
                        // The remote list may have been replaced by a page-1 reload while the
                        // download ran, so the index is checked again. When it no longer fits or
                        // the entry has no title, the listener gets null instead of a name.
                        if(remotePodcasts!=null && remotePodcasts.size()>position && remotePodcasts.get(position)!=null && remotePodcasts.get(position).getName()!=null) {
                            remotePodcasts.get(position).setIsDownloaded(true);
                            // Recomputes every flag from disk, not only the one just set.
                            checkAlreadyDownloaded();
                            listener.downloadFinishedOK(remotePodcasts.get(position).getName());
                        }else{
                            listener.downloadFinishedOK(null);
                        }
                    } else {
                        //error
                        if(remotePodcasts!=null && remotePodcasts.size()>position && remotePodcasts.get(position)!=null && remotePodcasts.get(position).getName()!=null) {
                            listener.downloadFinishedKO(remotePodcasts.get(position).getName());
                        }else{
                            listener.downloadFinishedKO(null);
                        }
                    }
                }

                @Override
                protected void onProgressUpdate(String... progress) {
                    // The task publishes whole percentages as strings, such as "42", which are
                    // parsed back to 42.0 here on the main thread.
                    listener.downloadPercentChanged(position,Float.parseFloat(progress[0]));
                }
            };
            // The thread pool executor lets several downloads run at the same time instead of one
            // after another. The three arguments are URL, date and title, in the order
            // DownloadPodcastTask reads them.
            downloadPodcast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, remotePodcasts.get(position).getMP3URL(), remotePodcasts.get(position).getFecha(), remotePodcasts.get(position).getName());
        }else{
            listener.downloadFinishedKO(remotePodcasts.get(position).getName());
        }
    }

    /*** SOLICITAR LA INFO DE LOS PODCASTS DISPONIBLES AL SERVIDOR -- INI ***/

    //añadir mas podcasts desde remoto
    private PodcastsEndPointerInterface service;
    /**
     * Builds the listing URL for the page by swapping the page key in the base URL.
     */
    public void retrieveRemotePodcasts(final RemotePodcastsRetrieveListener listener, int page){
        // For page 3, the page key inside ConstantsHelper.podcastsURL is replaced by
        // podcastsURLPageKeyWithout followed by "3".
        String completeUrlPodcasts = ConstantsHelper.podcastsURL.replace(ConstantsHelper.podcastsURLPageKey,ConstantsHelper.podcastsURLPageKeyWithout+page);
        getHtmlPodcasts(listener,completeUrlPodcasts,page);
    }

    /**
     * Fetches the given URL asynchronously, and Retrofit delivers the callbacks on the Android
     * main thread. The listener gets only this page's entries with its page number, while
     * remotePodcasts keeps every page loaded so far.
     */
    public void getHtmlPodcasts(final RemotePodcastsRetrieveListener listener, String completeUrl, final int page){
        service.fetch(completeUrl) // set the url
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response!=null && response.body()!=null) {
                            // The reset happens before the body is read, so a page-1 response
                            // whose body then fails to read still leaves the list empty.
                            if(remotePodcasts == null || page==1){
                                remotePodcasts = new ArrayList<>();
                            }
                            List<Podcast> ret = new ArrayList<>();
                            try {
                                // On an IOException the listener gets KO and nothing else.
                                ret = getPodcasts(response.body().string(),new ArrayList<Podcast>());
                            } catch (IOException e) {
                                //error general
                                listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
                                return;
                            }
                            //Lleno el array de podcasts
                            remotePodcasts.addAll(ret);
                            // Flags are refreshed after appending, so entries already on disk are
                            // marked as downloaded before the listener sees them.
                            checkAlreadyDownloaded();
                            listener.remotePodcastsOK(ret,page);
                        }else{
                            // A missing body, which Retrofit gives for non-2xx replies, is
                            // reported as the generic error.
                            try {
                                //error general
                                listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
                            } catch (Exception e) {
                                //error general
                                listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
                            }
                        }
                    }

                    // Network or request failures take the same generic error path.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        //informo del error al listener
                        //error general
                        listener.remotePodcastsKO(RadioApplication.getInstance().getString(R.string.podcasts_default_error));
                    }
                });
    }

    /**
     * Each element whose class attribute contains the episode-module class string yields one
     * Podcast, provided it has a descendant whose class contains "content". Within that
     * descendant, the first element whose class contains "time" gives the date, or "" when there
     * is none. The first element carrying both href and title gives the title and the link. An
     * entry is still added when no such link exists, with a null URL and title.
     */
    private List<Podcast> getPodcasts(String html,List<Podcast> ret){
        Document document = Jsoup.parse(html);

        if (document != null) {
            Elements podcastsElement = null;
            if (document.getElementsByAttributeValueMatching("class", "front modulo-view modulo-type-episodio") != null) {
                podcastsElement = document.getElementsByAttributeValueMatching("class", "front modulo-view modulo-type-episodio");
            }

            if (podcastsElement != null) {
                for (int i = 0; i < podcastsElement.size(); i++) {
                    String url = null;
                    String fecha = null;
                    String name = null;
                    Elements div = podcastsElement.get(i).getElementsByAttributeValueMatching("class", "content");
                    if (div.size() > 0) {
                        try {
                            fecha = div.get(0).getElementsByAttributeValueMatching("class", "time").get(0).text();
                        } catch (Exception e) {
                            //se ignora el error
                            e.printStackTrace();
                            fecha = "";
                        }

                        Elements allElmentsHReff = div.get(0).getAllElements();
                        for (int j = 0; j < allElmentsHReff.size(); j++) {
                            Element elementHref = allElmentsHReff.get(j);
                            if (elementHref.hasAttr("href") && elementHref.hasAttr("title")) {
                                name = elementHref.attr("title");
                                url = elementHref.attr("href");
                                // The episode page link is rewritten into the audio link, so
                                // ".../show_rf_123_1.html" becomes ".../show_mf_123_1.mp3".
                                url = url.replaceAll("_rf_", "_mf_");
                                url = url.replaceAll(".html", ".mp3");
                                break;
                            }
                        }

                        // Remote entries start as not downloaded; checkAlreadyDownloaded sets the
                        // real flag after the page is appended.
                        ret.add(new Podcast(url, name, fecha, fecha, false));
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Fetches the page given as the first argument with a plain HttpURLConnection on a background
     * thread, and parses it by the same rules as getPodcasts. It returns null on any exception or
     * on a status other than 200.
     */
    private class PodcastsDownloader extends AsyncTask<String,Void, List<Podcast>> {

        private List<Podcast> podcasts;

        PodcastsDownloader(){ super(); }

        @Override
        protected List<Podcast> doInBackground(String... strings) {
            //strings[0] = url del podcast

            String html = null;

            // We'll store the result here
            StringBuilder result = new StringBuilder();

            try {
                // Create a URL for the desired page
                URL url = new URL(strings[0]);

                // Read all the text returned by the server
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                int responseCode = urlConnection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK) {

                    // readLine drops line breaks, so the collected HTML is all the lines joined
                    // together.
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String str;
                    // Read each line of "in" until done, adding each to "result"
                    while ((str = in.readLine()) != null) {
                        result.append(str);
                    }
                    in.close();
                    html = result.toString();
                }else{
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // The list belongs to the task instance, so it is created on its first run only.
            if (podcasts == null){
                podcasts = new ArrayList<>();
            }

            Document document = Jsoup.parse(html);

            if (document != null){
                Elements podcastsElement = null;
                if (document.getElementsByAttributeValueMatching("class","front modulo-view modulo-type-episodio") != null){
                    podcastsElement = document.getElementsByAttributeValueMatching("class","front modulo-view modulo-type-episodio");
                }

                if(podcastsElement!=null) {
                    for (int i = 0; i < podcastsElement.size(); i++) {
                        String url = null;
                        String fecha = null;
                        String name = null;
                        Elements div = podcastsElement.get(i).getElementsByAttributeValueMatching("class", "content");
                        if (div.size() > 0) {

                            try{
                                fecha = div.get(0).getElementsByAttributeValueMatching("class", "time").get(0).text();
                            }catch (Exception e){
                                //se ignora el error
                                e.printStackTrace();
                                fecha = "";
                            }

                            Elements allElmentsHReff = div.get(0).getAllElements();
                            for (int j = 0; j < allElmentsHReff.size(); j++) {
                                Element elementHref = allElmentsHReff.get(j);
                                if (elementHref.hasAttr("href") && elementHref.hasAttr("title")){
                                    name = elementHref.attr("title");
                                    url = elementHref.attr("href");
                                    url = url.replaceAll("_rf_","_mf_");
                                    url = url.replaceAll(".html",".mp3");
                                    break;
                                }
                            }

                            podcasts.add(new Podcast(url, name, fecha,fecha,false));
                        }
                    }
                }
            }

            return podcasts;
        }

        @Override
        public void onPostExecute(List<Podcast> data){
        }
    }
    /*** SOLICITAR LA INFO DE LOS PODCASTS DISPONIBLES AL SERVIDOR -- FIN ***/

    /*** DESCARGA LOS PODCASTS -- INI ***/
    class DownloadPodcastTask extends AsyncTask<String, String, String> {

        /**
         * Folder the audio file is written into. The three execute arguments are URL, date and
         * title.
         */
        private String outputPath;

        DownloadPodcastTask(String outputPath){
            super();
            this.outputPath = outputPath;
        }

        /**
         * Streams the file to "date[x[title" inside outputPath and returns that full path. It
         * returns null on a non-200 reply, on cancellation or on any exception. The rename from
         * "[x[" to "]]" is left to the caller's onPostExecute.
         */
        @Override
        protected String doInBackground(String... sUrl) {

            String mp3URL = sUrl[0];
            // "10:30" becomes "10xxxx30", matching what checkAlreadyDownloaded and the local scan
            // expect.
            String fecha = sUrl[1].replace(":", "xxxx");
            //quitar caracteres que no deberian estar en el nombre del archivo (sin nombre: "null")
            String name = String.valueOf(sUrl[2]).replace("\"","").replace("\\","").replace("<","").replace(">","").replace("/","").replace("*","").replace("?","").replace(":","").replace("|","");

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            //nombre temporal hasta que termine la descarga
            String filename = fecha+ "[x[" +name;
            try {
                URL url = new URL(mp3URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // This return happens before the output file is created, so nothing is left on
                    // disk.
                    return null;
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                File downloadFolder = new File(outputPath);
                //si no existe esta carpeta, se crea
                downloadFolder.mkdirs();

                // An existing file with the same temporary name is overwritten.
                output = new FileOutputStream(outputPath+"/"+filename);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Holds the last percentage published. Starting at -1 lets the first chunk publish
                // even 0%.
                int mUpdatePercentCount = -1;
                while ((count = input.read(data)) != -1) {

                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // A cancelled or failed download removes its partial "[x[" file.
                        new File(outputPath+"/"+filename).delete();
                        return null;
                    }

                    total += count;

                    // publishing the progress, once each whole percent....
                    if (fileLength > 0 && total > 0 // only if total length is known
                            && total * 100 / fileLength > mUpdatePercentCount) {
                        // With fileLength 200000 and 4096 bytes read, 4096*100/200000 gives 2, so
                        // "2" is published. total is a long, so the product does not overflow on
                        // large files, and each percentage goes out at most once.
                        int percent = (int) (total * 100 / fileLength);
                        mUpdatePercentCount = percent;
                        publishProgress(String.valueOf(percent));
                    }

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                new File(outputPath+"/"+filename).delete();
                return null;
            } finally {
                // Runs on every exit, including the early returns, closing both streams and the
                // connection; close errors are ignored.
                try {
                    if (output != null){
                        output.close();
                    }
                    if (input != null){
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null){
                    connection.disconnect();
                }
            }
            return outputPath+"/"+filename;
        }
    }
    /*** DESCARGA LOS PODCASTS -- FIN ***/

}
