package com.bradevel.mg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The Robolectric host as the app's user meets it: starts the server stand-in and MainActivity,
 * starts the activities and services the app asks for, lets the main looper and the network run,
 * and acts on the screen by view id names (type, click, back, JS calls).
 */
public final class Host {

    public final SdkServer server;
    /**
     * The last controller is the screen in front. Screens are added by launch() and removed by
     * step() once they finish.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * One controller per service class, so every later start of that class reaches the same
     * created service.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
    /** Intents for activities outside the app (e.g. the installer), in order. */
    public final List<Intent> outside = new ArrayList<Intent>();
    /**
     * How many of the shown toasts newToasts() has already reported.
     */
    private int toastsSeen;

    private Host() throws Exception {
        // Static state belonging to the app is cleared here, so every Host, bare ones included,
        // begins as a fresh app process.
        server = SdkServer.start();
        // a new app process: no accounts or switches kept in memory from an earlier test
        ReflectionHelpers.setStaticField(com.ralvinex.account.AccountManager.class, "instance", null);
        // as on a device, external storage is there (Robolectric starts with it "removed")
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** The server stand-in alone, for tests that begin elsewhere than MainActivity. */
    public static Host bare() throws Exception {
        return new Host();
    }

    /** Launches MainActivity as the launcher does and runs until the screen is still. */
    public static Host start() throws Exception {
        Host host = new Host();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return host;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity a = top();
        if (!type.isInstance(a)) {
            throw new AssertionError("top is " + (a == null ? "nothing" : a.getClass().getName()) + ", not " + type.getName());
        }
        return (T) a;
    }

    @SuppressWarnings("unchecked")
    public void launch(Intent intent) throws Exception {
        // The intent must name a component, because the activity class is loaded from it.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // The screen in front is paused before the new one is set up, as when a screen goes
            // behind another.
            stack.get(stack.size() - 1).pause();
        }
        // setup() takes the new activity through create, start and resume. settle() then runs
        // whatever it posts or starts.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Runs the main looper, the network and the screens the app opens until nothing moves for a while. */
    public Host settle() throws Exception {
        int quiet = 0;
        // Stops after 12 quiet rounds in a row, each one followed by a 25 ms sleep, so about 300
        // ms pass with nothing moving. The sleep gives background network threads time to post
        // their results. The 400-round cap keeps a screen that never stops posting from hanging
        // the test.
        for (int round = 0; round < 400 && quiet < 12; round++) {
            boolean moved = step();
            quiet = moved ? 0 : quiet + 1;
            if (!moved) {
                Thread.sleep(25);
            }
        }
        return this;
    }

    /** Lets time pass on the main looper (countdowns, delayed posts), then settles. */
    public Host wait(Duration time) throws Exception {
        // idleFor moves the looper's clock forward by time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return settle();
    }

    /** As a device does (API 21+), the activity manager lists the app's own task, topped by the screen in front. */
    private void listTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (top() != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    @SuppressWarnings("unchecked")
    private boolean step() throws Exception {
        // This runs before every round, so the app's look at its running tasks always sees the
        // current front screen; with no activity the list is empty.
        listTask();
        boolean moved = false;
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).idle();
            moved = true;
        }
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // Only activities of the app's own package are started here. Implicit intents (no
            // component) and other packages are just recorded in outside.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                launch(next);
            } else {
                System.out.println("[host] outside activity asked for: " + next);
                outside.add(next);
            }
            moved = true;
        }
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
            ServiceController<? extends Service> c = services.get(type);
            if (c == null) {
                c = Robolectric.buildService(type, next).create();
                services.put(type, c);
            }
            // Every start reaches onStartCommand with flags 0 and startId 1.
            c.withIntent(next).startCommand(0, 1);
            moved = true;
        }
        // The stack is walked from the top down, so removing by index skips no entry.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                // i == stack.size() after the removal means the removed screen was the top one, so
                // the screen now in front is resumed.
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    /** The float ball's window (the ball, or its menu bar in its place), if one shows. */
    public ViewGroup ball() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The first LinearLayout among the window manager's views is taken to be the ball's
            // window.
            if (v instanceof android.widget.LinearLayout) {
                return (ViewGroup) v;
            }
        }
        return null;
    }

    /** The ball's menu bar (home, gift, forum, account, help): a long press on the ball puts it there. */
    public ViewGroup menu() throws Exception {
        // One child is the ball alone. The long press puts the menu bar in its place. This needs
        // the ball to be showing.
        if (ball().getChildCount() == 1) {
            ball().getChildAt(0).performLongClick();
            settle();
        }
        return ball();
    }

    /** The dialog in front, if one shows. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it only counts while it is still showing.
        return d != null && d.isShowing() ? d : null;
    }

    private View front() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public View view(String idName) {
        View root = front();
        // getIdentifier gives 0 for an unknown name, and in that case no lookup is made.
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        // With a dialog in front, ids are looked for on the screen behind it as well.
        if (v == null && dialog() != null && id != 0) {
            v = top().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + describe());
        }
        return v;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public Host type(String idName, String text) throws Exception {
        ((TextView) view(idName)).setText(text);
        return settle();
    }

    public Host click(String idName) throws Exception {
        View v = view(idName);
        // performClick returns false when the view has no click listener to call.
        if (!v.performClick()) {
            throw new AssertionError(idName + " has no click listener");
        }
        return settle();
    }

    public Host back() throws Exception {
        Dialog d = dialog();
        if (d != null) {
            // A showing dialog takes the back press, not the activity behind it.
            d.onBackPressed();
        } else {
            top().onBackPressed();
        }
        return settle();
    }

    /** Calls the page's JS bridge object "js" of the game WebView as the page would. */
    public Host js(String method, String... args) throws Exception {
        Object bridge = shadowOf(findWebView(top().getWindow().getDecorView())).getJavascriptInterface("js");
        for (Method m : bridge.getClass().getMethods()) {
            // The first public method with this name and argument count is used, and every
            // argument is passed as a String. With overloads of the same count, which one
            // getMethods() lists first is not fixed.
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.invoke(bridge, (Object[]) args);
                return settle();
            }
        }
        throw new AssertionError("no JS method " + method);
    }

    /**
     * A depth-first search that returns the first WebView it finds.
     */
    public static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The toasts shown since the last call, as text (custom toasts: the texts of their views). */
    public List<String> newToasts() {
        List<String> out = new ArrayList<String>();
        List<Toast> shown = shadowOf(app()).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            Toast t = shown.get(i);
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            // A custom toast with no text is described by the texts of its view. A null text with
            // no view becomes "".
            out.add(t.getView() != null && (text == null || text.isEmpty()) ? texts(t.getView()) : text != null ? text : "");
        }
        // describe() calls this too, so describing the screen also uses up the toasts it prints.
        toastsSeen = shown.size();
        return out;
    }

    /** What the screen shows: activity, its texts, a dialog in front, the float windows, new toasts. */
    public String describe() {
        StringBuilder s = new StringBuilder();
        Activity a = top();
        s.append("screen: ").append(a == null ? "(none)" : a.getClass().getName());
        if (a != null) {
            s.append("\n  shows: ").append(texts(a.getWindow().getDecorView()));
            WebView w = findWebView(a.getWindow().getDecorView());
            if (w != null) {
                s.append("\n  web page: ").append(shadowOf(w).getLastLoadedUrl());
            }
        }
        Dialog d = dialog();
        if (d != null) {
            s.append("\n  dialog: ").append(texts(d.getWindow().getDecorView()));
        }
        if (ball() != null) {
            // One child means the ball; anything else means the menu bar has taken its place.
            s.append("\n  float ball: ").append(ball().getChildCount() == 1 ? "ball" : "menu bar");
        }
        for (String t : newToasts()) {
            s.append("\n  toast: ").append(t);
        }
        return s.toString();
    }

    /** The visible texts and hints under a view, in order. */
    public static String texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, List<String> out) {
        // A view that is invisible or gone hides its whole subtree. An empty field shows its hint
        // in parentheses.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                out.add(t.getText().toString());
            } else if (t.getHint() != null) {
                out.add("(" + t.getHint() + ")");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen (and a dialog in front) into a PNG file. */
    public void screenshot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = draw(root, null);
        Dialog d = dialog();
        if (d != null) {
            // The activity is drawn at 480x800, and the dialog at its measured size, centred on
            // top. For example, a 400x300 dialog is moved by (40, 250).
            draw(d.getWindow().getDecorView(), b);
        }
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static Bitmap draw(View v, Bitmap onto) {
        int w = onto != null ? onto.getWidth() : 480;
        int h = onto != null ? onto.getHeight() : 800;
        if (onto == null) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
            onto = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(onto));
        } else {
            // AT_MOST lets the dialog take its own size, up to the size of the screen picture.
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            Canvas c = new Canvas(onto);
            c.translate((w - v.getMeasuredWidth()) / 2f, (h - v.getMeasuredHeight()) / 2f);
            v.draw(c);
        }
        return onto;
    }
}
