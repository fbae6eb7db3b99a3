/*
 * Static helpers with no shared state: word casing, reading images and the stations file from the
 * app's assets, telling playlist and HLS links from direct streams, pulling stream URLs out of M3U
 * or PLS text, and switching between a list and its empty view. isEmptyString is the null-or-blank
 * check the others use before touching their input.
 */
package com.example.radioonline.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens and the player service: text formatting, assets, stream links and
 * playlist parsing.
 */
public class AppFunction {

    /** A PLS entry such as "File1=http://host/stream". */
    private static final Pattern PLS_FILE = Pattern.compile("^File\\d+=(.+)$", Pattern.CASE_INSENSITIVE);
    /** Any other PLS "Key=value" line (Title1, Length1, NumberOfEntries, Version). */
    private static final Pattern PLS_OTHER = Pattern.compile("^\\w+=.*$");

    /**
     * Capitalises the first letter of each word.
     */
    public static String capsFirst(String text) {
        if (isEmptyString(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        // wordStart is true at the start and after any whitespace, so "rock  fm" becomes "Rock
        // Fm"; letters after the first are kept as they are, so "JAZZ" stays "JAZZ".
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * @return the asset image of that name, or null when there is none
     */
    public static Bitmap getLogoFromAsset(Context context, String name) {
        if (isEmptyString(name)) {
            return null;
        }
        // A missing asset throws IOException and gives null; try-with-resources closes the stream
        // either way.
        try (InputStream inputStream = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return true for a playlist link (.m3u or .pls) that must be fetched and parsed first
     */
    public static boolean checkStreamLink(String url) {
        // Lower-cases with the root locale so the result does not depend on the device language;
        // "Radio.PLS" gives true.
        String path = url.toLowerCase(Locale.ROOT);
        return path.endsWith(".m3u") || path.endsWith(".pls");
    }

    /**
     * @return true for an HLS link (.m3u8)
     */
    public static boolean checkHlsMedia(String url) {
        return url.toLowerCase(Locale.ROOT).endsWith(".m3u8");
    }

    /**
     * Reads the stream URLs of an M3U or PLS playlist: M3U's plain lines and PLS's FileN= values,
     * leaving out comments, section headers and other keys.
     */
    public static ArrayList<String> parseFile(String text) {
        ArrayList<String> streams = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            Matcher file = PLS_FILE.matcher(line);
            if (file.matches()) {
                streams.add(file.group(1).trim());
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith("[")
                    && !PLS_OTHER.matcher(line).matches()) {
                streams.add(line);
            }
        }
        return streams;
    }

    public static boolean isEmptyString(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * @return the text of the stations file (Constants.fileName) in the assets, or "" when it
     * can't be read
     */
    public static String loadJSONFromAsset(Context context) {
        try (InputStream inputStream = context.getAssets().open(Constants.fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The bytes are gathered whole and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads stays intact.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get this empty text for a missing file; the launch test using missing.json
            // ends on the empty layout.
            return "";
        }
    }

    /**
     * Shows the list when it has rows, the empty layout when it has none.
     */
    public static void showEmptyLayout(int count, View list, View emptyLayout) {
        // A count of zero or less shows the empty layout and hides the list.
        list.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        // A null view has no window token to use, so nothing is done.
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
