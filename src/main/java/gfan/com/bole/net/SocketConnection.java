/*
 * TCP transport that writes each message as UTF-8, reads line-based replies and trims anything
 * before the first '{'. In long-link mode a send returns at once, and replies arrive through
 * receiveMessage on Connection's receive thread. Otherwise each send waits for one reply line.
 */
package gfan.com.bole.net;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketConnection extends Connection {
	private Socket internalSocket;

	DataOutputStream DOS = null;
	DataInputStream DIS = null;

	public SocketConnection() {

	}

	/**
	 * Counts failures across calls, so openConn stops after six failures in total; each attempt
	 * waits up to 20 s to connect.
	 */
	int connect_count = 0;

	public boolean single = false;

	public boolean openConn() {
		boolean flag = false;
		do {
			try {
				internalSocket = new Socket();
				InetSocketAddress add = new InetSocketAddress(dstName, dstPort);
				internalSocket.connect(add, 20000);
				DIS = new DataInputStream(internalSocket.getInputStream());
				DOS = new DataOutputStream(internalSocket.getOutputStream());
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
				connect_count++;
				if (connect_count > 5) {
					break;
				}
			}
		} while (!flag);
		return flag;
	}

	@Override
	public String setMessageToServer(String sendMessage) {

		Log.d("SOCKET_SEND", sendMessage);

		String ReadOutStr = null;
		if (sendMessage != null && !sendMessage.equals("")) {
			try {

				OutputStreamWriter os = new OutputStreamWriter(DOS, "UTF-8");
				os.write(sendMessage);
				os.flush();
				// single forces a synchronous reply even in long-link mode.
				if (long_link && !single) {
					return null;
				}
				ReadOutStr = DIS.readLine();
				ReadOutStr = ReadOutStr.substring(ReadOutStr.indexOf("{"));
			} catch (Exception e) {
				Log.d("TypeName", "send" + e.toString());
				e.printStackTrace();
				return connect_error();
			}
			Log.d("SOCKET_REC", ReadOutStr);
		}
		return ReadOutStr;
	}

	@Override
	public String receiveMessage() {
		try {
			// End of stream or a line without '{' throws here and yields null, so the receive loop
			// just tries again.
			String ReadOutStr = DIS.readLine();
			ReadOutStr = ReadOutStr.substring(ReadOutStr.indexOf("{"));
			if (ReadOutStr != null) {
				Log.d("SOCKET_REC", ReadOutStr);
				return ReadOutStr;
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public void closeConn() {
		try {
			internalSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
