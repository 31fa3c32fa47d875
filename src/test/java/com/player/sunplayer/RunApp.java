/*
 * Runs the app by hand as a Robolectric test: starts MainActivity, with a VIEW URL when the url
 * property is set, waits for the config request, prints the URL field, both banners, any started
 * activity and the latest toast, then saves a screenshot. SunPlayerTest reuses pointConfigAt and
 * awaitCalls.
 */
package com.player.sunplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.player.sunplayer.activity.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.FileOutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start: see README. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    /** Sends the app's requests (config.example's alone) to the server given, when there is one. */
    static OkHttpClient pointConfigAt(String server) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Without config.server the client is left unchanged and requests keep their own hosts.
        if (server != null) {
            HttpUrl target = HttpUrl.get(server);
            // Rewrites only scheme, host and port and keeps path and query, so a request for
            // /conf.json on any host reaches /conf.json on the given server.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build()));
        }
        OkHttpClient client = builder.build();
        // Installs the client in the HTTP helper; this must happen before the activity starts its
        // request.
        OkHttpUtils.initClient(client);
        return client;
    }

    /** Waits until the client's calls are done and their callbacks have run on the main thread. */
    static void awaitCalls(OkHttpClient client) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about 10 seconds; a call still running after that is
        // not waited for.
        for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        // Callbacks are posted to the main looper, which Robolectric runs only when idled, so this
        // delivers them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        OkHttpClient client = pointConfigAt(System.getProperty("config.server"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String url = System.getProperty("url");
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitCalls(client);
        System.out.println("URL field: " + ((TextView) activity.findViewById(R.id.edt_web_url)).getText());
        // Each pair is a banner card and its text view; the bottom card's id is alipay.
        for (int[] banner : new int[][]{{R.id.banner_top, R.id.banner_top_text}, {R.id.alipay, R.id.banner_bottom_text}}) {
            boolean shown = activity.findViewById(banner[0]).getVisibility() == View.VISIBLE;
            System.out.println("banner " + activity.getResources().getResourceEntryName(banner[0]) + ": "
                    + (shown ? "visible, " + ((TextView) activity.findViewById(banner[1])).getText() : "hidden"));
        }
        // True only when the system property play is set to true.
        if (Boolean.getBoolean("play")) {
            activity.findViewById(R.id.bt_web_play).performClick();
        }
        // getNextStartedActivity gives null when nothing was started.
        System.out.println("Started: " + shadowOf(activity).getNextStartedActivity() + "; toast: " + ShadowToast.getTextOfLatestToast());
        View root = activity.getWindow().getDecorView();
        // The decor view needs a nonzero laid-out size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path needs a target folder under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
