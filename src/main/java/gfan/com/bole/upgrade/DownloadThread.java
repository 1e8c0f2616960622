/*
 * Downloads one byte range of a file and reports each step through an Event. The range runs from
 * startPos to endPos, end excluded, and a retry resumes at startPos+downLength. what=0 carries
 * each chunk with its file offset and size. what=1 signals completion, and what=2 reports an
 * exception along with the range so the caller can restart it. Setting isRun to false stops the
 * loop after the current read and suppresses the completion message.
 */
package gfan.com.bole.upgrade;

import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	
	private URL downUrl;

	private int startPos;

	private int endPos;

	private int downLength;

	public int threadId = -1;

	private boolean finish = false;
	public boolean isRun = true;
	private Event event;
	
	
	public DownloadThread(Event event, URL downUrl, int startPos, int all_length,
			int threadid) {

		this.downUrl = downUrl;
		this.startPos = startPos;
		this.event = event;
		this.threadId = threadid;
		// endPos is exclusive: startPos 1000 and all_length 500 give endPos 1500, and the request
		// asks for bytes through 1499.
		this.endPos = startPos + all_length;

	}

	public DownloadThread(Event event, URL downUrl, int startPos, int all_length,
			int downLength, int threadid) {

		this.downUrl = downUrl;
		this.startPos = startPos;
		this.event = event;
		this.threadId = threadid;
		this.downLength = downLength;
		this.endPos = startPos + all_length;
	}

	public void run() {
		// downLength < all_length
		if (startPos + downLength <endPos)
		{
			try {
				HttpURLConnection http = Download.createHttpURLConnection(
						downUrl, startPos + downLength, endPos - 1);
				if (http != null) {
					InputStream inStream = http.getInputStream();
					// The buffer size follows available(), with a minimum of 1024 bytes.
					int length = inStream.available();
					if (length < 1024) {
						length = 1024;
					}
					
					byte[] buffer = new byte[length];
					int offset = 0;

					// isRun is tested after read, so a chunk read just as the thread is stopped is
					// not reported.
					while ((offset = inStream.read(buffer, 0, length)) != -1 && isRun) {

						// The offset is taken before adding: with startPos 1000, downLength 200
						// and a read of 300, start is 1200 and downLength becomes 500.
						int start = startPos + downLength;
						downLength += offset;
						Message message = new Message();
						message.what = 0;
						message.getData().putInt("threadid", threadId);
						// The same array goes out with every chunk and the next read overwrites
						// it; only its first offset bytes belong to this message.
						message.getData().putByteArray("buffer", buffer);
						message.getData().putInt("start", start);
						message.getData().putInt("offset", offset);
						event.doMessage(message);
					}

					if (isRun) { // 如果isRun==false，表示当前下载停止
						finish = true;
						Message message = new Message();
						message.what = 1;
						message.getData().putInt("threadid", threadId);
						event.doMessage(message);
					}
					inStream.close();
				}
			} catch (Exception e) {
				Message message = new Message();
				message.what = 2;
				message.getData().putInt("threadid", threadId);

				// Sends the range and the progress so far, so a new thread can resume from
				// startPos+downLength.
				message.getData().putInt("start", startPos);
				message.getData().putInt("downLength", downLength);
				message.getData().putInt("allLength", endPos - startPos);
				event.doMessage(message);
				e.printStackTrace();
			}
		}
	}
	public boolean isFinish() {
		return finish;
	}

	public int getDownLength() {
		return downLength;
	}

	public void setDownLength(int downLength) {
		this.downLength = downLength;
	}
	
	public int getStartPos() {
		return startPos;
	}
	public int getLength(){

		return this.endPos-this.startPos;
	}
}
