/*
 * Displays one tip as the bundled page tipFive.html from the app assets in a WebView with
 * JavaScript enabled. A progress bar stays visible until the page reports that it has finished
 * loading. Pause, resume and destroy are forwarded to adView when one is set.
 */
package com.torlerex.tips.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torlerex.tips.R;
import com.torlerex.tips.model.Feed;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class tipFive extends Fragment {
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    private Context context;
    private Activity activity;

    ProgressBar progressBar;

    private AdView adView;
    private WebView youtubeView;

    ArrayList<Feed> feed_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        float inicio = System.nanoTime();
        View rootView = inflater.inflate(R.layout.fragment_simulado, container, false);
        //Inicia variaveis
        context = this.getContext();
        activity = this.getActivity();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Shown before loading starts; mWebViewClient hides it in onPageFinished.
        progressBar.setVisibility(View.VISIBLE);

        //WebView
        youtubeView = (WebView) rootView.findViewById(R.id.youtube_view);
        youtubeView.setVisibility(View.VISIBLE);
        youtubeView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so the finish callback for this page reaches it.
        youtubeView.setWebViewClient(mWebViewClient);
        youtubeView.loadUrl("file:///android_asset/tipFive.html");

        float fim = System.nanoTime();
        return rootView;
    }


    /**
     * onPageFinished can fire for every page the WebView loads, including links followed inside
     * it; each call hides the bar again.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onPause() {
        // adView is only null-checked here; pause goes before super.onPause, resume after
        // super.onResume and destroy before super.onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
