/*
 * Static helpers that each wrap one platform constructor, setter call or field assignment,
 * returning the new object or nothing; the three no-argument methods have empty bodies.
 */
package androidx.tracing;

import android.app.job.JobInfo;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.MediaCodecInfo;
import android.net.Uri;

import androidx.media3.ui.DefaultTimeBar;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * The three ints go straight to the PerformancePoint constructor in the same order.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint m(int i, int i2, int i3) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(i, i2, i3);
    }

    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static void m() {
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    /**
     * Hands the list unchanged to the time bar's exclusion-rect setter.
     */
    public static void m(DefaultTimeBar defaultTimeBar, List list) {
        defaultTimeBar.setSystemGestureExclusionRects(list);
    }

    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Changes the given options object in place.
        options.inPreferredColorSpace = colorSpace;
    }
}
