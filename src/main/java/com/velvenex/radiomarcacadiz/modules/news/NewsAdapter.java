/*
 * Shows a list of NewItem entries as RecyclerView rows built from the listitem_news layout. The
 * adapter keeps its own copy of the list, and insert adds to that copy. Each bind fills in several
 * parts of a row. The title comes straight from the item, and a label shows only for flagged
 * items. The thumbnail is the first .jpg or .jpeg image found in the item's HTML, or the app icon
 * if there is none. The body is plain text that Jsoup pulls out of the HTML. The date is parsed
 * from the modified string. A tap on the row overlay reports the row's current adapter position to
 * the selection listener.
 */
package com.velvenex.radiomarcacadiz.modules.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.helpers.VelvenexGeneralHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder>{
    /**
     * Copied in the constructor, so later changes to the caller's list are not seen here; only
     * insert changes this list.
     */
    private ArrayList<NewItem> news;
    private Context context;
    private NewsSelectionListener newsSelectionListener;

    /**
     * Created once and used by every bind to parse modified strings written as year-month-day
     * hours:minutes:seconds, in the device's default locale.
     */
    private SimpleDateFormat format;

    /**
     * Looks up each row view once when the row is inflated, so binds reuse the found views instead
     * of searching the layout again.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageView newsListImage;
        TextView newsContent;
        TextView dateTextView;
        TextView specialTextView;
        View rowContainer;

        NewsViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.newsListTitle);
            dateTextView = itemView.findViewById(R.id.newsListFecha);
            specialTextView = itemView.findViewById(R.id.valladoliddeporte);
            newsListImage = itemView.findViewById(R.id.newsListImage);
            rowContainer = itemView.findViewById(R.id.contentOverlay);
            newsContent = itemView.findViewById(R.id.newsContent);
        }
    }

    public NewsAdapter(Context context, NewsSelectionListener newsSelectionListener, List<NewItem> news){
        this.newsSelectionListener = newsSelectionListener;
        this.news = new ArrayList<>(news);
        this.context = context;
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    // Nos sirve para añadir una noticia.
    public void insert(NewItem news, int position) {
        if (this.news == null){
            this.news = new ArrayList<>();
        }
        // Position must lie between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException. The refresh that follows redraws every row, not just the new
        // one.
        this.news.add(position, news);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsAdapter.NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_news, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsAdapter.NewsViewHolder holder, int position) {
        // Binds only positions that exist in the copied list.
        if (position < getItemCount()) {

            NewItem ne = news.get(position);

            holder.titleTextView.setText(ne.getTitle());

            // Now we need to check whether this is comming from Valladolid Deporte or not.
            if (ne.isComingFromValladolidDeporte()){
                // Then set the VISIBLE flag so the special label shows.
                holder.specialTextView.setVisibility(View.VISIBLE);
                holder.specialTextView.setText(context.getString(R.string.special_noticia));
            }else{
                // Else, set the GONE flag so this text goes away.
                holder.specialTextView.setVisibility(View.GONE);
            }

            // A row with no HTML shows no body and the app icon, not those of the item it showed
            // before.
            holder.newsContent.setText("");
            holder.newsListImage.setImageDrawable(VelvenexGeneralHelper.getDrawable(context, R.mipmap.ic_launcher));
            if (ne.getHTMLContent() != null){
                // An empty HTML string skips all parsing, leaving the blank body and the icon set
                // just above.
                if (news.get(position).getHTMLContent().length() > 0){
                    boolean imagenCargada = false;

                    // Raw HTML is shown first; it is replaced by the extracted plain text at the
                    // end of this block.
                    holder.newsContent.setText(ne.getHTMLContent());
                    // Rewrites h1 to h4 tags as p tags. replaceAll takes regexes, but these
                    // patterns hold no special characters, so they match literally.
                    String textoPrevio = news.get(position).getHTMLContent().replaceAll("<h3>", "<p>").replaceAll("</h3>", "</p>").replaceAll("</h1>", "</p>").
                            replaceAll("<h1>", "<p>").replaceAll("</h2>", "</p>").replaceAll("<h2>", "<p>").replaceAll("</h4>", "</p>").
                            replaceAll("<h4>", "<p>");
                    Document doc = Jsoup.parse(textoPrevio);
                    Elements imgEle = doc.getElementsByTag("img");
                    if (imgEle != null && imgEle.size() > 0){
                        for (int k=0;k<imgEle.size();k++){
                            // The first src containing .jpg or .jpeg wins. For srcs a.png, b.jpg,
                            // c.jpeg, only b.jpg is loaded, by Picasso in the background. An img
                            // with no src gives an empty string, which never matches.
                            if (imgEle.get(k).attributes().get("src").contains(".jpg") || imgEle.get(k).attributes().get("src").contains(".jpeg")){
                                // Encontrado.
                                Picasso.with(context).load(imgEle.get(k).attributes().get("src")).into(holder.newsListImage);
                                // Ponemos a true para que no cargue mas imágenes.
                                imagenCargada = true;
                                break;
                            }
                        }

                        // If no img matched, the row falls back to the app icon, so it always
                        // shows an image.
                        if (!imagenCargada){
                            // Aqui ponemos la imagen por defecto, el icono de la app, para que cargue siempre algo.
                            holder.newsListImage.setImageDrawable(VelvenexGeneralHelper.getDrawable(context, R.mipmap.ic_launcher));
                        }
                    }else{
                        holder.newsListImage.setImageDrawable(VelvenexGeneralHelper.getDrawable(context, R.mipmap.ic_launcher));
                    }

                    // En el cuerpo quitaremos el texto que tenga des imágenes, asi que tocará hacer otro replace.
                    textoPrevio = textoPrevio.replaceAll("<img.+?>", "");
                    // Before this step, every img tag is removed up to its first closing bracket.
                    // For example, <img src="x.jpg">Hola becomes Hola.
                    textoPrevio = "<div style=\"background-color:transparent;color: white;font-size:75%;text-align:justify;text-justify:inter-word;\">" + textoPrevio
                            + "</div>";

                    String content =
                            "<html><head><style type=\"text/css\">a " +
                                    "{color: #ffffff;text-decoration: none;}" +
                                    "a:hover{color:#ffffff;text-decoration:none;cursor:pointer;}" +
                                    "</style></head><body>" +
                                    textoPrevio +
                                    "</body></html>";

                    // Nos quedamos solo con el texto plano, sin los enlaces.
                    doc = Jsoup.parse(content);
                    // doc.text() keeps only text nodes, so the style block, the wrapper div and
                    // all tags drop out. For example, <p>Hola <a>mundo</a></p> is shown as Hola
                    // mundo.
                    holder.newsContent.setText(doc.text());
                }
            }

            // Let's check if there's a fecModification and it is not null.
            if (news.get(position).getModified() != null){
                Date toShowDat = null;

                try {
                    // A string that does not fit the pattern throws ParseException. The date then
                    // stays null, and the raw string is shown instead.
                    toShowDat = format.parse(news.get(position).getModified());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (toShowDat != null){
                    holder.dateTextView.setText(VelvenexGeneralHelper.fechas(toShowDat));
                }else{
                    holder.dateTextView.setText(news.get(position).getModified());
                }
            } else {
                // With no modified date the date view is emptied, so a recycled row shows no older
                // date.
                holder.dateTextView.setText("");
            }

            // The listener is replaced on every bind. At click time it reads getAdapterPosition()
            // rather than the bound position, so rows shifted by a later insert report their new
            // index.
            holder.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsSelectionListener != null){
                        newsSelectionListener.newsSelected(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own copy, which also bounds the check at the start of
        // onBindViewHolder.
        return news.size();
    }
}
