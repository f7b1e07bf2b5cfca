/*
 * Records from the microphone while the activity is in front, and every half second turns the
 * newest samples into one reading kept in memory. It then shows that reading's level and the range
 * over all readings so far. onResume starts the recorder and schedules measure, which reschedules
 * itself on the main thread, and onPause cancels that chain before releasing the recorder. The
 * export and share buttons hand the kept readings to CSVExporter.
 */
package com.valrotia.soundmeter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

/*
 * Measures the sound level about twice a second while in front and shows the chart's y-axis range
 */
public class MainActivity extends Activity {

    private static final int SAMPLE_RATE = 44100;
    private static final int INTERVAL_MILLIS = 500;

    private final ArrayList<Decibel> readings = new ArrayList<>();
    /**
     * Holds half a second of mono samples, 44100 * 500 / 1000 = 22050, which is the most one
     * measure reads.
     */
    private final short[] samples = new short[SAMPLE_RATE * INTERVAL_MILLIS / 1000];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable measure = this::measure;
    private AudioRecord recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!hasRecordPermission()) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Measures only once the permission is granted; the dialog's answer resumes this activity.
        if (hasRecordPermission()) {
            // The recorder's buffer holds a second, so reading every half second loses nothing.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, SAMPLE_RATE * 2);
            recorder.startRecording();
            handler.postDelayed(measure, INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed before the release because measure uses recorder without a null check, so a
        // pending call would fail once it is null.
        handler.removeCallbacks(measure);
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    private boolean hasRecordPermission() {
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    // Turns the samples read since the last reading into one reading
    private void measure() {
        // Non-blocking, so read may be smaller than the array, or a negative error code, in which
        // case the loop below does nothing.
        int read = recorder.read(samples, 0, samples.length, AudioRecord.READ_NON_BLOCKING);
        // Starting at 1 keeps both logarithms finite: silence gives dB about -90 and spl 0 instead
        // of negative infinity.
        int peak = 1;
        for (int i = 0; i < read; i++) {
            peak = Math.max(peak, Math.abs(samples[i]));
        }
        // Level against full scale, at most 0 after rounding; a peak of 30000 gives 20 *
        // log10(0.9156) = -0.77, rounded to -1.
        int decibel = (int) Math.round(20 * Math.log10(peak / 32767.0));
        // Same peak measured against 1, so 30000 gives 89.5, rounded to 90, and 1000 gives 60.
        int spl = (int) Math.round(20 * Math.log10(peak));
        readings.add(new Decibel(System.currentTimeMillis(), decibel, spl));

        ChartUtils.MinAvgMax range = ChartUtils.getYAxisMaxValue(readings);
        ((TextView) findViewById(R.id.spl)).setText(getString(R.string.spl, spl));
        ((TextView) findViewById(R.id.range)).setText(getString(R.string.range, range.min, range.avg, range.max));
        handler.postDelayed(measure, INTERVAL_MILLIS);
    }

    public void export(View view) {
        String message;
        try {
            String fileName = new CSVExporter().ExportCSV(this, readings);
            // A null file name counts as failure, while an IOException shows its own message
            // instead.
            message = fileName == null ? getString(R.string.export_failed) : getString(R.string.exported, fileName);
        } catch (IOException e) {
            message = e.getMessage();
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void share(View view) {
        new CSVExporter().CsvExportShareIntent(this);
    }
}
