/*
 * Drives the ad SDK end to end under Robolectric against a local AdServer, reached through the
 * HTTP proxy properties. The tests cover install events delivered through the manifest receiver,
 * their encrypted and signed upload, ad list parsing and storage, APK downloads, and image
 * caching. setUp writes the appid and secret the SDK reads, grants permissions, reports a
 * connected mobile network and empties the event log. tearDown stops the server and removes the
 * proxy settings. Work on the SDK's background threads is waited for with await, which also idles
 * the main looper so that Handler callbacks run.
 */
package com.priravan.anzhipostersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.priravan.anzhipostersdk.data.AdListParser;
import com.priravan.anzhipostersdk.data.Advert;
import com.priravan.anzhipostersdk.data.EventLogStore;
import com.priravan.anzhipostersdk.data.LogBean;
import com.priravan.anzhipostersdk.download.ApkDownloader;
import com.priravan.anzhipostersdk.network.TaskExecutor;
import com.priravan.anzhipostersdk.util.AdvertDao;
import com.priravan.anzhipostersdk.util.ImageLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.AdServer;

/** The ad SDK at work as its caller uses it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * A 24-byte key, the length DESede takes. setUp stores it as the SDK's secret, and decrypt
     * uses it to read requests.
     */
    private static final String SECRET = "0123456789abcdefABCDEF01";
    /**
     * Host of every served URL. Requests to it reach the local AdServer through the proxy settings
     * in setUp, so the name never has to resolve.
     */
    private static final String HOST = "http://ad.sdkhost.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private AdServer server;
    private File served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK reads appid and secret from this "config" file through Prefs. The appid app1
        // shows up again in request paths and headers.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("appid", "app1").putString("secret", SECRET).commit();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network, so getActiveNetworkInfo returns a network and
        // AdRequestConfig fills netType from it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A new folder for each test; serve writes the files the server returns into it.
        served = tmp.newFolder();
        server = new AdServer(0, served);
        // HttpURLConnection honours these properties, so plain-HTTP URLs for any host are sent to
        // the local server, which records each request.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Passing the whole map back to clear empties every event list, so counts start from zero.
        EventLogStore.getInstance(app).clear(EventLogStore.getInstance(app).getLogsByEvent());
        // awaitLog counts matching messages from this point on, so logs from earlier tests cannot
        // satisfy it.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that later tests do not send requests through a proxy pointing at a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until cond holds, while the SDK's threads work. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // A thirty-second limit, so a condition that never holds fails the test with "timed out"
        // instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs posted Handler messages, such as LoadCallback's image
            // delivery, which would otherwise wait forever.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the SDK has logged a message starting with msg this many times. */
    private static void awaitLog(String msg, int times) throws InterruptedException {
        // Matches messages under Logger's tag. The count must equal times exactly, so a message
        // logged more often than that makes the wait run into its timeout.
        await(() -> ShadowLog.getLogsForTag("Poster_Advert").stream().filter(l -> l.msg.startsWith(msg)).count() == times);
    }

    /** The upload thread clears the log when the server answered; the log is not read before that. */
    private void awaitCleared() throws InterruptedException {
        awaitLog("清除已上传的日志", 1);
        // A total of zero across all events shows that everything logged before the upload was
        // removed.
        assertEquals(0, logCount());
    }

    /**
     * Builds one ad as single-quoted JSON, which org.json accepts. Only id and pkg vary, and
     * softUrl points at /apk/<id>.apk on HOST, so id 7 gives /apk/7.apk.
     */
    private static String ad(int id, String pkg) {
        return "{'id':" + id + ",'adno':'A" + id + "','adtype':1,'showmodel':2,'adtitle':'Game " + id
                + "','adcontent':'c','logourl':'','img1':'','img2':'','img3':'','img4':'','starttime':1,"
                + "'endtime':2,'displaytime':'','displaytimerange':'','operator':'','platform':1,'network':'',"
                + "'pkgname':'" + pkg + "','staturl':'','softurl':'" + HOST + "/apk/" + id + ".apk'}";
    }

    /**
     * Two ads, 7 for com.example.game and 8 for com.example.chat, plus an appConf whose flushrate
     * 30 and reqrate 60 are read back by the parsing test.
     */
    private static final String AD_LIST = "{'appConf':{'flushrate':30,'adnum':2,'datatype':1,'reqneton':1,"
            + "'reqappon':0,'reqrate':60},'adlist':[" + ad(7, "com.example.game") + "," + ad(8, "com.example.chat") + "]}";

    private List<LogBean> logs(String event) {
        // Event lists are keyed by name; these tests use view, install and down.
        return (List<LogBean>) EventLogStore.getInstance(app).getLogsByEvent().get(event);
    }

    private int logCount() {
        int n = 0;
        // Sums the sizes of all event lists, so one view and two installs give 3.
        for (Object list : EventLogStore.getInstance(app).getLogsByEvent().values()) {
            n += ((List) list).size();
        }
        return n;
    }

    /** Delivers PACKAGE_ADDED to the receiver that the manifest registers, as Android does. */
    private void packageAdded(String pkg) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        // Resolving through the package manager finds the receiver declared in the manifest, and
        // the size check then demands exactly one.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, found.size());
        // Instantiated by class name with its no-argument constructor and called directly on the
        // test thread.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(found.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, intent);
    }

    private static String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET.getBytes(), "DESede"));
        // Prefixing "10" keeps leading zero bytes and a positive sign. Hex 00ab becomes bytes 10
        // 00 ab, and decryption starts at offset 1, which skips the 10.
        byte[] data = new BigInteger("10" + hex, 16).toByteArray();
        return new String(cipher.doFinal(data, 1, data.length - 1), StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // %032x puts back the leading zeros that BigInteger drops, so the digest is always 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Checks the DES encryption and the signature of an SDK request and returns its plain content. */
    private static String content(AdServer.Request request) throws Exception {
        // The body is JSON with the hex ciphertext in data and an MD5 of the plain text in sign.
        JSONObject body = new JSONObject(request.body);
        String content = decrypt(body.getString("data"));
        assertEquals(md5(content), body.getString("sign"));
        // The checked request must begin with a header that carries the appid written in setUp.
        assertTrue(content, content.startsWith("{'request':{'header':{'appkey':'app1',"));
        return content;
    }

    private void saveAdList() throws Exception {
        // parse returns the advert list at index 0 and the app config map at index 1.
        Object[] result = (Object[]) new AdListParser().parse(AD_LIST);
        AdvertDao.saveAdverts(app, (List<Advert>) result[0]);
    }

    @Test
    public void installOfKnownPackageIsLoggedAndUploaded() throws Exception {
        saveAdList();
        synchronized (server) { // the stand-in answers under this lock: a view is logged while the upload is in flight
            packageAdded("com.example.game");
            EventLogStore.getInstance(app).addLog(8, 21, 200);
        }
        await(() -> server.requests().size() == 1);
        AdServer.Request request = server.requests().get(0);
        assertEquals("POST", request.method);
        String[] path = request.path.split("/");
        // The path splits into '', web, ad, upload, app1 and a hex token, so joining the first
        // five parts rebuilds the fixed prefix.
        assertEquals("/web/ad/upload/app1", String.join("/", path[0], path[1], path[2], path[3], path[4]));
        // The token decrypts to JSON whose first field is unixtime.
        assertTrue(decrypt(path[5]).startsWith("{'unixtime':"));
        assertTrue(content(request).contains("'body':{'install':[{'adid':7,'time':"));
        awaitLog("清除已上传的日志", 1);
        // Only the uploaded install is removed; the view logged during the upload is kept.
        assertEquals(0, logs("install").size());
        assertEquals(8, (int) logs("view").get(0).adId);
    }

    @Test
    public void unknownPackageLogsNothingButUploadsWhatIsLogged() throws Exception {
        saveAdList();
        // A view event for an ad id that is not in the list, at time 100.
        EventLogStore.getInstance(app).addLog(5, 21, 100);
        packageAdded("com.example.other");
        await(() -> server.requests().size() == 1);
        // The unknown package adds no install, so the body holds only the view.
        assertTrue(content(server.requests().get(0)).endsWith("'body':{'view':[{'adid':5,'time':100}]}}}"));
        awaitCleared();

        // Cleared so the no-logs message is counted only from the second broadcast.
        ShadowLog.clear();
        packageAdded("com.example.other");
        awaitLog("本地无缓存日志!", 1);
        // With nothing to send, no second request is made.
        assertEquals(1, server.requests().size());
    }

    @Test
    public void failedUploadKeepsTheLog() throws Exception {
        saveAdList();
        // With the server down, every connection attempt fails.
        server.stop();
        packageAdded("com.example.game");
        // Waits until the connection-retry message has been logged three times.
        awaitLog("connect fail retry", 3);
        // Gives the upload thread time to finish after the last retry before the log is read.
        Thread.sleep(200);
        assertEquals(1, logs("install").size());
    }

    @Test
    public void adListIsParsedAndKeptForTheReceiver() throws Exception {
        Object[] result = (Object[]) new AdListParser().parse(AD_LIST);
        List<Advert> adverts = (List<Advert>) result[0];
        Map conf = (Map) result[1];
        assertEquals(2, adverts.size());
        assertEquals("com.example.chat", adverts.get(1).pkgName);
        assertEquals(HOST + "/apk/8.apk", adverts.get(1).softUrl);
        assertEquals(30, conf.get("flushrate"));
        assertEquals(60, conf.get("reqrate"));

        AdvertDao.saveAdverts(app, adverts);
        assertEquals(8, AdvertDao.findAdvertId(app, "com.example.chat"));
        assertEquals(-1, AdvertDao.findAdvertId(app, "com.example.other"));

        // An appConf given as the string 'null' parses to an empty config map.
        Object[] noConf = (Object[]) new AdListParser().parse("{'appConf':'null','adlist':[" + ad(9, "p.q") + "]}");
        assertTrue(((Map) noConf[1]).isEmpty());
        AdvertDao.saveAdverts(app, (List<Advert>) noConf[0]);
        // Saving a new list replaces the old one, so ad 8's package is no longer found.
        assertEquals(-1, AdvertDao.findAdvertId(app, "com.example.chat"));
        assertEquals(9, AdvertDao.findAdvertId(app, "p.q"));
    }

    private byte[] serve(String path, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Deterministic bytes: i*31 cut to a byte, so i = 9 gives 279, stored as 23.
            data[i] = (byte) (i * 31);
        }
        File file = new File(served, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return data;
    }

    /** Starts a download as the SDK's caller does, and waits for its install intent. */
    private Intent download(String url, boolean useLocal) throws Exception {
        // Runs ApkDownloader on the SDK's executor for ad 7. The extra JSON comes back as the POST
        // body checked in the download test.
        TaskExecutor.getInstance().execute(new ApkDownloader(app, url, "Game", useLocal, 7, "{'adid':7}"));
        final Intent[] started = new Intent[1];
        // The install intent signals that the download finished; the array lets the lambda hand it
        // out.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void apkIsDownloadedInstalledAndLoggedOncePerAd() throws Exception {
        byte[] apk = serve("apk/7.apk", 10000);
        Intent install = download(HOST + "/apk/7.apk", false);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        assertEquals("GET", server.requests().get(0).method);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification remains after a successful download.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, logs("down").size());

        // The same ad with useLocal true. The next request is the POST, so no file was fetched
        // before installing. The down count stays at one, as the download is logged only once per
        // ad.
        download(HOST + "/apk/7.apk", true);
        AdServer.Request post = server.requests().get(1);
        assertEquals("POST", post.method);
        assertTrue(content(post).endsWith("'body':{'adid':7}}}"));
        assertEquals(1, logs("down").size());
    }

    @Test
    public void failedDownloadIsShown() throws Exception {
        // This file is not served, so the download fails; the extra is null.
        TaskExecutor.getInstance().execute(new ApkDownloader(app, HOST + "/apk/none.apk", "Game", false, 7, null));
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载失败", shown.tickerText);
        // A failed download logs no down event.
        assertEquals(0, logs("down").size());
    }

    @Test
    public void imageIsDownloadedOnceThenServedFromCache() throws Exception {
        byte[] png = serve("img/logo.png", 300);
        String url = HOST + "/img/logo.png";
        List<String> loaded = new ArrayList<>();
        ImageLoader.loadImage(url, loaded::add, app);
        await(() -> loaded.size() == 1);
        File cached = new File(loaded.get(0));
        // The cache name is the MD5 of the full URL plus the URL's .png extension.
        assertEquals(md5(url) + ".png", cached.getName());
        assertTrue(java.util.Arrays.equals(png, Files.readAllBytes(cached.toPath())));

        // The second load is answered at once from the cache: no await is needed and no new
        // request is made.
        ImageLoader.loadImage(url, loaded::add, app);
        assertEquals(2, loaded.size());
        assertEquals(cached.getPath(), loaded.get(1));
        assertEquals(1, server.requests().size());

        serve("img/banner", 10);
        ImageLoader.loadImage(HOST + "/img/banner", loaded::add, app);
        // A URL without an extension gets the bare MD5 as its name, while a query after .png still
        // keeps the .png suffix.
        ImageLoader.loadImage(url + "?v=2", loaded::add, app);
        await(() -> loaded.size() == 4);
        assertTrue(loaded.contains(new File(cached.getParent(), md5(HOST + "/img/banner")).getPath()));
        assertTrue(loaded.contains(new File(cached.getParent(), md5(url + "?v=2") + ".png").getPath()));

        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // a connection reset midway
            // The proxy now points at this socket, so the next image download connects to it.
            System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
            ImageLoader.loadImage(HOST + "/img/cut.png", loaded::add, app);
            try (Socket s = cut.accept()) {
                s.getInputStream().read(new byte[4096]);
                // Promises 300 bytes in Content-Length but sends only 3.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 300\r\n\r\nabc".getBytes());
                s.getOutputStream().flush();
                Thread.sleep(200);
                // A linger time of 0 makes close reset the connection, so the download's read
                // fails partway through the body.
                s.setSoLinger(true, 0);
            }
        }
        awaitLog("图片下载失败", 1);
        // No file remains under the name the image would have had.
        assertFalse(new File(cached.getParent(), md5(HOST + "/img/cut.png") + ".png").exists());

        // clearCache removes the cached image.
        ImageLoader.clearCache(app);
        assertFalse(cached.exists());
    }
}
