/*
 * HTTP transport in which every outgoing message is a separate POST, and the first response line
 * becomes the reply. openConn only checks that a connection object can be built, since
 * openConnection does not contact the server. setMessageToServer builds a fresh connection for
 * each message, and FreeStream releases it afterwards. The two static helpers convert between
 * plain text and numeric character references.
 */
package gfan.com.bole.net;

import android.util.Log;

import gfan.com.bole.dz.DzpkActivity;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConn extends Connection {
	HttpURLConnection HC;
	OutputStream DOS = null;
	InputStream DIS = null;

	public HttpConn() {

	}

	/**
	 * Counts failures over the object's lifetime and is never reset, so openConn gives up after
	 * the sixth failure in total.
	 */
	int connect_count = 0;

	public boolean openConn() {
		boolean flag = false;
		do {
			HC = null;
			try {
				flag = true;
				HC = GetHttpConnection();
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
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
		Log.d("HTTP_SEND", sendMessage);
		String ReadOutStr = "";
		HC = null;
		try {
			HC = GetHttpConnection();
			DOS = null;
			DOS = HC.getOutputStream();

			OutputStreamWriter os = new OutputStreamWriter(DOS);
			os.write(sendMessage);
			os.flush();
			DIS = null;
			// On a non-200 status DIS stays null, so the read below throws and the caller receives
			// connect_error() instead of a reply.
			if (HC.getResponseCode() == 200) {
				DIS = HC.getInputStream();
			}
			DataInputStream dis = new DataInputStream(DIS);
			ReadOutStr = dis.readLine();

		} catch (Exception e) {
			e.printStackTrace();
			FreeStream();
			return connect_error();
		}
		FreeStream();
		if (ReadOutStr == null) {
			ReadOutStr = "";
		}
		Log.d("HTTP_REC", ReadOutStr);
		return ReadOutStr;
	}

	private void FreeStream() {
		if (DOS != null) {
			try {
				DOS.close();
			} catch (Exception E) {
			}
			DOS = null;
		}
		if (DIS != null) {
			try {
				DIS.close();
			} catch (Exception E) {
			}
			DIS = null;
		}
		if (HC != null) {
			try {
				HC.disconnect();
			} catch (Exception E) {
			}
		}
		HC = null;
	}

	// 建立http连接
	private HttpURLConnection GetHttpConnection() throws Exception {
		// On the cmwap APN the host is replaced by a fixed address and the original host is sent
		// in X-Online-Host. replaceAll treats the host as a regex, in which each dot matches any
		// character.
		String url = this.url;
		if (DzpkActivity.apn != null) {
	        if(DzpkActivity.apn.equals(ConnConst.APNNet.CMWAP))
	        {
	        	url = url.replaceAll("www.game-host.example", "10.0.0.172");
	        }
	    }
		URL FileUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) FileUrl.openConnection();
		if (DzpkActivity.apn != null) {
	        if( DzpkActivity.apn.equals(ConnConst.APNNet.CMWAP))
	        {
	        	conn.setRequestProperty("X-Online-Host", "www.game-host.example");
	        }
		
		}
		conn.setConnectTimeout(45 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		return conn;
	}

	/**
	 * Keeps only the text between the first <p> and </p> when both appear in that order. It then
	 * decodes decimal references and amp, lt and gt; other entities stay as '&' plus the name,
	 * without the ';'. Example: "<p>A&#66;&quot;</p>" gives "AB&quot". A reference with no ';'
	 * takes the rest of the string as its name.
	 */
	public static String getFromWmlString(String str) {
		if (str != null) {
			StringBuffer b = new StringBuffer(50);

			int pos = str.indexOf("<p>");
			int pos2 = str.indexOf("</p>");
			if (pos > -1 && pos2 > pos) {
				str = str.substring(pos + 3, pos2);
			}

			pos = 0;
			int len = str.length();
			while (pos < str.length()) {
				if (str.startsWith("&#", pos)) { // 数字字符引用
					pos2 = str.indexOf(";", pos);
					if (pos2 < pos + 2)
						pos2 = len;
					String cur = "";
					try {
						cur = str.substring(pos + 2, pos2);
						b.append((char) Integer.parseInt(cur));
					} catch (Exception e) {
						b.append(cur);
					}
					if (pos2 < 1) {

						pos = len;
					} else

						pos = pos2 + 1;
				} else if (str.startsWith("&", pos)) { // 命名实体
					pos2 = str.indexOf(";", pos);
					if (pos2 < pos + 2)
						pos2 = len;
					try {
						String cur = str.substring(pos + 1, pos2);
						if (cur.equals("amp")) {
							b.append('&');
						} else {
							if (cur.equals("lt")) {
								b.append('<');
							} else {
								if (cur.equals("gt")) {
									b.append('>');
								} else {
									b.append('&').append(cur);

								}
							}
						}
						if (pos2 < 1) {

							pos = len;
						} else

							pos = pos2 + 1;
					} catch (Exception e) {
						return str;
					}
				} else {
					b.append(str.charAt(pos));
					pos++;
				}
			}
			return b.toString();
		} else
			return "";
	}

	/**
	 * Inverse of the numeric decoding above: only chars above 255 are escaped, so 'é' (233) passes
	 * through unchanged while U+4E2D becomes "&#20013;".
	 */
	public static String toXHtmlChinaStr(String str) {
		if (str != null) {
			StringBuffer b = new StringBuffer(50);

			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c > 255) {
					b.append("&#");
					b.append(String.valueOf((int) c));
					b.append(";");
				} else
					b.append(c);
			}

			return b.toString();

		} else
			return "";
	}

}
