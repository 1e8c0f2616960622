/*
 * Downloads one URL into dir/name in parallel ranges and resumes from saved progress. init must
 * run first: it parses the URL, picks the file name and opens DownLoad_DB. download reads the
 * size, splits it among threadNum DownloadThreads and starts them. Their messages reach
 * on_thread_message through threadEvent, which writes each chunk into the shared RandomAccessFile,
 * counts downloadSize, saves progress and reports to event until check_finish sees every byte.
 */
package gfan.com.bole.upgrade;

import android.content.Context;
import android.os.Message;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one file in ranges with several DownloadThreads, keeps their progress in DownLoad_DB
 * so that a stopped download goes on where it was, and reports to the Event: type 1 progress
 * ("filesize", "downloadSize"), type 2 an error ("idx" into R.array.downloadError), type 3 done
 * ("path", "filename").
 */
public class Download {
	public static final int ERROR_DOWNLOAD = 0;
	public static final int ERROR_URL = 1;
	public static final int ERROR_SAVE = 2;

	URL url;
	String path;
	String filename;
	Event event;
	int threadNum;
	DownLoad_DB db;
	DownloadThread[] threads;
	RandomAccessFile file;
	int fileSize;
	int downloadSize;
	boolean stopped;

	Event threadEvent = new Event() {
		@Override
		public void doMessage(Message msg) {
			on_thread_message(msg);
		}
	};

	/** Returns -1 when ready, else the index of the error in R.array.downloadError. */
	public int init(String downloadUrl, String dir, String name, Event cb, int threads, Context context) {
		event = cb;
		threadNum = threads;
		try {
			url = new URL(downloadUrl);
		} catch (Exception e) {
			return ERROR_URL;
		}
		if (name == null || name.equals("")) {
			// With no name given, the last path segment is used, so .../x/app.apk gives app.apk.
			name = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		}
		path = dir;
		filename = name;
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return ERROR_SAVE;
		}
		db = new DownLoad_DB(context);
		return -1;
	}

	public void download() throws Exception {
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setConnectTimeout(15000);
		http.setRequestMethod("GET");
		fileSize = http.getContentLength();
		http.disconnect();
		// getContentLength is -1 when the server sends no length, and the ranges need the size.
		if (fileSize <= 0) {
			throw new Exception("unknown file size");
		}
		String downpath = url.toString();
		Map<Integer, Integer[]> saved = new HashMap<Integer, Integer[]>();
		// Saved ranges are reused only for the same URL, size and thread count, since those three
		// fix the ranges.
		if (db.isExist(downpath, fileSize) && db.getThreadNum(downpath, fileSize) == threadNum) {
			saved = db.getData(downpath);
		}
		file = new RandomAccessFile(new File(path, filename), "rw");
		// Preallocated, so each thread's seek lands inside the file.
		file.setLength(fileSize);
		threads = new DownloadThread[threadNum];
		// Ceiling division: 10 bytes over 3 threads give ranges of 4, 4 and 2; 2 bytes over 3
		// threads give a last range of length 0.
		int block = (fileSize + threadNum - 1) / threadNum;
		downloadSize = 0;
		for (int i = 0; i < threadNum; i++) {
			int start = i * block;
			int length = Math.max(0, Math.min(block, fileSize - start));
			int done = 0;
			for (Integer[] d : saved.values()) {
				if (d[0] == i && d[1] == start && d[2] == length) {
					done = d[3];
				}
			}
			downloadSize += done;
			threads[i] = new DownloadThread(threadEvent, url, start, length, done, i);
		}
		// Stores a row for each thread before any chunk arrives.
		save_progress();
		for (int i = 0; i < threadNum; i++) {
			threads[i].start();
		}
		// Finishes at once when saved progress already covers the whole file.
		check_finish();
	}

	/**
	 * Without delete the saved progress stays, so a later download resumes from it.
	 */
	public void stop(boolean delete) {
		stopped = true;
		if (threads != null) {
			for (int i = 0; i < threads.length; i++) {
				threads[i].isRun = false;
			}
		}
		if (delete && db != null) {
			db.delete(url.toString());
		}
	}

	/**
	 * Synchronized, so one thread's seek and write cannot interleave with another's on the shared
	 * file.
	 */
	synchronized void on_thread_message(Message msg) {
		int id = msg.getData().getInt("threadid");
		switch (msg.what) {
		case 0:
			try {
				int offset = msg.getData().getInt("offset");
				file.seek(msg.getData().getInt("start"));
				file.write(msg.getData().getByteArray("buffer"), 0, offset);
				downloadSize += offset;
				save_progress();
				Message progress = new Message();
				progress.getData().putInt("type", 1);
				progress.getData().putInt("filesize", fileSize);
				progress.getData().putInt("downloadSize", downloadSize);
				event.doMessage(progress);
			} catch (Exception e) {
				// A failed write stops this thread and then the whole download.
				threads[id].isRun = false;
				report_error();
			}
			break;
		case 1:
			check_finish();
			break;
		case 2:
			report_error();
			break;
		}
	}

	void save_progress() {
		Map<Integer, Integer[]> map = new HashMap<Integer, Integer[]>();
		for (int i = 0; i < threads.length; i++) {
			DownloadThread t = threads[i];
			map.put(i, new Integer[] { t.threadId, t.getStartPos(), t.getLength(), t.getDownLength() });
		}
		db.save(url.toString(), threadNum, fileSize, map);
	}

	synchronized void check_finish() {
		// file is set to null below, so the type 3 message goes out only once.
		if (stopped || file == null || downloadSize < fileSize) {
			return;
		}
		try {
			file.close();
		} catch (Exception e) {
		}
		file = null;
		db.delete(url.toString());
		Message done = new Message();
		done.getData().putInt("type", 3);
		done.getData().putString("path", path);
		done.getData().putString("filename", filename);
		event.doMessage(done);
	}

	void report_error() {
		// Only the first error is reported, because stop sets stopped.
		if (!stopped) {
			stop(false);
			Message error = new Message();
			error.getData().putInt("type", 2);
			error.getData().putInt("idx", ERROR_DOWNLOAD);
			event.doMessage(error);
		}
	}

	/** A GET of the bytes from to toInclusive. */
	public static HttpURLConnection createHttpURLConnection(URL url, int from, int toInclusive) throws Exception {
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setConnectTimeout(15000);
		http.setRequestMethod("GET");
		// Both ends are inclusive: from 0 to 3 asks for 4 bytes.
		http.setRequestProperty("Range", "bytes=" + from + "-" + toInclusive);
		return http;
	}
}
