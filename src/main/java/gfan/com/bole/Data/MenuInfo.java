/*
 * Caches the player's info, system messages and login bonus for the menu screen.
 */
package gfan.com.bole.Data;

import gfan.com.bole.Data.Data_Entity.PlayerInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class MenuInfo extends MyData {
	public PlayerInfo playerinfo;
	public boolean connect_systeminfo_flag=false;
	Vector<String> sysinfo;
	int loginbonus;
	public void set_myinfo(JSONArray json) {
		playerinfo = new PlayerInfo();
		playerinfo.init(json);
	}
	public PlayerInfo get_myinfo(){
		return playerinfo;
	}
	
	public void set_systeminfo(JSONArray json){
		if(sysinfo == null){
			sysinfo = new Vector<String>();
		}
		// The list is emptied even when json is null, so a null reply clears old messages and
		// leaves the flag unchanged.
		sysinfo.removeAllElements();
		if(json!=null){
			for(int i=0;i<json.length();i++){
				try {
					// Inserting at 0 reverses the order: ["a","b","c"] is stored as c, b, a.
					// Entries that fail to parse are skipped.
					sysinfo.insertElementAt(json.getString(i), 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			connect_systeminfo_flag = true;
		}
	}
	
	public Vector<String> get_systeminfo(){
		return sysinfo;
	}
	public void set_loginbound(int i){
		loginbonus = i;
	}
	public int get_loginbound(){
		return loginbonus;
	}
}
