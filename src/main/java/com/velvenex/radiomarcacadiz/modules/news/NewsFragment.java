/*
 * Shows a paged list of posts fetched over XML-RPC, and slides a detail pane over the list when a
 * post is picked. onResume starts the first fetch only while no posts are held. Scrolling near the
 * end of the list advances page and fetches again. Each response is turned into NewItem objects on
 * the UI thread, then either builds the adapter (first load) or is appended to it (load-more). A
 * selection fills the title and web view, puts the first JPEG image on top and animates both panes
 * sideways, the close button reverses this, and onPause cancels the pending request.
 */
package com.velvenex.radiomarcacadiz.modules.news;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.customviews.endlessrecyclerview.EndlessRecyclerViewScrollListener;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.VelvenexGeneralHelper;
import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class NewsFragment extends Fragment implements NewsSelectionListener {

    @BindView(R.id.noticiaContainer)
    View noticiaContainer;

    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.loadingNewsView)
    View loadingNewsView;

    @BindView(R.id.news_recyclerview)
    RecyclerView newsRecyclerView;

    @BindView(R.id.noticiaTitle)
    TextView newsTitle;

    /**
     * Receives share taps; until setFragListener is called it stays null and the share button does
     * nothing.
     */
    private NewsFragmentListener newsFragmentListener;

    /**
     * All posts fetched so far, in arrival order; null until the first response is handled or a
     * load-more starts, which is how onResume tells that nothing has been loaded yet.
     */
    private ArrayList<NewItem> news;

    /**
     * Sent as the only call argument: 0 for the first load, then one more on each load-more.
     */
    private int page = 0;

    /**
     * Position in news of the post shown in the detail pane, set by newsSelected and read by the
     * share button.
     */
    private int selectedNew = 0;

    /**
     * Id returned by callAsync for the most recent request, kept so onPause can cancel it.
     */
    private long newsRequestID = 0;

    private NewsAdapter adapter;

    /**
     * Host activity, set in onAttach and cleared in onDetach; callbacks check it both on the
     * calling thread and again inside the posted runnable, since the fragment may detach between
     * the two.
     */
    private Activity act;

    private XMLRPCClient client;

    /**
     * True while a load-more request is pending; it tells the response handler to append to the
     * existing adapter instead of building a new one, and it is reset after that append.
     */
    private boolean loadingMore = false;

    public void setFragListener(NewsFragmentListener newsFragmentListener) {
        this.newsFragmentListener = newsFragmentListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; otherwise act stays null and the UI callbacks skip
        // their work.
        if (context instanceof Activity) {
            this.act = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.act = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, fragView);
        // Marks this screen as current in the host's presenter; the host must be a MainActivity or
        // this cast throws.
        if (act != null) {
            ((MainActivity) act).getPresenter().setCurFrag(1);
        }

        LinearLayoutManager newsLayoutManager = new LinearLayoutManager(act);
        newsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newsRecyclerView.setLayoutManager(newsLayoutManager);
        // Items can differ in height, so the list is not told its size is fixed.
        newsRecyclerView.setHasFixedSize(false);
        newsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The scroll listener's own page argument is ignored. Loading is driven by the field page,
        // which each load-more advances.
        newsRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(newsLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Creating the list before the request also keeps onResume from starting another
                // first-page load if the fragment resumes before the response arrives.
                if (news == null) news = new ArrayList<>();
                loadingMore = true;
                NewsFragment.this.page++;
                loadNewsFromWP();
            }
        });

        try {
            client = new XMLRPCClient(new URL(ConstantsHelper.xmlRPCUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch starts only while no posts are held, so a return to this fragment reuses what
        // was loaded; the loading view shown here is hidden by whichever response callback runs.
        if (news == null) {
            loadingNewsView.setVisibility(View.VISIBLE);
            loadNewsFromWP();
        }
    }

    @OnClick(R.id.news_share)
    public void newsButtonSharePressed() {
        // The size check keeps selectedNew from indexing past the list, e.g. selectedNew 0 with an
        // empty list is skipped.
        if (newsFragmentListener != null && news != null && news.size() > selectedNew) {
            newsFragmentListener.sharePressed(news.get(selectedNew));
        }
    }

    @OnClick(R.id.news_close)
    public void newsButtonClosePressed() {
        // Slides the detail pane from x=0 to the screen width over 500 ms while the list slides
        // back from minus the width to 0, the reverse of newsSelected.
        ObjectAnimator animator = ObjectAnimator.ofFloat(noticiaContainer, "x", 0, VelvenexGeneralHelper.getScreenWidth(act));
        animator.setDuration(500);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the pane is off screen it is hidden and the web view is loaded with an
                // empty page.
                noticiaContainer.setVisibility(View.GONE);
                webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", "");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(newsRecyclerView, "x", -VelvenexGeneralHelper.getScreenWidth(act), 0);
        animator2.setDuration(500);
        animator2.start();
    }

    private void loadNewsFromWP() {
        // With no connection no request is made and only a toast is shown.
        if (RESTHelper.getInstance().checkConnectivity(act)) {

            // The call is asynchronous; all three callbacks post their view work through
            // runOnUiThread rather than touching views directly.
            newsRequestID = this.client.callAsync(new XMLRPCCallback() {
                @Override
                public void onResponse(long id, final Object result) {
                    // An empty array, or one whose first element is not a Map, only hides the
                    // loading view; a result that is not an array at all is reported as an error
                    // below.
                    if (act != null && result instanceof Object[]) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (act != null) {
                                    loadingNewsView.setVisibility(View.GONE);
                                    Object[] newsp = (Object[]) result;
                                    if (newsp.length > 0 && newsp[0] instanceof Map) {
                                        // Marks where this batch starts so a load-more appends
                                        // only the new posts; e.g. with 10 posts held and 10
                                        // returned, positions 10 to 19 are appended.
                                        int firstNewIndex = news == null ? 0 : news.size();
                                        for (Object aNewsp : newsp) {
                                            Map postCur = (Map) aNewsp;
                                            String post_title = postCur.get("post_title").toString();
                                            // True when the struct's string form contains this
                                            // text anywhere, in any key or value.
                                            boolean fromVA = (postCur.toString().contains("valladoliddeporte"));
                                            // The date is kept only when the server sent it as a
                                            // string; any other type becomes null.
                                            String date = (postCur.get("post_date_gmt") instanceof String) ? (String) postCur.get("post_date_gmt") : null;
                                            String content = postCur.get("post_content").toString();
                                            ArrayList<String> cats = new ArrayList<>();
                                            // terms is read as an array of structs, each with a
                                            // name; a missing entry casts to null, a non-array
                                            // value is caught, and in both cases cats stays empty.
                                            Object categories_o = postCur.get("terms");
                                            Object[] categories = null;
                                            try {
                                                categories = (Object[]) categories_o;
                                            } catch (ClassCastException e) {
                                                e.printStackTrace();
                                            }

                                            if (categories != null) {
                                                for (Object aCategories : categories) {
                                                    Map catCur = (Map) aCategories;
                                                    cats.add((String) catCur.get("name"));
                                                }
                                            }

                                            if (news == null) news = new ArrayList<>();
                                            news.add(new NewItem(post_title, date, content, cats, fromVA));

                                        }

                                        //Place returned news
                                        if (loadingMore) {
                                            List<NewItem> sub = news.subList(firstNewIndex, news.size());
                                            for (NewItem newsCur : sub){
                                                adapter.insert(newsCur, adapter.getItemCount());
                                            }
                                            loadingMore = false;
                                        } else {
                                            adapter = new NewsAdapter(act, NewsFragment.this, news);
                                            newsRecyclerView.setAdapter(adapter);
                                        }
                                    }
                                }
                            }
                        });
                    } else if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (act != null) {
                                    loadingNewsView.setVisibility(View.GONE);
                                    Toast.makeText(act, R.string.error_news_loading, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(long id, XMLRPCException error) {
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (act != null) {
                                    loadingNewsView.setVisibility(View.GONE);
                                    Toast.makeText(act, R.string.error_news_loading, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onServerError(long id, XMLRPCServerException error) {
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (act != null) {
                                    loadingNewsView.setVisibility(View.GONE);
                                    Toast.makeText(act, R.string.error_news_loading, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            }, "wp.getNews", "" + page);

        } else {
            //No internet connection
            Toast.makeText(act, R.string.error_no_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void newsSelected(final int position) {
        if (act != null) {
            // The view work is posted to the UI thread, and act is checked again inside because
            // the fragment may detach before it runs.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (act != null) {
                        selectedNew = position;
                        newsTitle.setText(news.get(selectedNew).getTitle());
                        //Inject header image
                        String html = news.get(selectedNew).getHTMLContent();
                        Document doc = Jsoup.parse(news.get(selectedNew).getHTMLContent());
                        Elements images = doc.getElementsByTag("img");
                        if (images != null && images.size() > 0) {
                            html = html.replaceAll("<img.+?>", "");
                            for (int i = 0; i < images.size(); i++){
                                if (images.get(i).attributes().get("src").contains(".jpg") ||
                                        images.get(i).attributes().get("src").contains(".jpeg")) {
                                    html = "<img src=\"" + images.get(i).attributes().get("src") + "\" style=\"width:100%; height:auto;\"\\>" + html;
                                    break;
                                }
                            }
                        }
                        webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", "");
                        noticiaContainer.setVisibility(View.VISIBLE);
                        // Above API level 10 the pane slides in from the right edge over 500 ms
                        // while the list slides out to the left; older versions only make the pane
                        // visible.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(noticiaContainer, "x", VelvenexGeneralHelper.getScreenWidth(act), 0);
                            animator.setDuration(500);
                            animator.start();
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Each opening resets the title to full width, with the twenty
                                    // dimension as its height and the five dimension as its side
                                    // margins, and scrolls the web view back to the top where that
                                    // call exists.
                                    int five = getResources().getDimensionPixelOffset(R.dimen.five);
                                    //Reset title layout
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                            getResources().getDimensionPixelOffset(R.dimen.twenty));
                                    params.gravity = Gravity.CENTER;
                                    params.setMargins(five, 0, five, 0);
                                    newsTitle.setLayoutParams(params);
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) webview.setScrollY(0);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    webview.scrollTo(5, 5);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(newsRecyclerView, "x", 0, -VelvenexGeneralHelper.getScreenWidth(act));
                            animator2.setDuration(500);
                            animator2.start();
                        } else {
                            noticiaContainer.setVisibility(View.VISIBLE);

                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the most recent request by its stored id, and any exception is only printed; if
        // the first load is cut off this way, news stays null, so the next onResume starts it
        // again.
        try {
            this.client.cancel(newsRequestID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
