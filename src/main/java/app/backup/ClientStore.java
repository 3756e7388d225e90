package app.backup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvenor.smartpack.ui.Program;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Backup and restore of the app's SQLite database file (kind 13). */
public final class ClientStore {

	private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);

	private final Context context;

	public ClientStore(Context context, int kind) {
		this.context = context;
	}

	/** Copies the database file to smartpack.bak in the app's external files folder; returns its path. */
	public String createBackup() throws IOException {
		if (Program.db != null && Program.db.db != null) {
			// writes still in the write-ahead log go into the database file first
			Cursor c = Program.db.db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			c.moveToFirst();
			c.close();
		}
		File backup = new File(context.getExternalFilesDir(null), "smartpack.bak");
		copy(new FileInputStream(context.getDatabasePath(Program.DATABASE_NAME)), backup);
		return backup.getAbsolutePath();
	}

	/**
	 * Puts the stream in place of the database file (the caller closed the database). A stream that
	 * is not a SQLite database is refused and the current database is left as it was.
	 */
	public boolean restoreBackup(InputStream in) throws IOException {
		File database = context.getDatabasePath(Program.DATABASE_NAME);
		File incoming = new File(database.getPath() + ".restore");
		copy(in, incoming);
		byte[] header = new byte[SQLITE_HEADER.length];
		int n;
		try (InputStream check = new FileInputStream(incoming)) {
			n = check.read(header);
		}
		if (n != header.length || !Arrays.equals(header, SQLITE_HEADER)) {
			incoming.delete();
			return false;
		}
		// also drops the old journal and write-ahead log, which belong to the replaced file
		SQLiteDatabase.deleteDatabase(database);
		return incoming.renameTo(database);
	}

	private static void copy(InputStream in, File to) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
		}
	}
}
