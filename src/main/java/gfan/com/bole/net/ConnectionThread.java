/*
 * Opens the transport in the background and reports the outcome as a CONNECT_STATE message whose
 * state is true or false. On socket success it starts the receive and timeout threads before the
 * worker thread, then registers the connection with the data manager. On HTTP success it only
 * starts the worker and registers it. On failure instance stays null and nothing is registered.
 */
package gfan.com.bole.net;

import android.os.Message;

import gfan.com.bole.Data.Data_Manager;
import gfan.com.bole.entity.GameMsgParser;

class ConnectionThread implements Runnable {
	int connType; // CONNTYPE_HTTP_PRO or CONNTYPE_SOCKET
	public Connection instance;
	Data_Manager datamanager;
	String ip;
	String url;
	int port;

	public ConnectionThread(Data_Manager dm, String ip, int port) {
		datamanager = dm;
		connType = Connection.CONNTYPE_SOCKET;
		this.ip = ip;
		this.port = port;
	}

	public ConnectionThread(Data_Manager dm, String url) {
		datamanager = dm;
		connType = Connection.CONNTYPE_HTTP_PRO;
		this.url = url;
	}

	@Override
	public void run() {
		boolean flag = false;
		if (connType == Connection.CONNTYPE_SOCKET) {
			SocketConnection Sc = new SocketConnection();
			Sc.setDstName(ip);
			Sc.setDstPort(port);
			flag = Sc.openConn();
			if (flag) {
				instance = Sc;
				instance.setConnType(Connection.CONNTYPE_SOCKET);
				Thread rec_thread = new Thread(instance.rec_runnable);
				rec_thread.start();
				
				new Thread(instance.check_timeout).start() ;
			}
		} else {
			HttpConn Hc = new HttpConn();
			Hc.setUrl(url);
			flag = Hc.openConn();
			if (flag) {
				instance = Hc;
				instance.setConnType(Connection.CONNTYPE_HTTP_PRO);
			}
		}

		// The message is posted on both paths, so the handler learns the result of every attempt.
		Message msg = new Message();
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("CONNECT_STATE");
		if (flag) {
			instance.startTread();
			datamanager.setConn(instance);
			gmp.appendParam("state", true);
		} else {
			gmp.appendParam("state", false);
		}
		msg.obj = gmp.toString();
		datamanager.msghandler.sendMessage(msg);
	}


}
