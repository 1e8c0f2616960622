/*
 * Base for the socket and HTTP transports: it owns a send queue, a receive queue and a worker loop
 * that drains them. The loop hands each reply to datamanager.msghandler as a Message whose obj is
 * the reply string. getInstance reads a get_connect_param array and starts a ConnectionThread, and
 * subclasses override setMessageToServer, receiveMessage and closeConn. In long-link mode two more
 * threads run: one keeps reading pushed messages, and the other probes the server when reads
 * stall. socket_type, long_link and datamanager are static, so the latest getInstance call sets
 * them for every connection.
 */
package gfan.com.bole.net;

import android.os.Message;

import gfan.com.bole.Data.Data_Manager;
import gfan.com.bole.entity.GameMsgParser;

import java.util.Vector;

import org.json.JSONArray;

public class Connection implements Runnable {
	public static final int CONNTYPE_HTTP_PRO = 1;
	public static final int CONNTYPE_SOCKET = 2;
	public int connType; // HTTP_PRO or socket
	public static boolean socket_type = false ;
	public static boolean long_link = false ;
	public String url; // HTTP的URL
	public String dstName; // socket 连接的域名
	public int dstPort = 0; // socket连接的端口号

	int unconnect_nflag = 0 ;
	Thread connThread;

	long  check_time ;
	
	/**
	 * Stamps check_time before each blocking read so check_timeout can measure how long the read
	 * has waited. A received line is queued for run and clears the failure flag.
	 */
	Runnable rec_runnable = new Runnable() {
		
		@Override
		public void run() {
			while(stopThread)
			{
				try
				{
					if(long_link)
					{
						check_time = System.currentTimeMillis() ;
						String recmsg = receiveMessage();
						if (recmsg != null) {
							Add_RecMsg(recmsg);
							unconnect_nflag = 0 ;
						}
						Thread.sleep(threadSleep);
					}
					else
					{
						break ;
					}
	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	} ;
	
	// 长连接超时检测：超时后尝试重连，连续失败则通知连接错误
	Runnable check_timeout = new Runnable() {
		
		@Override
		public void run() {
			while(stopThread)
			{
				try
				{
					if(long_link)
					{
						long ct = System.currentTimeMillis() ;
						// Example: a read starts at t=0 and nothing arrives, so around t=20 s a
						// fresh socket is opened to the same host and port as a probe. If the
						// probe fails, the flag becomes 1. If another 20 s pass with still no
						// message, a CONNECT_STATE false message is posted and this thread ends.
						if(ct - check_time >=20*1000)
						{
							if(unconnect_nflag == 1)
							{
								Message msg = new Message();
								msg.obj =connect_error() ;
								datamanager.msghandler.sendMessage(msg);
								return ;
							}
							
							SocketConnection sc = new SocketConnection() ;
							sc.setDstName(dstName) ;
							sc.setDstPort(dstPort) ;
							if(!sc.openConn())
							{
								unconnect_nflag = 1 ;
							}
							else
							{
								sc.closeConn();
							}
							
							check_time = System.currentTimeMillis();
						}
						Thread.sleep(threadSleep*10);
					}
					else
					{
						break ;
					}
	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}
	} ;

	Vector<String> sendmsg_Vector = new Vector<String>();
	Vector<String> recmsg_Vector = new Vector<String>();

	public boolean isConn = true;
	/**
	 * True means keep running: all three loops test it, and stopThread() clears it.
	 */
	public boolean stopThread = true;
	public long threadSleep = 500;

	public void startTread() {
		connThread = new Thread(this);
		connThread.start();
	}

	public void stopThread() {
		this.stopThread = false;
		closeConn();
	}

	public void closeConn() {
	}

	static Data_Manager datamanager;

	/**
	 * Exceptions, including a short or empty array, are swallowed, so a bad array starts no thread
	 * and posts no message.
	 */
	public static void getInstance(Data_Manager dm, JSONArray jsonarray) {
		datamanager = dm;
		
		try
		{	
			socket_type = jsonarray.getBoolean(0);
			long_link = jsonarray.getBoolean(1);
			
			if( socket_type)
			{	
				new Thread(new ConnectionThread(dm,
						 jsonarray.getString(2), jsonarray.getInt(3))).start();


			}
			else
			{
				new Thread(new ConnectionThread(dm,
						 jsonarray.getString(2))).start();
				

			}

		}
		catch (Exception e)
		{
			
		}
	}

	@Override
	public void run() {
		unconnect_nflag = 0 ;
		// Each pass handles at most one outgoing and one incoming message, then sleeps threadSleep
		// ms. In short-link mode the loop ends after the first reply is dispatched, and the
		// connection is then closed.
		while (this.stopThread) {
			try {
				if (!sendmsg_Vector.isEmpty()) {
					StringBuffer sbf = new StringBuffer();
					String sendmsg = sendmsg_Vector.elementAt(0);
					sbf.append(sendmsg);
					sendmsg_Vector.remove(0);
					String recmsg = setMessageToServer(sbf.toString());
					if (recmsg != null) {
						Add_RecMsg(recmsg);
					}
				}
				if (!recmsg_Vector.isEmpty()) {
					String recmsg = recmsg_Vector.elementAt(0);
					recmsg_Vector.remove(0);
					Message msg = new Message();
					msg.obj = recmsg;
					datamanager.msghandler.sendMessage(msg);
					if(!long_link)
						break ;
				}
				Thread.sleep(threadSleep);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		closeConn();
	}

	private void Add_RecMsg(String msg) {
		if(long_link)
		{
			recmsg_Vector.add(msg) ;
		}
		else
		{
			recmsg_Vector.add(msg);
		}
	}

	// *
	// * 设置 url 地址
	// *
	public void setUrl(String url) {
		this.url = url;
	}

	// *
	// * 获取 端口
	// *
	public int getDstPort() {
		return dstPort;
	}

	// *
	// * 设置 端口
	// *
	public void setDstPort(int dstPort) {
		this.dstPort = dstPort;
	}

	// *
	// * 获取 域名
	// *
	public String getDstName() {
		return dstName;
	}

	public void setDstName(String dstName) {
		this.dstName = dstName;
	}

	String setMessageToServer(String sendMessage) {
		return "";
	}

	// *
	// * 放入发送消息表
	// *
	public void addMessage(String msg) {
		sendmsg_Vector.add(msg);
	}

	// *
	// * 清空发送消息表
	// *
	public void Remove_AddMsg() {
		if (sendmsg_Vector != null)
			sendmsg_Vector.removeAllElements();
	}

	// *
	// * 清空接收消息表
	// *
	public void Remove_RecvMsg() {
		if (recmsg_Vector != null)
			recmsg_Vector.removeAllElements();
	}

	// *
	// * 发送消息
	// *
	public String sendMessage() {
		return "";
	}
	
	
	public void setConnType(int connType)
	{
		this.connType = connType;
	}
	
	
	public String receiveMessage()
	{
		return null ;
	}


	public String connect_error() {
		GameMsgParser gmp = new GameMsgParser();
		gmp.addCMD("CONNECT_STATE") ;
		gmp.appendParam("state", false);		
		return gmp.toString() ;
	}

}
