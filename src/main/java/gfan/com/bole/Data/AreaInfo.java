/*
 * Loads the area's room configuration and tracks which class, category and room the player picks.
 * get_xml runs Get_AreaInfo on a new thread, whose download goes through Analysis_RoomInfo into
 * server_hashmap (host and port by id), classes_vector (classes holding their categories) and
 * roomAtrr_hashmap (room property templates by id). Room lists arrive as JSON arrays through
 * set_current_roomlist or get_quickstat_info, and get_roomlist turns each one into a
 * roomlistitem_data that copies its limits from a template. The chosen room's ids land in
 * request_serverid and request_roomid for get_serverIp and get_currentRoomId, so the XML must be
 * loaded first.
 */
package gfan.com.bole.Data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import gfan.com.bole.entity.GameMsgParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AreaInfo extends MyData{
	/**
	 * Becomes true only after a successful download and parse; once true, Get_AreaInfo reports
	 * success without fetching again.
	 */
	boolean has_get_areainfo_flag=false;
	GameMsgParser gmp;
	Vector<roomlistitem_data> roomlist;
	/**
	 * Each element is itself a JSON array describing one room, in the layout that
	 * roomlistitem_data.init reads.
	 */
	JSONArray info_list=null;
	int request_roomid;//请求加入的房间id;
	String request_serverid;//请求加入的房间服务器id;
	Vector<ClassInfo> classes_vector;
	HashMap<String, ServerInfo> server_hashmap;
	HashMap<String, RoomAtrr> roomAtrr_hashmap;
	int current_classid;
	int current_categoryid;
	String current_classname;
	int current_roomlistindex=0;
	
	boolean quickstart_flag=false;
	
	public boolean first_enter=true;
	
	public void set_current_roomlist(JSONArray ja){
		info_list=ja;
	}


	public Vector<String> get_classname() {
		Vector<String> v=new Vector<String>();
		for(int i=0;i<classes_vector.size();i++){
			v.add(classes_vector.elementAt(i).name);
		}
		return v;
	}
	
	/**
	 * Lists the category names of the class with this name and also makes that class current;
	 * set_categoryname depends on this. An unknown name returns an empty vector and leaves the
	 * current class unchanged.
	 */
	public Vector<String> get_category(String classname) {
		Vector<String> v=new Vector<String>();
		for(int i=0;i<classes_vector.size();i++){
			ClassInfo info=classes_vector.elementAt(i);
			if(classname.equals(info.name)){
				this.current_classid=Integer.parseInt(info.id);
				this.current_classname=info.name;
				for(int j=0;j<info.vector.size();j++){
					v.add(info.vector.elementAt(j).name);
				}
				break;
			}
		}
		return v;
	}
	int current_classindex=0;
	int current_categoryindex=0;
	public void set_current_classindex(int index){
		current_classindex=index;
	}
	
	public int get_current_classindex(){
		return current_classindex;
	}
		
	public void set_current_categoryindex(int index){
		current_categoryindex=index;
	}
	
	public int get_current_categoryindex(){
		return current_categoryindex;
	}
	
	/**
	 * Searches only the class named by current_classname, so get_category or check_cateid must run
	 * first; a match sets current_categoryid, and no match changes nothing.
	 */
	public void set_categoryname(String catename) {
		for(int i=0;i<classes_vector.size();i++){
			ClassInfo info=classes_vector.elementAt(i);
			if(current_classname.equals(info.name)){
				boolean flag=false;
				for(int j=0;j<info.vector.size();j++){
						if(catename.equals(info.vector.elementAt(j).name)){
							flag=true;
							this.current_categoryid=Integer.parseInt(info.vector.elementAt(j).id);
						}
						if(flag){
							break;
						}
				}
			}
		}
	}
	public int get_currentclassid(){
		return this.current_classid;
	}
	public int get_currentcatid(){
		return this.current_categoryid;	
	}



    //快速开始,选择一个房间
	public int get_recomendPid(int chips) {
		int pid=0;
        Iterator<Map.Entry<String, RoomAtrr>> iter = this.roomAtrr_hashmap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, RoomAtrr> entry = iter.next();
            String key = entry.getKey();
            RoomAtrr val = entry.getValue();
            // With maxChips 1000 and chips 5000: 10000 >= 5000 and 100 <= 5000, so the template
            // matches; with chips 50 the second test fails.
            if((Integer.parseInt(val.maxChips)*10)>=chips && Integer.parseInt(val.maxChips)/10<=chips){
        		pid=Integer.parseInt(key);
            }
            
        }
		return pid;
	}
	

	/**
	 * Wraps the single roomInfo array in an outer array, so get_roomlist builds a one-room list,
	 * then selects that room. A reply without roomInfo leaves the list empty, but
	 * set_rommlistindex(0) needs one room.
	 */
	public void get_quickstat_info(JSONObject jo) {
		JSONArray ja=new JSONArray();
		try {
			ja.put(jo.getJSONArray("roomInfo"));
			this.check_cateid(jo.getInt("cateId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		this.set_current_roomlist(ja);
		this.get_roomlist();
		this.set_rommlistindex(0);
		quickstart_flag=true;
		
	}
	
	
	/**
	 * Builds the room data directly rather than from roomlist. Limits come from the template keyed
	 * by roompid and the server from request_serverid, so set_requestroomdata comes first; counts
	 * such as playercount stay 0.
	 */
	public  roomlistitem_data get_request_roomdata(String roomname,int roompid, int roomcid, int roomid) {
		roomlistitem_data rdata=new roomlistitem_data();
		rdata.rid=roomid;
		rdata.roomname=roomname;
		rdata.serverid=this.request_serverid;
		RoomAtrr ra=this.get_room(roompid+"");
		rdata.maxplayercount=ra.maxPlayers;
		rdata.blind=Integer.parseInt(ra.blind);
		rdata.minChips=Integer.parseInt(ra.minChips);
		rdata.maxChips=Integer.parseInt(ra.maxChips);
		rdata.fee=Integer.parseInt(ra.fee);
		rdata.timeout=Integer.parseInt(ra.timeout);	
		this.check_cateid(roomcid);
		return rdata;
	}

	
	/**
	 * Makes the class containing category cateid current, with its ids, name and both indexes. The
	 * inner loop does not stop at a match, so a repeated id keeps the last index; an unknown id
	 * changes nothing.
	 */
	private void check_cateid(int cateid){
		for(int i=0;i<classes_vector.size();i++){
			boolean flag=false;
			ClassInfo classinfo=classes_vector.elementAt(i);
			for(int j=0;j<classinfo.vector.size();j++){
				CateInfo cateinfo=classinfo.vector.elementAt(j);
				if(cateid==Integer.parseInt(cateinfo.id)){
					flag=true;
					this.current_categoryid=Integer.parseInt(cateinfo.id);
					this.current_categoryindex=j;
				}
			}
			if(flag){
			   this.current_classid=Integer.parseInt(classinfo.id);
			   this.current_classname=classinfo.name;
			   this.current_classindex=i;
			   break;
			}
		
		}
	
	}


	/**
	 * index must lie within roomlist as last built by get_roomlist.
	 */
	public void set_rommlistindex(int index) {
		this.current_roomlistindex=index;
		this.request_serverid=roomlist.elementAt(index).serverid;
		this.request_roomid=roomlist.elementAt(current_roomlistindex).rid;
	}
	


	public void set_requestroomdata(String serverid, int roomid) {
		this.request_serverid=serverid;
		this.request_roomid=roomid;
	}
	/**
	 * Returns null both when no listed room matches and when rid equals request_roomid.
	 */
	public roomlistitem_data get_rdata(int rid){
		
		if(this.request_roomid!=rid){
			for(int i=0;i<roomlist.size();i++){
				if(roomlist.elementAt(i).rid==rid )
					return roomlist.elementAt(i);
			}
			return null;
		}else{
			return null;
		}

	}
	
	public roomlistitem_data get_selectroom(){
		return roomlist.elementAt(current_roomlistindex);
	}
	
	/**
	 * Yields [true, true, host, port] with the port as an int. Exceptions are swallowed, so an
	 * unknown server id leaves only the two flags, and a non-numeric port leaves the host without
	 * a port.
	 */
	public JSONArray get_serverIp() {
		JSONArray jsonarray=new JSONArray();
		try {
			jsonarray.put(0, true);
			jsonarray.put(1, true);
			jsonarray.put(2,  this.get_server(this.request_serverid).host);
			jsonarray.put(3,  Integer.parseInt(this.get_server(this.request_serverid).port));
		} catch (Exception e) {
		}
		return jsonarray;
	}

	public int get_currentRoomId(){
		return request_roomid;
	}
	
	/**
	 * Builds a fresh vector on every call. Entries that are not arrays are logged and skipped,
	 * which shifts later indexes down.
	 */
	public Vector<roomlistitem_data> get_roomlist(){
		roomlist=new Vector<roomlistitem_data>();
		for(int i=0;i<this.info_list.length();i++){
			try {
				JSONArray ja=this.info_list.getJSONArray(i);
				roomlistitem_data rdata=new roomlistitem_data();
				rdata.init(ja);
				roomlist.add(rdata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return roomlist;
	}
	
    /**
     * Acts on start tags only. A category attaches to the most recent classes tag, so each class
     * must come before its categories. Attributes map in order: bl blind, br brokerage, c charge,
     * f fee, mac maxChips, mao maxObservers, map maxPlayers, mic minChips, t timeout.
     */
    public void Analysis_RoomInfo(InputStream in) throws XmlPullParserException{  
    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
    	XmlPullParser parser = factory.newPullParser();  
    	parser.setInput(in, "UTF-8");  
    	int eventType = parser.getEventType();  
    	while (eventType != XmlPullParser.END_DOCUMENT) {  
        	String tagname;  
        	switch (eventType) {  
        	case XmlPullParser.START_TAG: 
        		tagname=parser.getName();
        		if(tagname.equals("server")){
        			this.add_server(parser.getAttributeValue(null, "host"),parser.getAttributeValue(null, "id"),parser.getAttributeValue(null, "port"));
        		}else if(tagname.equals("classes")){
        			this.add_class(parser.getAttributeValue(null, "id"),parser.getAttributeValue(null, "name"));
        		}else if(tagname.equals("category")){
        			this.add_category(parser.getAttributeValue(null, "id"),parser.getAttributeValue(null, "name"));
        		}else if(tagname.equals("property")){
        			this.add_room(parser.getAttributeValue(null, "bl"),parser.getAttributeValue(null, "br"),
        					parser.getAttributeValue(null, "c"),parser.getAttributeValue(null, "f"),
        					parser.getAttributeValue(null, "id"),parser.getAttributeValue(null, "mac"),
        					parser.getAttributeValue(null, "mao"),parser.getAttributeValue(null, "map"),
        					parser.getAttributeValue(null, "mic"),parser.getAttributeValue(null, "t"));
        					
        		}
            // Start tags fall through to this break.
            case XmlPullParser.END_TAG:  
            	break;  
        	}  		
        	// a parse error fails the download
        	try{
        		 eventType = parser.next();  
        	}catch(Exception e){
        		throw new XmlPullParserException(e.toString());
        	}
		}
    }
    
    
	/**
	 * A repeated server id replaces the earlier entry.
	 */
	private void add_server(String host,String id,String port) {
		if(server_hashmap==null)
			server_hashmap=new HashMap<String, AreaInfo.ServerInfo>();
		ServerInfo info=new ServerInfo();
		info.host=host;
		info.port=port;
		server_hashmap.put(id, info);
	}

	public ServerInfo get_server(String id) {
		return (ServerInfo)server_hashmap.get(id);
	}
	
	
	/**
	 * The vector is only appended to, so a second parse adds its classes after the ones already
	 * there.
	 */
	private void add_class(String id,String name) {
		if(classes_vector==null)
			classes_vector=new Vector<ClassInfo>();
		ClassInfo info=new ClassInfo();
		info.id=id;
		info.name=name;
		classes_vector.add(info);
	}

    /**
     * Needs at least one class already added; the category goes to the last one.
     */
    private void add_category(String id,String name){
    	CateInfo info =new CateInfo();
    	info.id=id;
    	info.name=name;
    	ClassInfo classinfo=classes_vector.lastElement();
    	classinfo.Add_Cate(info);
    }
    
	/**
	 * Only maxPlayers is parsed here; the others stay strings, so a bad number surfaces later, in
	 * init or get_request_roomdata.
	 */
	private void add_room(String blind,String brokerage,String charge,String fee,String id,String maxChips,
			String maxObservers,String maxPlayers,String minChips,String timeout) {
		if(roomAtrr_hashmap==null)
			roomAtrr_hashmap=new HashMap<String, RoomAtrr>();
		RoomAtrr info=new RoomAtrr();
		info.blind=blind;
		info.brokerage=brokerage;
		info.charge=charge;
		info.fee=fee;
		info.maxChips=maxChips;
		info.maxObservers=maxObservers;
		info.maxPlayers=Integer.parseInt(maxPlayers);
		info.minChips=minChips;
		info.timeout=timeout;
		roomAtrr_hashmap.put(id, info);
	}
	
	private RoomAtrr get_room(String id) {
		return (RoomAtrr)roomAtrr_hashmap.get(id);
	}
	class CateInfo{
		String id;
		String name;
	}
	
	class ClassInfo{
		public String id;
		public String name;
		Vector<CateInfo> vector = null;
	     public void Add_Cate(CateInfo info){
	    	 if (vector == null)
	    		 vector = new Vector<CateInfo>();
	    	 vector.add(info);
	     }
	}
	
	class ServerInfo{
		public String host;
		public String port;	
	}

	 class RoomAtrr{
		String blind;
		String brokerage;
		String charge;
		String fee;
		String maxChips;
		String maxObservers;
		int maxPlayers;
		String minChips;
		String timeout;
	}
	
	public class roomlistitem_data{
		public int rid;
		public String roomname;
		String serverid;
		public int maxplayercount;
		public int playercount;
		public int ocount;
		public int blind;
		public int timeout;
		public String creatername;
		public String createrid;
		public int minChips;
		public int maxChips;
		public int fee;
		public String pwd;
		public int needPwd;
		/**
		 * Reads by position: 0 room id, 1 name, 2 server id, 3 template key, 4 playercount, 6
		 * ocount, 7 creator id, 8 creator name, 9 needPwd, 10 optional password; position 5 is
		 * unread. A JSONException stops filling part way and is only logged.
		 */
		public void init(JSONArray ja){
			try {
				this.rid=ja.getInt(0);
				this.roomname=ja.getString(1);
				this.serverid=ja.getString(2);
				RoomAtrr room=AreaInfo.this.get_room(ja.getString(3));
				this.maxplayercount=room.maxPlayers;
				this.blind=Integer.parseInt(room.blind);
				this.timeout=Integer.parseInt(room.timeout);
				this.playercount=ja.getInt(4);
				this.ocount=ja.getInt(6);
				this.createrid=ja.getString(7);
				this.creatername=ja.getString(8);
				this.needPwd=ja.getInt(9);
				this.pwd=ja.optString(10);
				if(this.pwd==null){
					this.pwd="";
				}
				this.maxChips=Integer.parseInt(room.maxChips);
				this.minChips=Integer.parseInt(room.minChips);
				this.fee=Integer.parseInt(room.fee);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		
	}
	
	/**
	 * Returns at once; the result arrives later as a Message on handler.
	 */
	public void get_xml(Handler handler){
		Get_AreaInfo get_areainfo=new Get_AreaInfo(handler);
		Thread t=new Thread(get_areainfo);
		t.start();
	}
	
	public class Get_AreaInfo implements Runnable{
		Handler handler;
		public Get_AreaInfo(Handler handler) {
			this.handler=handler;
		}
		/**
		 * Sends one message whose obj is the ENTER_AREA text with a state flag. The flag is true
		 * if the XML was already loaded, or was fetched by POST (10 s connect, 5 s read timeouts)
		 * and parsed; it is false, with the error logged, if anything threw.
		 */
		public void run(){
	    	Message msg=new Message();
	    	GameMsgParser gmp=new GameMsgParser();
	    	gmp.addCMD("ENTER_AREA");
	    	
	    	if(has_get_areainfo_flag){
			   	 gmp.appendParam("state",true);
	    	}else{
	    	  try{
		    	URL FileUrl = new URL(
					"http://www.game-host.example/texasholdem/property.xml");
			    	HttpURLConnection conn=  (HttpURLConnection) FileUrl.openConnection();
			    	conn.setConnectTimeout(10000);
			    	conn.setReadTimeout(5000);
			    	conn.setDoOutput(true);
			    	conn.setDoInput(true);
			    	conn.setRequestMethod("POST");
			    	conn.setUseCaches(false);
			    	conn.setRequestProperty("accept", "*/*");
			    	conn.setRequestProperty("Connection", "Keep-Alive");
			    	conn.setRequestProperty("Content-Type",
				    		"application/x-www-form-urlencoded");
			    	InputStream is = conn.getInputStream();
			    	Analysis_RoomInfo(is);
			    	is.close();	
			       	 gmp.appendParam("state",true);
			    	 
			    	 has_get_areainfo_flag=true;
		    	}catch(Exception e){
		    		Log.d("ERROR", e.toString());
		    		gmp.appendParam("state",false);
		    		has_get_areainfo_flag=false;
		    	}
	    }
			msg.obj=gmp.toString();
			handler.sendMessage(msg);
		}
	}

	
	
}
