/*
 * Robolectric tests of the whole app: each builds MainActivity from an optional VIEW intent,
 * drives the URL field, play button, clipboard, banners and dialogs, then checks started intents,
 * toasts, saved history and ad behaviour. A MockWebServer rule answers the config request, and the
 * method run before each test points the HTTP helper at it. The event bus keeps subscribers from
 * earlier tests, and ad state set through Appodeal.initialize lasts until the next initialize, so
 * some tests allow for what came before.
 */
package com.player.sunplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerView;
import com.player.sunplayer.activity.MainActivity;
import com.player.sunplayer.activity.VideoPlayerActivity;
import com.player.sunplayer.bus.EventBus;
import com.player.sunplayer.util.AdManager;
import com.player.sunplayer.util.DialogUtils;
import com.player.sunplayer.util.PathUtils;
import com.player.sunplayer.web.AlipayPrompt;
import com.player.sunplayer.web.WebFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SunPlayerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    /** The config server, on this machine: it answers what a test enqueues. */
    @Rule
    public final MockWebServer server = new MockWebServer();
    /**
     * Set again before each test; awaitCalls uses it to wait for that test's config request.
     */
    private OkHttpClient client;

    @Before
    public void pointConfigAtServer() {
        // Runs before start in every test, so the activity's config request reaches this test's
        // server.
        client = RunApp.pointConfigAt(server.url("/").toString());
    }

    /**
     * Null data gives a null intent, so Robolectric uses its default launch intent; setup takes
     * the activity through create, start, resume and up to visible.
     */
    private static ActivityController<MainActivity> start(String data) {
        Intent intent = data == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static String field(Activity activity) {
        return ((TextView) activity.findViewById(R.id.edt_web_url)).getText().toString();
    }

    /**
     * Types into the field, presses play and returns the intent that press started, or null if it
     * started nothing.
     */
    private static Intent play(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.edt_web_url)).setText(text);
        activity.findViewById(R.id.bt_web_play).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the preferences file PlayHistory writes; null when the path was never saved.
     */
    private String history(String path) {
        return app.getSharedPreferences("play_history", Context.MODE_PRIVATE).getString(path, null);
    }

    /**
     * Assumes a primary clip exists, otherwise getPrimaryClip gives null and this throws.
     */
    private String clip() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void startShowsTheUrlScreen() {
        Activity activity = start(null).get();
        // The fragment sits in the activity's content area, where MainActivity adds it.
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof WebFragment);
        assertTrue(activity.findViewById(R.id.bt_web_play).isShown());
    }

    @Test
    public void urlIsSavedAndPlayed() {
        String url = "https://example.com/v.mp4";
        Intent started = play(start(null).get(), url);
        // For a typed link the saved name is the URL itself.
        assertEquals(url, history(url));
        // Robolectric does not launch started intents, so the player is built from the captured
        // one by hand.
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        // The player's only content child is the VideoView it set as its content.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(video).getVideoURIString());
        // START only records that start was called; nothing is decoded.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(url, player.getTitle());
    }

    @Test
    public void magnetGoesToTorrentApp() {
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef";
        Activity activity = start(null).get();
        Intent started = play(activity, magnet);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(magnet, started.getDataString());
        // The press started only the torrent-app intent, not the player.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(magnet, history(magnet));
    }

    @Test
    public void badInputIsToastedAndNotPlayed() {
        Activity activity = start(null).get();
        // Empty text starts nothing, and the toast asks for an address.
        assertNull(play(activity, ""));
        assertEquals(app.getString(R.string.download_address), ShadowToast.getTextOfLatestToast());
        // Text that fails the URL pattern starts nothing and gets the incorrect toast.
        assertNull(play(activity, "not a url"));
        assertEquals(app.getString(R.string.incorrect), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt wrote any history.
        assertTrue(app.getSharedPreferences("play_history", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void intentUrlFillsFieldAndClipboardWaits() {
        // A clipboard link is set first, to show that an intent's URL takes the field instead.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "https://clip.example/c.mp4"));
        ActivityController<MainActivity> controller = start("https://example.com/a.mp4");
        assertEquals("https://example.com/a.mp4", field(controller.get()));
        // A second VIEW intent, delivered between pause and resume as the system does for a
        // running activity, replaces the field.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/b.mp4"))).resume();
        assertEquals("https://example.com/b.mp4", field(controller.get()));
        // The clip stays as it was, unlike a clipboard fill, which empties it.
        assertEquals("https://clip.example/c.mp4", clip());
    }

    @Test
    public void existingTorrentFileIsSavedAndLaunched() throws Exception {
        // Upper-case extension: the torrent check ignores case, since this file is still launched.
        File torrent = new File(app.getCacheDir(), "a.TORRENT");
        assertTrue(torrent.createNewFile());
        // A file URI of an existing torrent launches the torrent app at start, with no play press.
        ActivityController<MainActivity> controller = start(Uri.fromFile(torrent).toString());
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("application/x-bittorrent", started.getType());
        assertEquals(torrent.getPath(), started.getData().getPath());
        // History keys the file path, with the file name as the value.
        assertEquals("a.TORRENT", history(torrent.getPath()));
        // b.torrent was never created, so this intent starts nothing.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getCacheDir(), "b.torrent"))));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void clipboardLinkFillsFieldOnce() {
        String magnet = "magnet:?xt=urn:btih:feed";
        clipboard.setPrimaryClip(ClipData.newPlainText(null, magnet));
        ActivityController<MainActivity> controller = start(null);
        // A clipboard link fills the field on start and shows the auto_text toast.
        assertEquals(magnet, field(controller.get()));
        assertEquals(app.getString(R.string.auto_text), ShadowToast.getTextOfLatestToast());
        // The used clip is replaced with empty text, so the same link is not taken twice.
        assertEquals("", clip());
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "just words"));
        // Text that is not a link leaves the field alone and stays in the clipboard.
        controller.pause().resume();
        assertEquals(magnet, field(controller.get()));
        assertEquals("just words", clip());
    }

    @Test
    public void configShowsBannersThatOpenTheirUrl() throws Exception {
        // Both responses share this top part; the first enables the bottom banner and the second
        // leaves its enable field out.
        String top = "{\"top\": {\"enable\": true, \"notice\": \"上\", \"url\": \"https://a.example/\"}, \"bottom\": ";
        server.enqueue(new MockResponse().setBody(top + "{\"enable\": true, \"notice\": \"下\", \"url\": \"https://b.example/\"}}"));
        server.enqueue(new MockResponse().setBody(top + "{\"notice\": \"下\"}}"));
        Activity activity = start(null).get();
        RunApp.awaitCalls(client);
        assertBanner(activity, R.id.banner_top, R.id.banner_top_text, "上", "https://a.example/");
        assertBanner(activity, R.id.alipay, R.id.banner_bottom_text, "下", "https://b.example/");
        // The first request's path shows the app asks for /conf.json, which pointConfigAt keeps.
        assertEquals("/conf.json", server.takeRequest().getPath());
        // A second start gets the second response, where the bottom card without enable stays
        // GONE.
        activity = start(null).get();
        RunApp.awaitCalls(client);
        assertTrue(activity.findViewById(R.id.banner_top).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.alipay).getVisibility());
    }

    /**
     * Checks the card is shown with the notice text and that a click starts a view of the banner's
     * URL.
     */
    private static void assertBanner(Activity activity, int card, int text, String notice, String url) {
        assertTrue(activity.findViewById(card).isShown());
        assertEquals(notice, ((TextView) activity.findViewById(text)).getText().toString());
        activity.findViewById(card).performClick();
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adBannerIsShownOnceLoaded() {
        // The ad container's first child is the banner view, already shown after start because the
        // banner reports loaded as soon as callbacks are set.
        View banner = ((ViewGroup) start(null).get().findViewById(R.id.appodealBannerView)).getChildAt(0);
        assertTrue(banner instanceof BannerView);
        assertTrue(banner.isShown());
    }

    @Test
    public void vipChangeReachesLiveFragmentOnly() {
        ActivityController<MainActivity> controller = start(null);
        // The count includes live fragments from earlier tests, so destroying this one must lower
        // it by exactly one.
        int heard = vipChangesHeard();
        controller.pause().stop().destroy();
        assertEquals(heard - 1, vipChangesHeard());
    }

    /** Counts the fragments that hear a VIP change, earlier tests' among them. */
    private static int vipChangesHeard() {
        // Cleared first so only this post's log lines are counted.
        ShadowLog.clear();
        EventBus.getInstance().post("vip");
        // Each subscribed fragment logs onVipChange once per post.
        return (int) ShadowLog.getLogsForTag("SunPlayer").stream().filter(log -> log.msg.equals("onVipChange")).count();
    }

    @Test
    public void pauseHidesKeyboard() {
        ActivityController<MainActivity> controller = start(null);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the URL field through the manager directly.
        imm.showSoftInput(controller.get().findViewById(R.id.edt_web_url), 0);
        controller.pause();
        // Runs main-looper tasks due within 100 ms, so a hide posted with a short delay still
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Re-initializes the ad SDK with or without the interstitial, then asks AdManager the given
     * number of times and returns the answers in order.
     */
    private List<Boolean> shouldShow(int interstitialLoaded, int times) {
        // BANNER is always included; the argument decides whether INTERSTITIAL joins it.
        Appodeal.initialize(null, "", Appodeal.BANNER | interstitialLoaded);
        List<Boolean> answers = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            answers.add(AdManager.getInstance().shouldShow());
        }
        return answers;
    }

    @Test
    public void interstitialEveryThirdCallWhileLoaded() {
        // With the interstitial loaded, the first call and every third after it answer true, calls
        // 1 and 4 of the second batch; after the unloaded third batch, the single call of the
        // fourth batch answers true again.
        assertEquals(List.of(false, false, false), shouldShow(0, 3));
        assertEquals(List.of(true, false, false, true), shouldShow(Appodeal.INTERSTITIAL, 4));
        assertEquals(List.of(false, false, false), shouldShow(0, 3));
        assertEquals(List.of(true), shouldShow(Appodeal.INTERSTITIAL, 1));
    }

    @Test
    public void interstitialCloseReachesListenerOnlyWhenShown() {
        Activity activity = start(null).get();
        int[] closed = {0};
        AdManager.getInstance().setListener(() -> closed[0]++);
        // MainActivity requested the interstitial, so showing it closes at once and the listener
        // count becomes 1.
        AdManager.getInstance().showInterstitial(activity);
        assertEquals(1, closed[0]);
        // Re-initializing without INTERSTITIAL means the next show never reaches the listener, so
        // the count stays 1.
        Appodeal.initialize(null, "", Appodeal.BANNER);
        AdManager.getInstance().showInterstitial(activity);
        assertEquals(1, closed[0]);
    }

    @Test
    public void confirmDialogRunsListenerOrDismisses() {
        Activity activity = start(null).get();
        boolean[] confirmed = {false};
        // The positive button runs the given listener.
        DialogUtils.showConfirmDialog(activity, R.string.incorrect, (dialog, which) -> confirmed[0] = true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.incorrect), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Button clicks are handled through a posted message, so the looper must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        // This listener would clear the flag; the negative button only dismisses, so the flag
        // stays true.
        DialogUtils.showConfirmDialog(activity, R.string.incorrect, (d, which) -> confirmed[0] = false);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(confirmed[0]);
    }

    /** Stands for the system's download and media providers: each row's _data tells what was asked. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The cursor from the latest query, kept so a test can check the caller closed it.
         */
        static MatrixCursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The single row holds one value, so the caller must ask for exactly one column; for
            // external/video/media with args {"42"} the value is /external/video/media?42.
            last = new MatrixCursor(projection);
            last.addRow(new Object[]{uri.getPath() + (args == null ? "" : "?" + args[0])});
            return last;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Registers a documents provider under the authority so DocumentsContract treats its URIs as
     * document URIs, then resolves one through PathUtils.
     */
    private String document(String authority, String id) throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = "android";
        info.name = authority;
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName("android", authority),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return PathUtils.getPath(app, DocumentsContract.buildDocumentUri(authority, id));
    }

    @Test
    public void pathsOfDocumentContentAndFileUris() throws Exception {
        // These two authorities answer with rows that echo the query, so each result shows which
        // URI and argument PathUtils asked for.
        Robolectric.setupContentProvider(MediaProvider.class, "downloads");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The primary volume maps to the external storage root.
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/a.torrent",
                document("com.android.externalstorage.documents", "primary:Movies/a.torrent"));
        // Any other volume id maps under /storage with that id.
        assertEquals("/storage/1234-5678/Movies/a.torrent",
                document("com.android.externalstorage.documents", "1234-5678:Movies/a.torrent"));
        // Download id 7 is queried at public_downloads/7 in the downloads provider.
        assertEquals("/public_downloads/7", document("com.android.providers.downloads.documents", "7"));
        // video:42 queries the media provider's external video table with 42 as the selection
        // argument.
        assertEquals("/external/video/media?42", document("com.android.providers.media.documents", "video:42"));
        assertEquals("/external/file/5", PathUtils.getPath(app, Uri.parse("content://media/external/file/5")));
        // The path must be read and the cursor closed.
        assertTrue(MediaProvider.last.isClosed());
        // A file URI gives its own path with no query.
        assertEquals("/sdcard/b.torrent", PathUtils.getPath(app, Uri.parse("file:///sdcard/b.torrent")));
        // An authority with no provider gives null.
        assertNull(PathUtils.getPath(app, Uri.parse("content://nobody/x")));
    }

    @Test
    public void alipayPromptOpensAlipayOnceDismissedIfInstalled() {
        Activity activity = start(null).get();
        WebFragment fragment = (WebFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        new AlipayPrompt(fragment).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alipay_prompt), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Without Alipay installed, closing the prompt starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers Alipay with a MAIN and LAUNCHER filter so a lookup of its launch activity
        // finds it.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(alipay, launcher);
        new AlipayPrompt(fragment).show();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once installed, closing the prompt starts that launcher activity.
        assertEquals(alipay, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
