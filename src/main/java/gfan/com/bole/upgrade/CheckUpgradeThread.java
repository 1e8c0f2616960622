/*
 * Builds a version-check request when constructed and sends it on a background thread it starts
 * itself. The constructor puts a REQUEST_CHECK_VERSION command into a message with site and
 * platform ids, screen size and version. It URL-encodes that message as a form body "msg=...". run
 * posts the server's reply text to dm's handler, or calls Operate_errorconnect when the connection
 * cannot open.
 */
package gfan.com.bole.upgrade;

import android.content.Context;
import android.os.Message;

import gfan.com.bole.Data.Data_Manager;
import gfan.com.bole.dz.R;
import gfan.com.bole.entity.GameMsgParser;
import gfan.com.bole.net.HttpConn;
import gfan.com.bole.util.DzpkConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpgradeThread implements Runnable { 
	
	/**
	 * Stays empty if UTF-8 encoding throws, and the empty body is then still sent.
	 */
	String checkMsgStr="";
	Data_Manager dm;
	
	public CheckUpgradeThread(Data_Manager dm,Context context){
		
		this.dm=dm;
		
		GameMsgParser checkMsg = new GameMsgParser();
		checkMsg.addCMD("REQUEST_CHECK_VERSION");
		
		JSONObject params=new JSONObject();
		try {
			params.put("site_id", context.getResources().getString(R.string.site_id));
			params.put("platform_id", context.getResources().getString(R.string.platform_id));
			
			params.put("screen_width",DzpkConfiguration.screenWidth);
			params.put("screen_height",DzpkConfiguration.screenHeight);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		checkMsg.appendParam("params", params);
		
		checkMsg.appendParam("version", "1.0.0");
		
		try {
			checkMsgStr = "msg="+URLEncoder.encode(checkMsg.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The thread starts last, so run sees the finished request body.
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		
		HttpConn conn = new HttpConn(); 
		conn.setUrl("http://www.game-server.example/texasholdem/service/texasgame.php");
		boolean flag = conn.openConn();
		if(flag==false){
			dm.Operate_errorconnect();
			return;
		}
		String recmsg = conn.setMessageToServer(checkMsgStr);
		
		Message msg=new Message();
		// The raw reply goes in obj and what is left at 0, so the receiving handler must parse the
		// text itself.
		msg.obj=recmsg;
		dm.msghandler.sendMessage(msg);
	}
	
	
}
