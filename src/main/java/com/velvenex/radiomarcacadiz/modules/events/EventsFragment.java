/*
 * Shows a list of events fetched over XML-RPC and a detail panel for the chosen one, with a live
 * countdown to its start. onCreateView binds the views and calls wp.getEventos, whose response
 * fills events and builds the list adapter on the UI thread. Tapping a row comes back through
 * eventSelected, which records eventoElegido and slides the detail panel in. From then on a Timer
 * re-fetches that event with wp.getEvento every minute, while two CountDownTimers drive the label:
 * first to the start, then through a two-hour live window. Closing the panel stops the timers and
 * the refresh, and act is nulled in onDetach so later callbacks skip the UI.
 */
package com.velvenex.radiomarcacadiz.modules.events;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.ShareHelper;
import com.velvenex.radiomarcacadiz.helpers.VelvenexGeneralHelper;
import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EventsFragment extends Fragment implements EventsAdapterListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the async callbacks check it for
     * null so they do nothing once the fragment is detached.
     */
    private Activity act;
    @BindView(R.id.eventsFragmentListView) ListView eventsListView;
    private EventsListAdapter adapter;
    /**
     * Filled by the wp.getEventos response; eventoElegido indexes into it. It stays null when no
     * fetch was started, which refreshEventContainer guards against.
     */
    private ArrayList<EventItem> events;
    private XMLRPCClient client;
    /**
     * IDs returned by callAsync for the list request and the single-event request, kept so onPause
     * can cancel them.
     */
    private long eventsRequestID;
    private long eventRequestID;
    @BindView(R.id.eventTitle) TextView eventTitle;
    @BindView(R.id.quedan) TextView quedan;
    /**
     * countDownTimer counts down to the event start, and countDownTimer2 runs the two-hour live
     * window; each starter cancels both before creating a new one, so at most one pair is ticking.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer2;

    @BindView(R.id.eventContainer) View eventContainer;
    @BindView(R.id.listado_container) View listadoContainer;

    @BindView(R.id.webview) WebView webView;

    /**
     * Position of the chosen event in events; it stays 0 until a row is tapped.
     */
    private int eventoElegido;

    /**
     * Background Timer and its task that re-fetch the open event; a cancelled Timer cannot be
     * scheduled again, so showEventContents builds a new pair each time.
     */
    private Timer timer;
    private MyTimerTask updateTask;

    @Override
    public void onAttach(Context ctxt) {
        super.onAttach(ctxt);
        // Only an Activity context is kept, because runOnUiThread and the MainActivity cast below
        // need one.
        if (ctxt instanceof Activity) {
            act = (Activity) ctxt;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        act = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events, container, false);
        ButterKnife.bind(this, rootView);

        // The cast requires the host activity to be a MainActivity.
        if (act != null) ((MainActivity)act).getPresenter().setCurFrag(4);

        try {
            client = new XMLRPCClient(new URL(ConstantsHelper.xmlRPCUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The list is fetched only when connectivity is reported; otherwise events stays null and
        // the list stays empty.
        if (RESTHelper.getInstance().checkConnectivity(act)) {
            obtainEventosFromFeed();
        }

        return rootView;
    }

    @OnClick(R.id.event_close)
    public void eventCloseButtonPressed() {
        // Slides the detail panel out and stops its timers and refresh.
        showEvent(false);
    }

    @OnClick(R.id.event_share)
    public void eventShareButtonPressed() {
        // Every text uses the title at eventoElegido, so events must hold that index; ShareHelper
        // gets the title and four messages formatted with the app name, title and package name.
        ShareHelper shareHelper = new ShareHelper(act,
                events.get(eventoElegido).getTitle(),
                String.format(getString(R.string.events_share), getString(R.string.app_name), events.get(eventoElegido).getTitle(),  RadioApplication.getInstance().getPackageName()),
                String.format(getString(R.string.events_share2), RadioApplication.getInstance().getPackageName(), getString(R.string.app_name), events.get(eventoElegido).getTitle()),
                String.format(getString(R.string.events_share), getString(R.string.app_name), events.get(eventoElegido).getTitle(),  RadioApplication.getInstance().getPackageName()),
                String.format(getString(R.string.events_share), getString(R.string.app_name), events.get(eventoElegido).getTitle(),  RadioApplication.getInstance().getPackageName())
        );
        shareHelper.share();
    }

    /**
     * true slides the detail panel in over the list and fills it from the cached events list;
     * false slides it back out and stops all refresh and countdown work.
     */
    private void showEvent(boolean bShow) {
        if (bShow) {
            // Starts the minute refresh first; its first fetch runs 500 ms later and then replaces
            // what is filled in here.
            showEventContents();

            eventTitle.setText(events.get(eventoElegido).getTitle());

            String content = "<html><head><style type=\"text/css\">body{font-size:75%;font-family:\"Bree Serif\";line-height:13pt;}</style></head><body>";
            if (events.get(eventoElegido).getContent() != null && events.get(eventoElegido).getContent().length() != 0) {
                // Both marker spellings become a double line break, e.g. "a[app:salto]b" turns
                // into "a<br /><br />b"; null or empty content shows the placeholder text instead.
                content += events.get(eventoElegido).getContent().replaceAll("\\[app:salto\\]","<br /><br />").replaceAll("\\[app: salto\\]","<br /><br />");
            }
            else {
                content += "Próximamente...";
            }
            content += "</body></html";
            // A null base URL loads the HTML string directly, with no page to resolve relative
            // links against.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", "");

            // The panel must be visible before it slides in; the close branch sets it GONE only
            // after sliding out.
            eventContainer.setVisibility(View.VISIBLE);
            // Both panels move one screen width over 500 ms: the detail panel from the right edge
            // to 0 while the list goes from 0 to off-screen left.
            ObjectAnimator animatorEvent = ObjectAnimator.ofFloat(eventContainer, "x",
                    VelvenexGeneralHelper.getScreenWidth(act), 0.0f);
            animatorEvent.setDuration(500);
            animatorEvent.start();

            ObjectAnimator animatorList = ObjectAnimator.ofFloat(listadoContainer, "x",
                    0.0f, -VelvenexGeneralHelper.getScreenWidth(act));
            animatorList.setDuration(500);
            animatorList.start();

            refreshEventContainer();

        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(eventContainer, "x", 0.0f, VelvenexGeneralHelper.getScreenWidth(act));
            animator.setDuration(500);
            animator.start();
            // Hides the panel only when the slide ends, so it stays drawn while moving; adding the
            // listener after start still catches the end.
            animator.addListener( new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    eventContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });

            // The list slides back from off-screen left to 0 at the same time.
            animator = ObjectAnimator.ofFloat(listadoContainer, "x",
                    - VelvenexGeneralHelper.getScreenWidth(act), 0.0f);
            animator.setDuration(500);
            animator.start();

            hideEventContents();
        }
    }

    private void obtainEventosFromFeed() {

        // A new list on each call, so the response adds to this one and not to an older list.
        events = new ArrayList<>();

        if (RESTHelper.getInstance().checkConnectivity(act)) {
            // wp.getEventos takes no parameters; the returned ID lets onPause cancel the request.
            eventsRequestID = client.callAsync(new XMLRPCCallback() {

                @Override
                public void onResponse(long id, Object result) {
                    if (act != null) {
                        // The resource date format is used only to replace a date containing "-00"
                        // with today's date.
                        SimpleDateFormat sdf = new SimpleDateFormat(act.getResources().getString(R.string.formato_fecha_evento), Locale.getDefault());

                        if (result instanceof Object[]) {
                            Object[] eventObjects = (Object[]) result;
                            if (eventObjects.length > 0) {
                                // Only the first element's type is checked; every element is then
                                // cast to Map.
                                if (eventObjects[0] instanceof Map<?, ?>) {
                                    for (Object eventObject : eventObjects) {
                                        Map<?, ?> event = (Map<?, ?>) eventObject;
                                        // Each event map must have "fecha", "ID", "titulo" and
                                        // "contenido", each turned into text with toString.
                                        String strDate = event.get("fecha").toString();
                                        if (strDate.contains("-00")) {
                                            strDate = sdf.format(new Date());
                                        }
                                        events.add(new EventItem(event.get("ID").toString(), event.get("titulo").toString(), strDate, event.get("contenido").toString()));
                                    }
                                }
                            }

                            // Runs even for an empty array, so the list view is still set up, with
                            // no rows.
                            refreshListView();

                        } else if (result != null && result instanceof Map<?,?>) {
                            Map<?, ?> event = (Map<?, ?>) result;
                            String strDate = event.get("fecha").toString();
                            if (strDate.contains("-00")) {
                                strDate = sdf.format(new Date());
                            }
                            events.add(new EventItem(event.get("ID").toString(), event.get("titulo").toString(), strDate, event.get("contenido").toString()));
                            refreshListView();
                        }
                    }
                }

                @Override
                public void onError(long id, XMLRPCException error) {
                    if (act != null) {
                        // The toast must be shown on the UI thread, and act is checked again
                        // because it can be cleared before the runnable runs.
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                if (act != null) Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onServerError(long id, XMLRPCServerException error) {
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                if (act != null) Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }, "wp.getEventos");

        } else Toast.makeText(act, R.string.error_no_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * The adapter is built once for each list view, and later calls only notify it. It takes its
     * own copy of the list, so a notify does not show items added after that copy was made.
     */
    private void refreshListView() {

        if (act != null) {
            act.runOnUiThread(new Runnable() {
                public void run() {

                    if (act != null) {
                        // A new adapter is built when there is none yet, or when the list view
                        // holds a different one, as after onCreateView inflates a fresh list view
                        // with no adapter.
                        if (adapter == null || eventsListView.getAdapter() != adapter) {
                            adapter = new EventsListAdapter(act, EventsFragment.this, events, eventoElegido);
                            eventsListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Works out the milliseconds from now to the chosen event's start, cancels any running
     * countdowns and starts a new one.
     */
    private void refreshEventContainer() {
        if (events != null) {
            eventTitle.setText(events.get(eventoElegido).getTitle());

            // get date and time
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(events.get(eventoElegido).getDate());

            // Time.set takes seconds first and 0-based months like Calendar, so each Calendar
            // field is copied straight across.
            Time tim = new Time();
            tim.set(rightNow.get(Calendar.SECOND), rightNow.get(Calendar.MINUTE), rightNow.get(Calendar.HOUR_OF_DAY),
                    rightNow.get(Calendar.DAY_OF_MONTH), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.YEAR));

            // toMillis(true) ignores the Time's daylight-saving flag and works it out itself; the
            // same call below keeps both values comparable.
            long millisDia = tim.toMillis(true);

            tim = new Time();
            tim.setToNow();

            long millisHoy = tim.toMillis(true);
            // For an event 90 s away this is 90000. For a past event it is negative, and the
            // CountDownTimer then finishes at once and the label goes to on-air.
            long millisFaltan = millisDia - millisHoy;

            // abort previous timer
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (countDownTimer2 != null) {
                countDownTimer2.cancel();
            }

            // start next timer
            startCountDownTimer(millisFaltan);
        }
    }

    private void startCountDownTimer(long millisFaltan) {
        // Ticks once a second until the start; onFinish hands over to the two-hour live timer.
        countDownTimer = new CountDownTimer(millisFaltan, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into weeks, days, hours, minutes and seconds. E.g.
                // 694861000 ms gives 694861 s, which is 1 week (604800) + 1 day (86400) + 1 h
                // (3600) + 1 min (60) + 1 s, shown as "En 1 sem. 1 d. 1 h. 1 m. 1 s.".
                int segundosFaltan = (int) (millisUntilFinished / 1000);
                int semanas = segundosFaltan / (3600*24*7);

                String strSemanas = "";
                // "En " always leads, and any unit that is zero is left out, so exactly 7200 s
                // left shows "En 2 h. ".
                if (semanas > 0) strSemanas = "En " + semanas + " sem. ";
                else strSemanas = "En ";

                segundosFaltan = segundosFaltan - semanas*(3600*24*7);

                int dias = segundosFaltan / (3600*24);
                String strDias = "";
                if (dias > 0) strDias = dias + " d. ";

                segundosFaltan = segundosFaltan - dias*(3600*24);

                int horas = segundosFaltan / (3600);
                String strHoras = "";
                if (horas > 0) strHoras = horas + " h. ";

                segundosFaltan = segundosFaltan - horas*(3600);

                int minutos = segundosFaltan / (60);
                String strMinutos = "";
                if (minutos > 0) strMinutos = minutos + " m. ";

                segundosFaltan = segundosFaltan - minutos*(60);

                int segundos = segundosFaltan;
                String strSegundos = "";
                if (segundos > 0) strSegundos = segundos + " s.";

                final String data = strSemanas+strDias+strHoras+strMinutos+strSegundos;

                // Views are updated through the UI thread, and only while the fragment is
                // attached.
                if (act != null) {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            if (act != null) quedan.setText(data);
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                if (act != null) {
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            if (act != null) {
                                // Switches the label to on-air, then starts the live-window timer,
                                // which cancels this finished timer as well.
                                quedan.setText(R.string.on_air);
                                startMatchCountDownTimer();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The broadcast is taken to last two hours from the event start. For example, if it began 30
     * minutes ago, millisFaltan = 7200000 - 1800000 = 5400000 ms. Once two hours have passed the
     * value is not positive, so the timer finishes at once; finishing clears the on-air label.
     */
    private void startMatchCountDownTimer() {
        // get date and time
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(events.get(eventoElegido).getDate());

        Time tim = new Time();
        tim.set(rightNow.get(Calendar.SECOND), rightNow.get(Calendar.MINUTE), rightNow.get(Calendar.HOUR_OF_DAY),
                rightNow.get(Calendar.DAY_OF_MONTH), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.YEAR));

        long millisDia = tim.toMillis(true);

        tim = new Time();
        tim.setToNow();

        long millisHoy = tim.toMillis(true);
        long millisFaltan = 2*3600*1000 - ( (millisHoy - millisDia) );

        // abort previous timers
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }

        // start next timer
        countDownTimer2 = new CountDownTimer(millisFaltan, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                quedan.setText("¡En directo!\n");
            }

            @Override
            public void onFinish() {
                quedan.setText("");
            }
        }.start();
    }

    /**
     * Replaces any running refresh with a new Timer and task, so opening another event never
     * leaves two refreshes running.
     */
    private void showEventContents() {
        if (timer != null) timer.cancel();
        if (updateTask != null) updateTask.cancel();
        timer = new Timer("EventsTimer");
        updateTask = new MyTimerTask();
        // First fetch after 500 ms, then every 60000 ms.
        timer.schedule(updateTask, 500, 60000);
    }

    /**
     * Stops the refresh and both countdowns, then blanks the web view so old content is not seen
     * while the panel next opens.
     */
    private void hideEventContents() {
        if (timer != null) timer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
        if (countDownTimer2 != null) countDownTimer2.cancel();
        if (updateTask != null) updateTask.cancel();

        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }

    @Override
    public void eventSelected(final int position) {
        eventoElegido = position;
        adapter = new EventsListAdapter(act, this, events, eventoElegido);
        eventsListView.setAdapter(adapter);

        showEvent(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from cancel is only printed, so the pause goes on.
            client.cancel(eventsRequestID);
            client.cancel(eventRequestID);
        } catch (Exception e) { e.printStackTrace(); }
        // The open event's refresh stops too, until onResume.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh only while the detail panel is open; showEvent sets that
        // visibility.
        if (eventContainer.getVisibility() == View.VISIBLE) showEventContents();
    }

    /**
     * Runs on the Timer's thread and moves to the UI thread before fetching, since it reads views
     * and fields the UI thread also changes.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    public void run() {

                        if (act != null && RESTHelper.getInstance().checkConnectivity(act)) {
                            if (RESTHelper.getInstance().checkConnectivity(act)) {
                                // wp.getEvento gets the chosen event's ID as a string plus an
                                // empty second parameter.
                                eventRequestID = client.callAsync(new XMLRPCCallback() {

                                    @Override
                                    public void onResponse(long id, final Object result) {
                                        if (act != null) {
                                            act.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (act != null) {
                                                        // Only array results are handled; each map's title
                                                        // and content replace the panel's, so with several
                                                        // maps the last one stays shown.
                                                        if (result instanceof Object[]) {
                                                            Object[] eventObjects = (Object[]) result;
                                                            if (eventObjects.length > 0) {
                                                                if (eventObjects[0] instanceof Map<?, ?>) {
                                                                    for (Object eventObject : eventObjects) {
                                                                        Map<?, ?> event = (Map<?, ?>) eventObject;
                                                                        // The casts expect "titulo" and "contenido" to
                                                                        // arrive as strings.
                                                                        eventTitle.setText((CharSequence) event.get("titulo"));
                                                                        String content = "<html><head><style type=\"text/css\">body{font-size:75%;font-family:\"Bree Serif\";line-height:13pt;}</style></head><body>";
                                                                        if (event.get("contenido") != null && ((String) event.get("contenido")).length() != 0) {
                                                                            content += ((String) event.get("contenido")).replaceAll("\\[app:salto\\]","<br /><br />").replaceAll("\\[app: salto\\]","<br /><br />");
                                                                        }
                                                                        else content += "Próximamente";
                                                                        content += "</body></html";
                                                                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", "");
                                                                        // pageDown(true) scrolls the loaded page to its
                                                                        // bottom.
                                                                        webView.pageDown(true);
                                                                    }
                                                                }
                                                            }


                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(long id, XMLRPCException error) {
                                        if (act != null) {
                                            act.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (act != null) Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onServerError(long id, XMLRPCServerException error) {
                                        if (act != null) {
                                            act.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (act != null) Toast.makeText(act, R.string.error_events_loading, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                }, "wp.getEvento", "" + events.get(eventoElegido).getID(), "");

                            } else
                                Toast.makeText(act, R.string.error_no_connection, Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        }

    }
}
