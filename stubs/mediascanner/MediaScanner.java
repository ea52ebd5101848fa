// Stand-in for the outside MediaScanner helper: scans the files of a folder with the
// framework's MediaScannerConnection, so the media store adds or drops their entries.
package mediascanner;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScanner {

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * Scans the folder itself, so entries of files that are gone are dropped, and each file in
     * it, so new ones are added.
     */
    public void startScan(File folder) {
        File[] files = folder.listFiles();
        int count = files == null ? 0 : files.length;
        String[] paths = new String[count + 1];
        paths[0] = folder.getAbsolutePath();
        for (int i = 0; i < count; i++) {
            paths[i + 1] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
