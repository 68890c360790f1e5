/*
 * Shows a screen whose only wired action is a button that opens the developer's page in the store
 * app, falling back to a web store address from resources. The time spent creating the view is
 * measured with nanoTime and logged.
 */
package com.torlerex.tips.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.torlerex.tips.R;
import com.torlerex.tips.model.Feed;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class OtherApps extends Fragment {
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    private Context context;
    private Activity activity;

    ProgressBar progressBar;

    private AdView adView;
    private WebView youtubeView;

    ArrayList<Feed> feed_list = new ArrayList<Feed>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        float inicio = System.nanoTime();
        View rootView = inflater.inflate(R.layout.fragment_other_apps, container, false);
        //Inicia variaveis
        context = this.getContext();
        activity = this.getActivity();

        final Button b=(Button) rootView.findViewById(R.id.go_playstore);
        // The market: intent needs a store app; if starting it throws, the same intent is retried
        // with the address from R.string.url_playstore, and a second failure is swallowed so the
        // click does nothing.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://developer?id=SampleStudio"));
                try {
                    startActivity(goToMarket);
                } catch (Exception e) {
                    // No market app available, fall back to the web store address
                    try {
                        goToMarket.setData(Uri.parse(context.getString(R.string.url_playstore)));
                        startActivity(goToMarket);
                    } catch (Exception e1) {
                    }
                }
            }

        });

        // The difference of the two nanoTime readings is logged under the "Script" tag.
        float fim = System.nanoTime();
        Log.i("Script","Tempo de Execução: "+(fim-inicio));
        return rootView;
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };


    @Override
    public void onPause() {
        // Pause, resume and destroy are forwarded to adView only when it is set, around the
        // matching super calls.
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
