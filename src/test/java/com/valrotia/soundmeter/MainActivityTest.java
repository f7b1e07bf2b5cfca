/*
 * Runs MainActivity under Robolectric with a fake microphone, then checks the texts shown, the CSV
 * written by export and the intent sent by share. start sets the permission and a source that
 * answers each read with the next amplitude. It then advances the main looper half a second per
 * amplitude, so measure runs exactly once for each.
 */
package com.valrotia.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    // Starts the app with the microphone giving one half second of each amplitude in turn
    private MainActivity start(boolean granted, int... amplitudes) {
        if (granted) {
            shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        } else {
            shadowOf(application).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // An array so the lambda can advance the counter; each read takes the next amplitude, so
        // an extra read would run past the end.
        int[] next = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Negative samples check that measure takes the absolute value; 1000 gives spl 60
                // and dB -30, and 30000 gives 90 and -1.
                Arrays.fill(data, offset, offset + size, (short) -amplitudes[next[0]++]);
                return size;
            }
        });
        // setup runs through onResume, which posts the first measure half a second ahead.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < amplitudes.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String read(InputStream in) throws Exception {
        // A try on an existing variable closes the stream after reading.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void measuresAndShowsTheRange() {
        MainActivity activity = start(true, 1000, 30000);
        assertEquals("90 dB", text(activity, R.id.spl));
        // Shows the last reading's spl, and the range over both readings, 60 and 90.
        assertEquals("Min 0 · Avg 45 · Max 90 dB", text(activity, R.id.range));
    }

    @Test
    public void deniedMeasuresNothing() {
        MainActivity activity = start(false, 1000);
        // Without the permission no recorder is made and measure never runs, so both texts stay
        // empty.
        assertEquals("", text(activity, R.id.spl));
        assertEquals("", text(activity, R.id.range));
    }

    @Test
    public void exportsAndSharesTheReadings() throws Exception {
        MainActivity activity = start(true, 1000, 30000);
        activity.findViewById(R.id.export).performClick();
        assertEquals("Exported sound_levels.csv", ShadowToast.getTextOfLatestToast());
        File file = new File(activity.getExternalFilesDir(null), CSVExporter.fileName);
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("\"index\",\"millis\",\"dB\",\"spl\"", lines.get(0));
        // One header plus one row per reading, indexed from 0; millis depend on the clock, so only
        // digits are matched.
        assertEquals(3, lines.size());
        assertTrue(lines.get(1), lines.get(1).matches("\"0\",\"\\d+\",\"-30\",\"60\""));
        assertTrue(lines.get(2), lines.get(2).matches("\"1\",\"\\d+\",\"-1\",\"90\""));

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser wraps an ACTION_SEND whose stream is a content URI serving the same bytes as
        // the exported file.
        assertEquals("content://com.valrotia.soundmeter.provider/exports/sound_levels.csv", uri.toString());
        assertEquals(Files.readString(file.toPath()), read(application.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void sharesNothingBeforeAnExport() {
        // No amplitudes means no idle time, so no reading is taken and nothing has been exported.
        MainActivity activity = start(true);
        activity.findViewById(R.id.share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
