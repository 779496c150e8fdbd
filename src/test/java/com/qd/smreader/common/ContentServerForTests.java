package com.qd.smreader.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.handyreader.R;
import com.nd.net.download.DownloadEngine;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfItemStatusManager;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.common.guide.GuidePrefs;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.CacheManager;
import com.qd.smreader.newreader.model.manager.ChargeInfoStore;
import com.qd.smreader.newreader.model.pay.DownloadManager;
import com.qd.smreader.newreader.utils.ReaderPrefs;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.AccountLogin;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.b.StoragePaths;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ContentServer;

/**
 * The content server stand-in on a free port, with the app's HTTP clients (pulls and downloads) sent to it
 * and the zone config pulled fresh from it, and the app started against it as a user finds it;
 * {@link #close()} logs out, puts the clients back and deletes what the test wrote in the books folder.
 */
public final class ContentServerForTests implements AutoCloseable {
    public final ContentServer server;
    private final OkHttpClient appClient;
    private final OkHttpClient downloadClient;
    private final String[] written;

    /**
     * Starts the server; what the test writes in the books folder (each file or folder whose name holds one of
     * the names, as a book's name does in its download, chapters and catalog cache) is deleted now and at the end.
     */
    public ContentServerForTests(String... written) throws Exception {
        this.written = written;
        delete();
        server = ContentServer.start(0);
        int port = server.getPort();
        Interceptor toServer = chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().port(port).build()).build());
        appClient = HttpClient.getClient();
        HttpClient.setClient(appClient.newBuilder().addInterceptor(toServer).build());
        DownloadEngine.initialize();
        downloadClient = ReflectionHelpers.getStaticField(DownloadEngine.class, "client");
        ReflectionHelpers.setStaticField(DownloadEngine.class, "client",
                downloadClient.newBuilder().addInterceptor(toServer).build());
        ZoneManager.setZoneConfig(null);
        new File(StoragePaths.resolvePath("download/__zone.cfg")).delete();
        // a new process: no chat socket message of an earlier test still pending for its pages (the host's reset of
        // the looper drops only the message that delivers it), such as a refused ping that stops the chat socket
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Pulls the zone config and logs the user in as the app's log-in does: the session, the account kept (the app's
     * start logs it in again), then the chat socket.
     */
    public void logIn(String userName, String password) throws Exception {
        ZoneManager.loadZoneConfig(new DataPullover(), true, null);
        waitFor(() -> ZoneManager.getZoneConfig() != null);
        UserAccount account = new UserAccount();
        account.setUserName(userName);
        account.setPassword(password);
        AccountLogin login = new AccountLogin();
        login.loginByAccount(account, false);
        LoginState.setSession(login.getLastMessage(), account);
        AccountBinder.saveAccount(account, RuntimeEnvironment.getApplication());
        SocketManager.getInstance().connect();
    }

    @Override
    public void close() throws Exception {
        // a task still sending would connect the chat socket again, to this server, for the next test's requests
        awaitTasksEnded();
        SocketManager.getInstance().disconnect(false);
        LoginState.setSession(null, null);
        // the app's singletons and the reader's kept books outlive the test: the guide, the online book, its
        // chapters' charge info and download, the online reader's settings and the shelf's books are as the next test
        // finds them
        ReflectionHelpers.setStaticField(GuidePrefs.class, "instance", null);
        BookshelfItemStatusManager.getInstance().reset();
        AutoBuyManager.getInstance().reset();
        CacheManager.getInstance().getSession().getCollectedBookBeanDao().deleteAll();
        ReflectionHelpers.setStaticField(ChargeInfoStore.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ReaderPrefs.class, "instance", null);
        HttpClient.setClient(appClient);
        ReflectionHelpers.setStaticField(DownloadEngine.class, "client", downloadClient);
        ZoneManager.setZoneConfig(null);
        server.stop();
        delete();
    }

    private void delete() {
        delete(new File(StoragePaths.getOrCreateRootDir()), false);
    }

    /** Deletes the file or folder when asked, or each one below whose name holds a name the test gave. */
    private void delete(File file, boolean all) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            boolean named = all;
            for (String name : written) {
                named |= children[i].getName().contains(name);
            }
            delete(children[i], named);
        }
        if (all) {
            file.delete();
        }
    }

    /**
     * The shell after its start, the guide already seen, with the app in front (the waiting window shows) and
     * the download service bound; the activities its start asked for are taken, and its log-in (the device's
     * guest when no account is kept) is done, its chat socket connected.
     */
    public static ShuCheng startApp() throws InterruptedException {
        return startApp(false);
    }

    /** The shell after a later start of the same install, as {@link #startApp()}; its start is not paused. */
    public static ShuCheng startAppAgain() throws InterruptedException {
        return startApp(true);
    }

    private static ShuCheng startApp(boolean later) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: no page of an earlier test on the app's page stack, nor its shelf's opener of books
        ActivityStack.getInstance().clear();
        ReflectionHelpers.setStaticField(HeadBackgroundProcessor.class, "instance", null);
        GuidePrefs.getInstance().markCodeGuideShown();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ShuCheng.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
                service.onBind(null));
        // the guide, at the first start, pauses and resumes the shell; nothing does at a later start
        ShuCheng shell = later ? AppStartForTests.startShell().get() : AppStartForTests.startShell().pause().resume().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the start's own pages
        }
        waitFor(LoginState::isLoggedIn);
        // the session comes before the start's log-ins end: each end connects the chat socket anew, and a reply
        // on the socket it replaces is lost
        awaitTasksEnded();
        return shell;
    }

    /** Taps the shell's home tab and waits for the text to show on its page; the shell's window. */
    public static View homeTab(ShuCheng shell, int tab, String text) throws InterruptedException {
        tapTab(shell, tab);
        View window = shell.getWindow().getDecorView();
        waitFor(() -> shown(window, text) != null);
        return window;
    }

    /** Taps the shell's home tab (0 shelf, 1 store, 2 community, 3 search). */
    public static void tapTab(ShuCheng shell, int tab) {
        ViewGroup panel = (ViewGroup) shell.findViewById(R.id.panel_main);
        ((ViewGroup) ((ViewGroup) panel.getChildAt(panel.getChildCount() - 1)).getChildAt(1)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown text (its nearest clickable view). */
    public static void tap(View root, String text) {
        View view = shown(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view with this text, or null. */
    public static TextView shown(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page the app starts next (a user's page), started; null when the app starts none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** The page of the screen's class that the app starts next (pages started before it are passed over), started. */
    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        if (next[0] == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Taps the book's line on the store tab; its page once its links show. */
    public static Activity bookPage(ShuCheng shell, String name) throws Exception {
        tap(homeTab(shell, 1, name), name);
        Activity page = openStarted();
        waitFor(() -> shown(page.getWindow().getDecorView(), "在线阅读") != null);
        return page;
    }

    /**
     * From the shelf's menu, the account page's row of its coins group (0 coins spent, 1 month tickets, 2 urges)
     * opens its records: their list, once it shows a row.
     */
    public static ListView records(ShuCheng shell, int row) throws Exception {
        MetaDetailActivity account = accountPage(shell);
        ViewGroup groups = (ViewGroup) ((ViewGroup) account.findViewById(R.id.sv_more)).getChildAt(0);
        ((ViewGroup) groups.getChildAt(1).findViewById(R.id.items)).getChildAt(row).performClick();
        ListView list = (ListView) open(MetaDetailActivity.class).findViewById(R.id.lv_more);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** The account page, from the shelf's menu, once its rows show. */
    public static MetaDetailActivity accountPage(ShuCheng shell) throws Exception {
        tapTab(shell, 0);
        shell.getCurrentActivity().findViewById(R.id.bookshelf_person_btn).performClick();
        shell.findViewById(R.id.recommend_list).findViewById(R.id.btn_account).performClick();
        MetaDetailActivity account = open(MetaDetailActivity.class);
        waitFor(() -> account.findViewById(R.id.items) != null);
        return account;
    }

    /** Waits, as {@link #waitFor}, until the app's tasks (AsyncTask's) and what they hand the main looper have all run. */
    private static void awaitTasksEnded() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Lets work on other threads and the main looper run in turns until done; fails, naming the waiting line, after 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 400) {
                throw new AssertionError("waited 20 s for what " + new Throwable().getStackTrace()[1] + " waits for, in vain");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
