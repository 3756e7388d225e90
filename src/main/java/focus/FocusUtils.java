/*
 * Groups static helpers with four abstract display hooks. The largest part is directional focus
 * geometry. isBetterCandidate builds on isCandidate's beam-overlap test and on getGapInDirection.
 * isStrictlyInDirection and getCenterDistance are standalone rect measures. queryGemini posts text
 * as JSON to a generateContent endpoint and uses escapeJson to build the body. The remaining
 * helpers wrap single Android, AppCompat or Kotlin runtime calls and share no state.
 */
package focus;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.appcompat.widget.ResourceManagerInternal;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.UiHelpers;

import viewport.ViewportInfo;

import kotlin.reflect.KClass;


import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class FocusUtils {
    /**
     * Decides whether candidate should replace best when focus moves in direction (View.FOCUS_LEFT,
     * FOCUS_UP, FOCUS_RIGHT or FOCUS_DOWN). Only a candidate overlapping focusRect's
     * beam can win, and only over a best outside that beam.
     */
    public static boolean isBetterCandidate(int direction, Rect focusRect, Rect candidate, Rect best) {
        boolean isCandidate = isCandidate(direction, focusRect, candidate);
        boolean isBestCandidate = isCandidate(direction, focusRect, best);
        // Past this check, candidate overlaps the beam and best does not.
        if (isBestCandidate || !isCandidate) {
            return false;
        }
        // best does not lie fully in the direction, so the candidate inside the beam wins
        switch (direction) {
            case View.FOCUS_LEFT:
                if (focusRect.left < best.right) {
                    return true;
                }
                break;
            case View.FOCUS_UP:
                if (focusRect.top < best.bottom) {
                    return true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (focusRect.right > best.left) {
                    return true;
                }
                break;
            case View.FOCUS_DOWN:
                if (focusRect.bottom > best.top) {
                    return true;
                }
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // For horizontal moves a beam candidate wins over any out-of-beam best. Only vertical
        // moves reach the distance test below.
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }
        int gap = getGapInDirection(direction, focusRect, candidate);
        int farEdgeDistance;
        switch (direction) {
            case View.FOCUS_LEFT:
                farEdgeDistance = focusRect.left - best.left;
                break;
            case View.FOCUS_UP:
                farEdgeDistance = focusRect.top - best.top;
                break;
            case View.FOCUS_RIGHT:
                farEdgeDistance = best.right - focusRect.right;
                break;
            case View.FOCUS_DOWN:
                farEdgeDistance = best.bottom - focusRect.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Example for FOCUS_DOWN with focusRect.bottom 100 and best spanning 120 to 140:
        // farEdgeDistance is 40. A candidate with top 130 has gap 30 and wins; a candidate with
        // top 150 has gap 50 and loses. Math.max(1, ...) keeps the bound at least 1, so a zero gap
        // still wins.
        return gap < Math.max(1, farEdgeDistance);
    }

    /**
     * Tests overlap on the axis perpendicular to the move, including touching edges. For
     * FOCUS_LEFT with focusRect spanning 10 to 50 vertically, a candidate spanning 50 to 80
     * qualifies because 80 >= 10 and 50 <= 50.
     */
    public static boolean isCandidate(int direction, Rect focusRect, Rect candidate) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return (candidate.bottom >= focusRect.top) && (candidate.top <= focusRect.bottom);
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return (candidate.right >= focusRect.left) && (candidate.left <= focusRect.right);
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    public static boolean isStrictlyInDirection(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                // For FOCUS_LEFT, dest's left edge must lie left of source's, and either source
                // reaches further right than dest or dest ends at or before source begins.
                return (source.right > dest.right || source.left >= dest.right) && (source.left > dest.left);
            case View.FOCUS_UP:
                return (source.bottom > dest.bottom || source.top >= dest.bottom) && (source.top > dest.top);
            case View.FOCUS_RIGHT:
                return (source.left < dest.left || source.right <= dest.left) && (source.right < dest.right);
            case View.FOCUS_DOWN:
                return (source.top < dest.top || source.bottom <= dest.top) && (source.bottom < dest.bottom);
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    public static int getGapInDirection(int direction, Rect source, Rect closerRect) {
        int gap;
        switch (direction) {
            case View.FOCUS_LEFT:
                gap = source.left - closerRect.right;
                break;
            case View.FOCUS_UP:
                gap = source.top - closerRect.bottom;
                break;
            case View.FOCUS_RIGHT:
                gap = closerRect.left - source.right;
                break;
            case View.FOCUS_DOWN:
                gap = closerRect.top - source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        // Overlapping rects give a negative raw gap that is clamped to 0. For FOCUS_RIGHT,
        // source.right 100 and closerRect.left 90 give -10, which becomes 0.
        return Math.max(0, gap);
    }

    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Compares centers on the perpendicular axis using integer halves: a rect with top
                // 0 and height 11 has center 5.
                return Math.abs((source.height() / 2 + source.top) - (dest.height() / 2 + dest.top));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs((source.width() / 2 + source.left) - (dest.width() / 2 + dest.left));
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    public static Context appContext;

    /**
     * Boxed Boolean that stays null until assigned, so it has three states.
     */
    public static Boolean enabled = null;

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, negatives included, so {0x0a, -1} gives
        // "0aff". The builder is sized to the exact output length.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
            builder.append(String.format("%02x", bytes[i]));
        return builder.toString();
    }

    /**
     * Posts code as the only text part of a generateContent request and returns the first "text"
     * value the regex finds, with its JSON escapes decoded, or null if there is none. Any status
     * other than 200 throws IOException.
     */
    public static String queryGemini(String code) throws IOException, JSONException {
        // The base URL comes from the smartpack.ai.url system property when set, otherwise from
        // the built-in host. The model path is appended in both cases.
        String urlString = System.getProperty("smartpack.ai.url", "https://generativelanguage.googleapis.com") + "/v1beta/models/gemini-2.0-flash:generateContent?key=YOUR_API_KEY";
        // A null code makes escapeJson return null, and concatenation then places the text null
        // inside the quotes.
        String jsonInputString = "{\"contents\": [{ \"parts\":[{ \"text\": \"" + escapeJson(code) + "\"}]}]}";

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setDoOutput(true);

        OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
        writer.write(jsonInputString);
        // Closing the writer flushes the whole body before getResponseCode sends the request and
        // reads the status.
        writer.close();

        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            String responseText = UiHelpers.readUtf8(conn.getInputStream());
            // Finds only the first "text" key followed by exactly one space and a quoted string.
            // The string may contain backslash escapes, including escaped quotes.
            Matcher matcher = Pattern.compile("\"text\": (\"(?:[^\"\\\\]|\\\\.)*\")").matcher(responseText);
            if (matcher.find())
                return new JSONArray("[" + matcher.group(1) + "]").getString(0);
        } else {
            throw new IOException("Error: HTTP response code: " + responseCode);
        }
        return null;
    }

    // Escapes the text so that it stays a single JSON string value
    private static String escapeJson(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '"':
                    escaped.append("\\\"");
                    break;
                case '\\':
                    escaped.append("\\\\");
                    break;
                case '\n':
                    escaped.append("\\n");
                    break;
                case '\r':
                    escaped.append("\\r");
                    break;
                case '\t':
                    escaped.append("\\t");
                    break;
                default:
                    if (ch < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) ch));
                    } else {
                        escaped.append(ch);
                    }
                    break;
            }
        }
        return escaped.toString();
    }

    public static long[] toLongArray(Serializable obj) {
        // An int[] is widened element by element into a new array. A long[] is returned as the
        // same instance. Null or any other type yields null.
        if (obj instanceof int[]) {
            int[] ints = (int[]) obj;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        } else if (obj instanceof long[])
            return (long[]) obj;
        return null;
    }

    public static void startActivityAndFinish(Activity activity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of clazz already in the task has the
        // activities above it finished. The calling activity then finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static ColorStateList toColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        // ColorStateListDrawable exists only from API 29, so older devices, and every other
        // drawable type, get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable instanceof ColorStateListDrawable) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        // Delegates to AppCompat's shared ResourceManagerInternal, which resolves the drawable for
        // the given context.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }

    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // Math.round rounds halves upward: 2.5f gives 3 and -2.5f gives -2. Values beyond the int
        // range clamp to Integer.MIN_VALUE or MAX_VALUE.
        return Math.round(value);
    }

    public static final void setOnBackPressedOwner(View view, OnBackPressedDispatcherOwner obj) {
        Intrinsics.checkNotNull(view, "<this>");
        // The owner is stored as a keyed view tag, so it can be read back with getTag under the
        // same id.
        view.setTag(2131296903, obj);
    }

    public static void setOutlinePath(Outline outline, Path path) {
        // From API 30 any path is accepted. On API 29 a rejected path leaves the outline as it
        // was. Below that, only convex paths are applied.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.R) {
            outline.setPath(path);
            return;
        }
        if (sdkInt >= Build.VERSION_CODES.Q) {
            try {
                outline.setConvexPath(path);
            } catch (IllegalArgumentException e) {
                // the path cannot be used here; the outline is left unchanged
            }
        } else if (path.isConvex()) {
            outline.setConvexPath(path);
        }
    }

    public static int getResourceIdFromAttr(Context context, int attr) {
        // Resolves attr against the system Animation_Activity style. getResourceId returns -1 when
        // the attribute has no resource.
        TypedArray ta = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int windowAnimationStyleResId = ta.getResourceId(0, -1);
        // The TypedArray is recycled after the id is read and before returning.
        ta.recycle();
        return windowAnimationStyleResId;
    }

    public static final Point getScreenLocation(View view) {
        Intrinsics.checkNotNull(view, "<this>");
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public static final Class<?> toJavaClass(KClass kClass) {
        Intrinsics.checkNotNull(kClass, "<this>");
        // The cast requires the KClass to be a ClassReference; any other implementation throws
        // ClassCastException.
        Class jClass = ((ClassReference) kClass).getJClass();
        Class wrapperType = jClass;
        // Primitive classes map to their wrapper type, for example int to Integer. Non-primitive
        // classes are returned unchanged.
        if (jClass.isPrimitive()) {
            switch (jClass.getName()) {
                case "boolean": // bool
                    wrapperType = Boolean.class;
                    break;
                case "byte": // i8
                    wrapperType = Byte.class;
                    break;
                case "short": // i16
                    wrapperType = Short.class;
                    break;
                case "int": // i32
                    wrapperType = Integer.class;
                    break;
                case "long": // i64
                    wrapperType = Long.class;
                    break;
                case "float":
                    wrapperType = Float.class;
                    break;
                case "double":
                    wrapperType = Double.class;
                    break;
                case "char":
                    wrapperType = Character.class;
                    break;
                case "void":
                    wrapperType = Void.class;
                    break;
            }
        }
        return wrapperType;
    }


    public static final Flow<Object> toFlow(CoroutineScope scope, Object value) {
        Intrinsics.checkNotNull(scope, "<this>");
        // The scope is only null-checked. The returned flow emits value once and then completes.
        return FlowKt.flowOf(value);
    }

    /**
     * Subclasses supply these four hooks; no method in this class calls them.
     */
    public abstract void showText(String text);

    public abstract void setExpanded(boolean isExpanded);

    public abstract void setVisibleState(boolean visible);

    public abstract void applyPosition(ViewportInfo viewport, float x, float y);

}
