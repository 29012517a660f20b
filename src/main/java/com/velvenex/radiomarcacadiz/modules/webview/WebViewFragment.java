package com.velvenex.radiomarcacadiz.modules.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

/**
 * Shows the page of the iSpot menu entry tapped to open it, whose URL MenuAdapter leaves in
 * RESTHelper.menuURL before loadFragment(WEBVIEW_SECTION).
 */
public class WebViewFragment extends Fragment {

    /**
     * Read once, so coming back to this page shows its own address, not a later entry's.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // menuURL must already be set when the fragment is created.
        url = RESTHelper.getInstance().menuURL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        // Like the other sections, so back returns to the previous screen instead of leaving.
        if (getActivity() != null) ((MainActivity) getActivity()).getPresenter().setCurFrag(MainActivity.WEBVIEW_SECTION);

        WebView webView = view.findViewById(R.id.webview);
        // Links and redirects stay in this WebView instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());
        // This is set on each new WebView, because every onCreateView builds a new one.
        webView.getSettings().setJavaScriptEnabled(true);
        // Coming back through back reloads the page from its start address.
        webView.loadUrl(url);
        return view;
    }
}
