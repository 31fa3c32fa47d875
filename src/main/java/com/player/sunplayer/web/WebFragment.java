/*
 * A screen where the user enters a video url or magnet link and plays it; the input is also filled
 * from intents and the clipboard. On the first resume and on handleNewIntent, handleIntent either
 * opens a local .torrent file and records it in play history, or puts the intent's data string
 * into the input. When no intent supplied the input, onResume copies a url or magnet text from the
 * clipboard and then empties the clipboard. playUrl sends the input to MagnetHandler or
 * VideoPlayerActivity and records it. initAdsAndBanners adds an Appodeal banner and two promo
 * cards driven by a remote JSON config.
 */
package com.player.sunplayer.web;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.BannerView;
import com.player.sunplayer.R;
import com.player.sunplayer.activity.VideoPlayerActivity;
import com.player.sunplayer.bus.EventBus;
import com.player.sunplayer.bean.History;
import com.player.sunplayer.bean.PlayHistory;
import com.player.sunplayer.bean.VideoInfo;
import com.player.sunplayer.util.Logger;
import com.player.sunplayer.util.MagnetHandler;
import com.player.sunplayer.util.PathUtils;
import com.player.sunplayer.util.TorrentLauncher;
import com.player.sunplayer.util.UrlUtils;
import com.squareup.otto.Subscribe;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class WebFragment extends BaseFragment {

    @Override
    protected void bindListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playUrl();
            }
        });
    }

    private CardView banner_top;
    private TextView banner_top_text;
	private TextView bottom_text;
    private CardView bottomBanner;
    /**
     * Set by handleNewIntent and cleared in onPause. While it is true, the following onResume
     * skips the clipboard, so the url taken from the new intent is not replaced.
     */
    boolean fromIntent;
    private Button playButton;
    private com.google.android.gms.ads.AdView adView;
    private EditText urlInput;
    /**
     * Stays true until onResume has handled the activity's launch intent once, so later resumes do
     * not apply it again.
     */
    boolean intentPending = true; 

    public void handleNewIntent(final Intent intent) {
        if (intent != null) {
            fromIntent = true;
            handleIntent(intent);
        }
    }

    @Override
    public void findViews() {
        urlInput = (EditText) findViewById(R.id.edt_web_url);
        playButton = (Button) findViewById(R.id.bt_web_play);
        bottomBanner = (CardView) findViewById(R.id.alipay);
        banner_top = (CardView) findViewById(com.iiplayer.sunplayer.R.id.banner_top);
        banner_top_text = (TextView) findViewById(com.iiplayer.sunplayer.R.id.banner_top_text);
		bottom_text = (TextView) findViewById(com.iiplayer.sunplayer.R.id.banner_bottom_text);
    }

    @Override
    public View createContentView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.fragment_web, container, false);
    }

    private void initBanner() {
        OkHttpUtils.get().url("https://config.example/conf.json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.d("mylog", response);
                    // The config must hold "top" and "bottom" objects, each with enable, notice
                    // and url. Both are read before any view changes, so if "bottom" is missing a
                    // JSONException ends the update and neither card changes.
                    JSONObject confJson = new JSONObject(response);
                    final JSONObject topJson = confJson.getJSONObject("top");
                    final JSONObject bottomJson = confJson.getJSONObject("bottom");
                    // The response can arrive after the user has left, so views are touched only
                    // while the activity is still alive.
                    if (getActivity().isFinishing()){
                        return;
                    }
                    // Cards are only ever made visible here, never hidden, so a disabled card
                    // keeps the visibility set in the layout.
                    if (topJson.getBoolean("enable")) {
                        banner_top.setVisibility(View.VISIBLE);
                        banner_top_text.setText(topJson.getString("notice"));
                        // Captured as final so the click listener can hand it to openBrowser.
                        final String url = topJson.getString("url");
                        banner_top.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBrowser(url);
                            }
                        });
                    }
                    if (bottomJson.getBoolean("enable")) {
                       
						bottomBanner.setVisibility(View.VISIBLE);
                        bottom_text.setText(bottomJson.getString("notice"));
                        final String url = bottomJson.getString("url");
                        bottomBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBrowser(url);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void initAdsAndBanners() {
        // The banner is attached first, then the config request is started; the two are
        // independent.
        setupAdBanner();

        initBanner();
    }
    private void setupAdBanner() {
        // The banner view goes into the layout container now, but Appodeal.show is called only
        // after onBannerLoaded fires.
        BannerView bannerView = Appodeal.getBannerView(getActivity());
        ViewGroup bannerLayout = (ViewGroup) findViewById(R.id.appodealBannerView);
        bannerLayout.addView(bannerView);
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                Appodeal.show(getActivity(), Appodeal.BANNER_VIEW);
            }

            @Override
            public void onBannerFailedToLoad() {
            }

            @Override
            public void onBannerShown() {
            }

            @Override
            public void onBannerClicked() {
            }

            @Override
            public void onBannerExpired() {
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus can reach onVipChange only while the
        // fragment exists.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        intentPending = true;
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        fromIntent = false;
        hideKeyboard();
    }

    @Override
    public void onResume() {

        super.onResume();
        Appodeal.onResume(getActivity(), Appodeal.BANNER);

        // On the first resume the launch intent is applied. If it carried data, the method
        // returns, so the clipboard cannot overwrite that input.
        if (intentPending) {
            handleIntent(activity.getIntent());
            intentPending = false;
            if (!TextUtils.isEmpty(activity.getIntent().getDataString())) {
                return;
            }
        }
        if (!fromIntent) {
            try {
                ClipboardManager clipboard = (ClipboardManager) this
                        .getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard == null) {
                    return;
                }
                ClipData clip = clipboard.getPrimaryClip();

                // Clipboard is empty or i don't have access to it content
                if (clip == null) {
                    return;
                } else {

                    Logger.log(clip.toString());
                    // Only the first clip item is read, and an item with no text is ignored.
                    ClipData.Item item = clip.getItemAt(0);
                    if (item.getText() == null) {
                        return;
                    }

                    String url = item.getText().toString();

                    // Make sure is a valid url or magnet link
                    if (UrlUtils.isValidUrl(url) || url.startsWith("magnet")) {

                        // skip when the input already holds this url
                        if (urlInput.getText() != null
                                && urlInput.getText().toString().equals(url)) {
                            return;
                        }

                        Toast.makeText(getActivity(), R.string.auto_text,
                                Toast.LENGTH_SHORT).show();
                        urlInput.setText(url);
                        // The clipboard is replaced with empty text, so the same link is not
                        // offered again on the next resume.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleIntent(Intent intent) {

        // The whole data string is used, so a file, content or web Uri all take the paths below.
        String intentUrl = intent.getDataString();

        if (TextUtils.isEmpty(intentUrl)) {
            return;
        }

        if (intentUrl.toLowerCase().endsWith(".torrent")) {

            // Try to get the torrent file from intent
            String filePath = null;
            try {
                // A null path or an exception from PathUtils both leave filePath empty, and then
                // nothing happens.
                filePath = PathUtils.getPath(getActivity().getApplicationContext(), Uri.parse(intentUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(filePath)) {
                File torrentFile = new File(filePath);
                // Only a file that exists is saved to history, keyed by its path and name, and
                // launched.
                if (torrentFile.exists()) {

                    PlayHistory playHistory = new PlayHistory(getActivity().getApplicationContext());
                    History history = new History(torrentFile.getPath(), torrentFile.getName());
                    playHistory.save(history);

                    TorrentLauncher.launch(getActivity(), filePath);

                }
            }
        } else {
            // Any other data string, for example an http link, is put into the input for the user
            // to play.
            if (urlInput != null) {
                urlInput.setText(intentUrl);
            }
        }
    }

    private void playUrl() {
        String url = urlInput.getText().toString();
        // Checks run in order: empty input, magnet prefix, url validity. So a "magnet:?xt=..."
        // link goes to MagnetHandler whatever UrlUtils says about it.
        if (TextUtils.isEmpty(url)) {
            showToast(getString(R.string.download_address));
        } else if (url.startsWith("magnet")) {
            MagnetHandler.handle(url, getActivity());
            // The raw link is stored as both fields of the history entry.
            History history = new History(url, url);
            new PlayHistory(getActivity()).save(history);
        } else if (UrlUtils.isValidUrl(url)) {
            History history = new History(url, url);
            new PlayHistory(getActivity()).save(history);
            VideoInfo videoInfo = new VideoInfo(url, url);
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            // The player activity reads the video under the "videoInfo" extra; putExtra accepts it
            // only as a Serializable or Parcelable.
            intent.putExtra("videoInfo", videoInfo);
            startActivity(intent);
        } else {
            showToast(getString(R.string.incorrect));
        }
    }

    private void hideKeyboard() {
        if (urlInput != null) {
            // Runs 100 ms after the call on urlInput's handler and hides the keyboard for
            // urlInput's window.
            urlInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
                }
            }, 100);

        }
    }

    @Subscribe
    public void onVipChange(String event) {
        Logger.log("onVipChange");
        if (adView != null) {
            adView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both buttons have null listeners, so either one just dismisses the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您确认要退出程序");
        builder.setPositiveButton("确定", null);
        builder.setNeutralButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Passes the config url to whichever app handles ACTION_VIEW for it.
     */
    private void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
