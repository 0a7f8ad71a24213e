// Stand-in for an outside class the project uses: types a text out on a TextView over printTime ms, one
// more character shown at each step (a main-looper Handler); the hidden rest keeps its place, transparent.
package com.jennifer.andy.simpleeyes.widget.font;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public class PrintSpanGroup {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** The print running on each view, stopped when a new one starts there. */
    private static final Map<TextView, Runnable> RUNNING = new WeakHashMap<>();

    private final CharSequence text;
    private final long printTime;

    public PrintSpanGroup(CharSequence text, long printTime) {
        this.text = text;
        this.printTime = printTime;
    }

    public void startPrint(final TextView textView) {
        Runnable previous = RUNNING.remove(textView);
        if (previous != null) HANDLER.removeCallbacks(previous);
        final int length = text.length();
        if (printTime <= 0 || length == 0) {
            textView.setText(text);
            return;
        }
        final SpannableString spannable = new SpannableString(text);
        final ForegroundColorSpan hidden = new ForegroundColorSpan(Color.TRANSPARENT);
        final long start = SystemClock.uptimeMillis();
        Runnable step = new Runnable() {
            @Override
            public void run() {
                int shown = (int) Math.min(length, (SystemClock.uptimeMillis() - start) * length / printTime);
                spannable.removeSpan(hidden);
                if (shown < length) spannable.setSpan(hidden, shown, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
                if (shown < length) {
                    HANDLER.postAtTime(this, start + ((shown + 1) * printTime + length - 1) / length);
                } else {
                    RUNNING.remove(textView);
                }
            }
        };
        RUNNING.put(textView, step);
        step.run();
    }
}
