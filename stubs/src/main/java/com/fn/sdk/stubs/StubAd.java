// Stand-in helper shared by the ad SDK stand-ins: plain code so the library builds and runs here; not part of any real SDK.
package com.fn.sdk.stubs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class StubAd {
    public static final int NO_FILL_CODE = 40001;
    public static final String NO_FILL = "no fill";
    public static final int SHOW_ERROR_CODE = 40002;
    public static final String NOT_READY = "ad not ready";
    public static final long SPLASH_MS = 3000;

    private StubAd() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    // Runs now when already on the main thread, otherwise posts (view changes must happen on the main thread).
    public static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public static boolean fills(String adId) {
        return adId != null && !adId.trim().equals("0");
    }

    // A callback that reads the listener when it runs and skips it when none is set.
    public static <L> Runnable cb(Supplier<L> listener, Consumer<L> call) {
        return () -> {
            L l = listener.get();
            if (l != null) {
                call.accept(l);
            }
        };
    }

    public static <L> void fire(Supplier<L> listener, Consumer<L> call) {
        post(cb(listener, call));
    }

    public static TextView label(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        v.setBackgroundColor(Color.DKGRAY);
        v.setGravity(Gravity.CENTER);
        v.setTextSize(18);
        return v;
    }

    // Exposure once the view is attached to the window (once), click callback on click.
    public static void watch(View view, Runnable onExposure, Runnable onClick) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onExposure);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> post(onClick));
    }

    public static TextView adView(Context context, String text, Runnable onExposure, Runnable onClick) {
        TextView v = label(context, text);
        watch(v, onExposure, onClick);
        return v;
    }

    // Fills a FrameLayout ad view (banner, native) with its text and hooks exposure and click on the frame itself.
    public static void adFrame(FrameLayout frame, String text, Runnable onExposure, Runnable onClick) {
        frame.addView(label(frame.getContext(), text), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        watch(frame, onExposure, onClick);
    }

    public static void addFull(ViewGroup parent, View view) {
        onMain(() -> parent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
    }

    public static void remove(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // Full-screen ad over the activity's content; a click closes it (the ad never closes by itself).
    public static TextView fullScreen(Activity activity, String text, Runnable onClose) {
        TextView v = label(activity, text);
        v.setBackgroundColor(Color.BLACK);
        v.setClickable(true);
        v.setOnClickListener(view -> {
            remove(view);
            post(onClose);
        });
        addFull((ViewGroup) activity.findViewById(android.R.id.content), v);
        return v;
    }

    // Splash view in the container: exposure, click, and it dismisses itself SPLASH_MS after it shows.
    public static TextView splash(ViewGroup container, String text, Runnable onShow, Runnable onClick,
                                  Runnable onDismiss) {
        TextView v = adView(container.getContext(), text, onShow, onClick);
        addFull(container, v);
        postDelayed(() -> {
            remove(v);
            onDismiss.run();
        }, SPLASH_MS);
        return v;
    }
}
