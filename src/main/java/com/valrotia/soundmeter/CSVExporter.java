/*
 * Writes a list of Decibel samples to a fixed-name CSV in the app's external files directory and
 * offers that file to other apps through a chooser. ExportCSV replaces any earlier file and fills
 * it through writeCsv with a header row plus one row per sample, returning the file name or null
 * if writing failed. CsvExportShareIntent looks for the same path, so it sends nothing and returns
 * silently unless an export has run.
 */
package com.valrotia.soundmeter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/*
 * Utility class for exporting to CSV file
 */
public class CSVExporter {

    private static final String TAG = CSVExporter.class.getSimpleName();
    public final static String fileName = "sound_levels.csv";

    public String ExportCSV(Context ctx, ArrayList<Decibel> decibels) throws IOException {
        String fileName = CSVExporter.fileName;
        File file = new File(ctx.getExternalFilesDir(null), fileName);
        // The old export is deleted first because createNewFile returns false when the file
        // already exists.
        if (file.exists()) {
            file.delete();
        }
        // Creating the file
        boolean SuccessCreate = file.createNewFile();
        if (!SuccessCreate) {
            throw new IOException("Failed to create the cvs file");
        }
        // A write failure is reported by a null return, while a creation failure throws.
        boolean SuccessWrite = writeCsv(file, decibels);
        if (!SuccessWrite) {
            fileName = null;
        }
        return fileName;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean writeCsv(File file, ArrayList<Decibel> decibels) {
        CSVWriter csvWriter = null;
        try {
            csvWriter = new CSVWriter(
                    new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)
            );

            // Header row
            String[] header = {"index", "millis", "dB", "spl"};
            csvWriter.writeNext(header);

            // Write results
            for (int i = 0; i < decibels.size(); i++) {
                // The index column is the sample's list position, starting at 0, not a stored
                // field.
                String[] row = {
                        String.valueOf(i),
                        String.valueOf(decibels.get(i).getMillis()),
                        String.valueOf(decibels.get(i).getDecibel()),
                        String.valueOf(decibels.get(i).getSpl())
                };
                csvWriter.writeNext(row);
            }
            return true;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return false;
        } finally {
            if (csvWriter != null) {
                try {
                    csvWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Opens user apps list for user to send the exported log csv to other apps like Drive, gmail etc.
    public void CsvExportShareIntent(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Add attachment
        File file = new File(context.getExternalFilesDir(null), CSVExporter.fileName);
        // Checking if file exists
        if (file.exists()) {
            sendIntent.setType("*/*");

            // The authority is the package name plus ".provider" and has to match a FileProvider
            // declared for the app, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    file
            );

            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, CSVExporter.fileName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, CSVExporter.fileName);
            // The read grant lets the receiving app open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(sendIntent, CSVExporter.fileName));
        }
    }

}
