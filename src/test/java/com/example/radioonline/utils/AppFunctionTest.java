/*
 * Plain JUnit checks, without Robolectric, of AppFunction's static playlist helpers: parseFile
 * turns a playlist body into stream URLs, and checkStreamLink and checkHlsMedia sort links by
 * their extension.
 */
package com.example.radioonline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/** Playlist rules: which links are playlists or HLS, and the streams a playlist gives. */
public class AppFunctionTest {

    @Test
    public void parseFileKeepsM3uLinesAndPlsFileEntriesOnly() {
        // M3U: lines starting with # are dropped, spaces are trimmed, blank lines are skipped, and
        // both CRLF and LF line endings split the body.
        assertEquals(Arrays.asList("http://h/a.mp3", "http://h/b"), AppFunction.parseFile(
                "#EXTM3U\r\n#EXTINF:-1,A\r\n http://h/a.mp3 \r\n\r\nhttp://h/b\n"));
        // PLS: only File entries give streams, with the key matched case-insensitively (file2),
        // while the header and the Title, Length and Version lines are ignored.
        assertEquals(Arrays.asList("http://h/1", "http://h/2"), AppFunction.parseFile(
                "[playlist]\nNumberOfEntries=2\nFile1=http://h/1\nTitle1=One\nLength1=-1\nfile2=http://h/2\nVersion=2"));
    }

    @Test
    public void playlistLinksAreM3uAndPlsAndHlsIsM3u8() {
        // The extension checks ignore case (.PLS, .M3U8), and a .m3u8 link counts as HLS, not as a
        // playlist to fetch.
        for (String link : new String[] {"http://h/x.m3u", "http://h/x.PLS"}) {
            assertTrue(AppFunction.checkStreamLink(link));
            assertFalse(AppFunction.checkHlsMedia(link));
        }
        for (String link : new String[] {"http://h/x.m3u8", "http://h/x.mp3"}) {
            assertFalse(AppFunction.checkStreamLink(link));
        }
        assertTrue(AppFunction.checkHlsMedia("http://h/x.M3U8"));
        assertFalse(AppFunction.checkHlsMedia("http://h/x.mp3"));
    }
}
