/*
 * Stores session events as UTF-8 JSON files and lists stored session and report files.
 * persistEvent encodes an event, writes it into the session's directory under a name numbered by a
 * shared counter, then trims that directory to the configured limit on event files. The static
 * readFile and writeFile helpers do the raw file I/O, and deleteFiles removes a given list of
 * files.
 */
package app.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventFileStore {
    public static final FileComparator ASCENDING_FILE_ORDER = new FileComparator(1);
    public static final int MAX_SESSION_EVENT_FILES = 15;
    public static final EventSerializer EVENT_SERIALIZER = new EventSerializer();
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final EventFileFilter FILE_FILTER = new EventFileFilter(2);

    public final FileStore fileStore;
    /**
     * Shared by all sessions and never reset, so numbers keep rising for the life of this store.
     */
    public final AtomicInteger eventCounter = new AtomicInteger(0);
    public final SettingsProvider sessionProvider;
    public final SessionSubscriber logFileManager;

    public EventFileStore(FileStore fileStore, SettingsProvider settingsProvider, SessionSubscriber subscriber) {
        this.fileStore = fileStore;
        this.sessionProvider = settingsProvider;
        this.logFileManager = subscriber;
    }

    public static void deleteFiles(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((File) it.next()).delete();
        }
    }

    /**
     * Reads in 8 KB chunks into one byte buffer and decodes only at the end, so a multi-byte UTF-8
     * character split between two chunks still decodes correctly. On failure the stream is closed,
     * any error from closing is added as suppressed, and the first error is rethrown.
     */
    public static String readFile(File file) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = new FileInputStream(file);
        while (true) {
            try {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    String str = new String(byteArrayOutputStream.toByteArray(), UTF8_CHARSET);
                    fileInputStream.close();
                    return str;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            } catch (Throwable th) {
                try {
                    fileInputStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        }
    }

    /**
     * Overwrites the file with the string as UTF-8, closing the writer on success and on failure
     * alike.
     */
    public static void writeFile(File file, String str) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), UTF8_CHARSET);
        try {
            outputStreamWriter.write(str);
            outputStreamWriter.close();
        } catch (Throwable th) {
            try {
                outputStreamWriter.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
    }

    /**
     * Primary and secondary files are merged and sorted together, then the report directory's
     * files are sorted on their own and appended after them, so the result is two sorted runs
     * rather than one.
     */
    public final ArrayList listSessionFiles() {
        ArrayList arrayList = new ArrayList();
        FileStore store = this.fileStore;
        List primaryFiles = FileStore.arrayToList(((File) store.primaryReportsDir).listFiles());
        arrayList.addAll(primaryFiles);
        arrayList.addAll(FileStore.arrayToList(((File) store.secondaryReportsDir).listFiles()));
        Collections.sort(arrayList, ASCENDING_FILE_ORDER);
        List reportFiles = FileStore.arrayToList(((File) store.reportsDir).listFiles());
        Collections.sort(reportFiles, ASCENDING_FILE_ORDER);
        arrayList.addAll(reportFiles);
        return arrayList;
    }

    /**
     * The TreeSet drops duplicate names and orders them by natural string order; the descending
     * view puts the greatest name first, e.g. names a, c, b come back as c, b, a.
     */
    public final NavigableSet listSessionIds() {
        return new TreeSet(FileStore.arrayToList(((File) this.fileStore.sessionsDir).list())).descendingSet();
    }

    public final void persistEvent(SessionEvent event, String str, boolean z) {
        FileStore store = this.fileStore;
        SessionLimits limits = this.sessionProvider.getSettings().sessionLimits;
        EVENT_SERIALIZER.getClass();
        String json = EventSerializer.encoder.encode(event);
        // E.g. counter value 42 pads to 0000000042, giving the name event0000000042, with a
        // trailing underscore when z is true.
        int andIncrement = this.eventCounter.getAndIncrement();
        String fileName = Strings.concat("event", String.format(Locale.US, "%010d", Integer.valueOf(andIncrement)), z ? "_" : "");
        // A failed write is only logged; trimming below still runs.
        try {
            writeFile(store.getSessionFile(str, fileName), json);
        } catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + str, e);
        }
        EventFileFilter filter = new EventFileFilter(3);
        store.getClass();
        File file = new File((File) store.sessionsDir, str);
        // Creates the session directory if needed, since listFiles returns null for a directory
        // that does not exist.
        file.mkdirs();
        List eventFiles = FileStore.arrayToList(file.listFiles(filter));
        Collections.sort(eventFiles, new FileComparator(2));
        int size = eventFiles.size();
        // Deletes files from the front of the FileComparator(2) order until the count is within
        // maxEventFiles, e.g. 10 files with a limit of 8 delete the first two and keep the other
        // eight.
        for (File eventFile : (List<File>) eventFiles) {
            if (size <= limits.maxEventFiles) {
                return;
            }
            FileStore.deleteRecursively(eventFile);
            size--;
        }
    }
}
