package com.bradevel.mg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The app's start (README): `mvn -q test -Dtest=AppStart [-Dactions="..."]`. Starts the server
 * stand-in and MainActivity under Robolectric, then does what -Dactions says, a step at a time,
 * printing what each screen shows and writing target/screen-N.png. Steps, split by ';':
 * type:ID=TEXT, click:ID, back, js:METHOD[=JSON], ball (tap the float ball), menu:N (item N of its
 * menu), wait:SECONDS, update:DESC (the server announces a newer version before the start;
 * update!:DESC a forced one). {sms:PHONE} in a step stands for the code the server last sent to PHONE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String[] steps = System.getProperty("actions", "").split(";");
        // Update steps are applied in this first pass, before Host.start(), so MainActivity finds
        // the announcement when it launches; the second pass skips them.
        Host.bare();
        for (String step : steps) {
            if (step.startsWith("update")) {
                // Version 2, with the text after the first ':' as the description, e.g.
                // "update!:New maps" gives "New maps" and forced = true; with no ':' at all, the
                // whole step is the description.
                sdkserver.AppApi.announce(Host.bare().server, 2, step.substring(step.indexOf(':') + 1),
                        sdkserver.SdkServer.ORIGIN + "/webgame/app.apk", step.startsWith("update!"));
            }
        }
        Host host = Host.start();
        show(host, 0, "start");
        int n = 1;
        for (String step : steps) {
            step = step.trim();
            // {sms:PHONE}: the code the server stand-in last sent to PHONE
            for (int at; (at = step.indexOf("{sms:")) >= 0; ) {
                int end = step.indexOf('}', at);
                step = step.substring(0, at) + host.server.state.get("sms:" + step.substring(at + 5, end)) + step.substring(end + 1);
            }
            // An empty step comes from a trailing ';' or from a missing -Dactions, since
            // "".split(";") gives one empty string.
            if (step.isEmpty() || step.startsWith("update")) {
                continue;
            }
            int colon = step.indexOf(':');
            String verb = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            // -1 when arg has no '='. A type step therefore needs ID=TEXT, while a js step without
            // '=' calls the method with no arguments.
            int eq = arg.indexOf('=');
            if (verb.equals("type")) {
                host.type(arg.substring(0, eq), arg.substring(eq + 1));
            } else if (verb.equals("click")) {
                host.click(arg);
            } else if (verb.equals("back")) {
                host.back();
            } else if (verb.equals("js")) {
                if (eq < 0) {
                    host.js(arg);
                } else {
                    host.js(arg.substring(0, eq), arg.substring(eq + 1));
                }
            } else if (verb.equals("ball")) {
                host.ball().getChildAt(0).performClick();
                host.settle();
            } else if (verb.equals("menu")) {
                host.menu().getChildAt(Integer.parseInt(arg)).performClick();
                host.settle();
            } else if (verb.equals("wait")) {
                host.wait(Duration.ofSeconds(Long.parseLong(arg)));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            // The start picture is number 0, so numbering goes on from 1. Skipped steps take no
            // number.
            show(host, n++, step);
        }
    }

    private static void show(Host host, int n, String step) throws Exception {
        System.out.println("== " + step + "\n" + host.describe());
        // With no activity on the stack there is nothing to draw, so only the text is printed.
        if (host.top() != null) {
            host.screenshot("target/screen-" + n + ".png");
            System.out.println("  picture: target/screen-" + n + ".png");
        }
    }
}
