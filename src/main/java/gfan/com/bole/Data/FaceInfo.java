/*
 * Loads animated emoticon packs: a background request fetches the pack list from the game service
 * and hands the raw reply to a Handler, and get_faceinfo(JSONArray) turns that list into one
 * face_pack per type and starts a Get_Face thread for each. Each thread compares the pack's
 * version with the one kept in preferences, downloads and unzips the pack into private files when
 * needed, and parses its XML config into face_attr and frameinfo objects attached to the pack.
 * getface_flag holds the last thread's result and stops get_facelist from asking again once true.
 */
package gfan.com.bole.Data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import gfan.com.bole.entity.GameMsgParser;
import gfan.com.bole.net.HttpConn;
import gfan.com.bole.util.PushSharePreference;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FaceInfo extends MyData{
 	
	/**
	 * These strings build local names: images as face+packId+name+.png, configs as
	 * faceconfig+packId+.xml, and preference keys as faceversion+packId.
	 */
	public static final String face="face";
	public static final String png=".png";
	public static final String xml=".xml";
	public static final String version="faceversion";
	public static final String config="faceconfig"; 
	
	public faceinfo current_face;
	public int bq_index=0; 
	public boolean getface_flag=false;
	public int class_index;

 

	/**
	 * Keyed by pack type as a decimal string, so type 2 is stored under "2".
	 */
	HashMap<String,face_pack> facepack_hashmap; 
	 
	public FaceInfo(){
		getface_flag=false; 
	}
	
	//取得当前动画表情的信息
	public void get_faceinfo(JSONObject jo){
		// One faceinfo object is reused, so each event overwrites the last; if a key is missing,
		// fields read before it take new values and the rest keep old ones.
		if(current_face==null)
			current_face=new faceinfo();
		try {
			current_face.userId=jo.getInt("userId"); 
			current_face.seatId=jo.getInt("seatId");
			current_face.price=Float.parseFloat(jo.getString("price"));
			current_face.chips=jo.getInt("chips");
			current_face.classId=jo.getInt("classId");
			// Stored one lower than sent, so emoticonId 3 becomes index 2.
			current_face.emoticonId=jo.getInt("emoticonId")-1; 
		} catch (JSONException e) { 
			e.printStackTrace(); 
		}
	}

	/**
	 * A pack of this type must already be in the map, which get_faceinfo(JSONArray) ensures before
	 * starting any Get_Face thread.
	 */
	void add_face(int type,face_attr fa){
	  face_pack fp=  facepack_hashmap.get(""+type); 
	  fp.add(fa);
	} 
	
	public ArrayList<Hashtable<String,String>> get_packagename(){
		if(facepack_hashmap!=null){
			ArrayList<Hashtable<String,String>> list= new ArrayList<Hashtable<String,String>>();
			// Requires pack types to run from 0 to size-1, because it looks them up by position:
			// with three packs it reads keys "0", "1" and "2".
			for(int i=0;i<facepack_hashmap.size();i++){  
				Hashtable<String,String> ht= new  Hashtable<String,String>();
				ht.put("type", ""+i);
				ht.put("name", facepack_hashmap.get(""+i).name);
				list.add(i, ht);
			}
			return list;
		}else{
			return null;
		}
		
	}
	
	public face_pack get(int type){
		if(facepack_hashmap.containsKey(""+type))
			return facepack_hashmap.get(""+type);
		else
			return null;
	}
	
	/**
	 * Each element is an array of id, name, type, url and version in that order; only the first
	 * pack for a type is kept, and the map is not cleared between calls.
	 */
	public void get_faceinfo(JSONArray ja){ 
		if(facepack_hashmap==null)
			facepack_hashmap= new HashMap<String,face_pack>();		 
		try {
			for(int i=0;i<ja.length(); i++){
			   JSONArray jo=ja.getJSONArray(i); 
			   face_pack fp= new face_pack(); 
			   fp.id= jo.getInt(0); 
			   fp.name=jo.getString(1); 
			   fp.type=jo.getInt(2); 
			   fp.url=jo.getString(3);
			   fp.version = jo.getString(4);
			   
			   if(!facepack_hashmap.containsKey(""+fp.type))
				   facepack_hashmap.put(""+fp.type, fp);
			} // for
		}catch(Exception ex){ ex.printStackTrace();}
		// Runs even if parsing stopped part way, so packs read before the error are still checked.
		Check_FacePack();
	}
	
	/**
	 * 检测表情包的本地状态
	 */
	private void Check_FacePack(){ 
		Set<Map.Entry<String,face_pack>> set= facepack_hashmap.entrySet();
		Iterator<Map.Entry<String,face_pack>> iter= set.iterator();
		while(iter.hasNext()){
		 Map.Entry<String,face_pack> entry=iter.next(); 
		 face_pack fp= entry.getValue();
		 
		 // One thread per pack; they run concurrently and each overwrites getface_flag with its
		 // own result.
		 new Get_Face(fp.id,fp.type,fp.version,fp.url).start();
		}
	}
 
	public void get_facelist(Handler handler,String version){
		if(!getface_flag)
		  new Get_FaceInfo(handler,version).start(); 
	}
	
	public class faceinfo{
		public int userId; 
		public int seatId;
		public float price;
		public int chips;
		public int classId;
		public int emoticonId; 
	} 
	class Get_FaceInfo extends Thread{
		 Handler handler;
         String version;
         
		public Get_FaceInfo(Handler handler,String version){
			this.handler=handler;
			this.version=version;
		}
		
		/**
		 * Posts msg= followed by the JSON request (cmd REQUEST_EMOTICON_LIST, the given version,
		 * and os android nested under params) and forwards the reply string unchanged as the
		 * message object.
		 */
		public void run(){
		  
		   	  GameMsgParser gmp= new GameMsgParser();
			  gmp.appendParam("cmd", "REQUEST_EMOTICON_LIST");
			  gmp.appendParam("version", version);
			  
		   	   GameMsgParser gmp1= new GameMsgParser();  
			   gmp1.appendParam("os", "android");
			   
			   gmp.appendParam("params", gmp1.getobject());
			   			
			   HttpConn conn= new HttpConn();  
			   conn.setUrl("http://www.cardgame.example/texasholdem/service/texasgame.php");		     				  
			   boolean flag=conn.openConn();
             
			   if(!flag){
				 Operate_errorconnect();
			   }else{
				    try { 
					     String smsg="msg="+gmp.toString()+"\r\n";
					     String recmsg=conn.setMessageToServer(smsg);
					     
					     Message msg= new Message();
					     msg.obj=recmsg;
					     handler.sendMessage(msg); 
				     }catch(Exception e){e.printStackTrace();}
			   }
		}
		
		/**
		 * A failed connection is reported as a string too, a CONNECT_STATE command with state
		 * false, so the handler gets a string in either case.
		 */
		private  void Operate_errorconnect(){
	   		 GameMsgParser gmp= new GameMsgParser();	          
	           gmp.addCMD("CONNECT_STATE");
	           gmp.appendParam("state", false); 
	           Message msg=new Message();
	           msg.obj=gmp.toString();
	   		  handler.sendMessage(msg);
	   	 }
	}

	class Get_Face extends Thread{
		int operate_nflag;
		int id;
		String version;
		String zip_url;
		int type;
		public Get_Face(int id,int type,String version,String zip_url){
			this.id=id;
			this.type=type;
			this.version = version;
			this.zip_url = zip_url;
			// The work is chosen here, in the caller's thread: no stored version gives 0
			// (download), the same version gives 1 (load the local config), and a different one
			// gives 2 (drop the stored version, delete old files, download). Stored "3" against
			// server "4" gives 2.
			PushSharePreference psp= new PushSharePreference(activity.getApplicationContext());
			String ver = psp.getStringValueByKey(FaceInfo.version+id);
			operate_nflag=1;
			if(ver==null)
				operate_nflag=0;
			else{
				if(!ver.equals(version))
					operate_nflag=2;
			}
			
			if(operate_nflag==2)
				psp.removeSharePreferences(FaceInfo.version+id);
		}
		
		public void run(){
			// The version is stored only after a successful download and unzip, so a failed
			// attempt is retried as case 0 on the next check.
			switch(operate_nflag){
			case 0:
				if(getface_flag = Open_Connect()){
				   PushSharePreference psp= new PushSharePreference(activity.getApplicationContext()); 	
				   psp.saveStringValueToSharePreference(FaceInfo.version+id, version);
				}
			    break;
			case 1:
				// Depends on the config saved by an earlier download; if it is missing, Get_Config
				// returns false.
				getface_flag = Get_Config(type,id);
				break;
			case 2:	
				Delete_Old(id);
				if(getface_flag = Open_Connect()){
				   PushSharePreference psp= new PushSharePreference(activity.getApplicationContext()); 	
			       psp.saveStringValueToSharePreference(FaceInfo.version+id, version);
				}
				break;
			}
		}
	 
		 private boolean Open_Connect(){
			 boolean flag=false;
				try { 
					URL FileUrl; 
					byte[] data=new byte[0]; 
					FileUrl = new URL(zip_url); 
					//载入  	
					HttpURLConnection conn;  
					conn = (HttpURLConnection)FileUrl.openConnection(); 
					conn.connect();   
					InputStream is = conn.getInputStream(); 
					byte[] buff = new byte[1024]; 
					int num; 
					// The whole archive is buffered in memory, copied twice per 1024-byte read,
					// before unzipping from a byte stream.
					while((num = is.read(buff)) > 0) {  
						byte[] temp=new byte[data.length +num]; 
	                	System.arraycopy(data, 0, temp, 0, data.length);  
				    	System.arraycopy(buff, 0, temp, data.length, num);
				    	data=new byte[temp.length]; 
				    	System.arraycopy(temp, 0, data, 0, temp.length); 	
					}   
					//存储文件
					is.close(); 
					InputStream fis= new ByteArrayInputStream(data);
				    flag=Get_Zip(fis,id); 
				    
				}catch(Exception e){
					e.printStackTrace();
					Log.d("Error",e.toString());
				}
			return flag;
		}
		
		 /**
		 * 删除旧版本的表情包
		 */
		public void Delete_Old(int id){
			// Deletes each frame image the old config names, then the config itself; the config is
			// deleted even when parsing fails, and an error from next() just ends the loop.
			try{
				FileInputStream is=activity.getApplicationContext().openFileInput(config+id+xml); 
		         XmlPullParserFactory   pullfactory = XmlPullParserFactory.newInstance();
		         XmlPullParser parser = pullfactory.newPullParser(); 
		         parser.setInput(is,"UTF-8"); 
		         int eventType =parser.getEventType(); 
		         while(eventType !=XmlPullParser.END_DOCUMENT){
		             switch(eventType){
		              case XmlPullParser.START_TAG:
		                 String  nodename= parser.getName();
		                if(  nodename.equals("frame") ) {  
		                	
		                	String filename=face+id+parser.getAttributeValue(null, "name")+png; 
		                    activity.delete_file(filename);
		                 }  
		                break;
		             default:break;
		        }
		        try{
			        eventType =parser.next();
		        }catch(Exception e){eventType=XmlPullParser.END_DOCUMENT;}
		        }//while
		        is.close();
			}catch(Exception ex){Log.d("Error",ex.toString());}
			activity.delete_file(config+id+xml);
		}
		    
		/**
		 * A <face id tp> tag opens a face_attr, each <frame order name delay> becomes a frameinfo
		 * added to the open face when it closes, and a closing face is added to the pack of this
		 * type. Names get the pack prefix, so pack 5 with frame name 01 gives face501.png. A frame
		 * outside any face throws, making the method return false.
		 */
		private boolean Get_Config(int type,int id){
			try{  
			FileInputStream is=activity.getApplicationContext().openFileInput(config+id+xml); 
	         XmlPullParserFactory   pullfactory = XmlPullParserFactory.newInstance();
	         XmlPullParser parser = pullfactory.newPullParser(); 
	         parser.setInput(is,"UTF-8");
	         
	         int eventType =parser.getEventType(); 
	         face_attr fa=null;
	         frameinfo frame=null;
	         while(eventType !=XmlPullParser.END_DOCUMENT){
	             switch(eventType){
	              case XmlPullParser.START_TAG:
	                 String  nodename= parser.getName();
	                if(  nodename.equalsIgnoreCase("face") ) {
	                   fa= new face_attr();
	                   fa.id= Integer.parseInt(parser.getAttributeValue(null, "id"));
	                   fa.typicalname=face+id+parser.getAttributeValue(null, "tp")+png;
	                 }
	                else if (nodename.equals("frame")) { 
	                	frame= new frameinfo();
	                	frame.order= Integer.parseInt(parser.getAttributeValue(null, "order"));
	                	frame.name= face+id+parser.getAttributeValue(null, "name")+png;
	                	frame.delay= Integer.parseInt(parser.getAttributeValue(null, "delay"));
	                }
	                 break;
	             case XmlPullParser.END_TAG:
	            	 
	            	 if(parser.getName().equalsIgnoreCase("face") && fa!=null){
	            		 add_face(type,fa);
	                	 fa=null;
	            	 }
	            	 else if(parser.getName().equalsIgnoreCase("frame") && frame!=null){
	            		 fa.add(frame);
	            		 frame=null;
	            	 }
	                 break;
	                 
	             default:break;
	        }	
	        try{
		        eventType =parser.next();
	        }catch(Exception e){eventType=XmlPullParser.END_DOCUMENT;}
	        }//while
	        is.close();
			return true;
			}catch(Exception ex){Log.d("Error",ex.toString());return false;}
		}
	  
		/***
		 * 解压文件
		 * @param is
		 * @param id
		 */
		private boolean Get_Zip(InputStream is,int id){
		  	 // True only if the archive is read without an IOException and its XML config parses;
		  	 // an archive with no .xml entry returns false, so its version is not saved.
		  	 boolean flag=false,zipFlag=false;
		   	 ZipInputStream zipis = new ZipInputStream(is);
		     
		     try { 
		    	 ZipEntry ze;
				while ((ze = zipis.getNextEntry()) != null) {
					 if (ze.isDirectory()) {
					 } else {
					       {  
					    	   // PNG entries get the face+id prefix and any XML entry is saved
					    	   // under this pack's config name; other entries keep their archive
					    	   // name.
					    	   String savefilename=ze.getName(); 
					    	   if(savefilename.endsWith(png)){
					    		   savefilename=face+id+savefilename;
					    	   }else if(savefilename.endsWith(xml)){
					    		   savefilename=config+id+xml;
					    	   }
					    	   int count=0;
						       byte data[] = new byte[1024];
						       FileOutputStream fos= activity.getApplicationContext().openFileOutput(savefilename, Context.MODE_PRIVATE);//函数自动创建文件
							   while ((count = zipis.read(data,0,1024)) > 0) {
								   fos.write(data, 0, count);
							    }
							   fos.flush();
							   fos.close();  
							   if(savefilename.endsWith(xml)){
								   // The config is parsed as soon as it is written, so faces load
								   // even if image entries come later in the archive.
								   zipFlag=Get_Config(type,id);// 写入内存
							   } 
					       }
					 }//else
				   }//while
				flag=true;
		     }catch(IOException e){Log.d("ERROR",e.toString());flag=false;e.printStackTrace();}
			return (flag&&zipFlag);
		}//End
	}
	
	/**
	 * face_attr_hashmap stays null until the first face is added and is keyed by face id as a
	 * string, so a repeated id replaces the earlier face.
	 */
	public class face_pack{
		public int id; 
		public String name;
		public String version; 
		public int type;
		public String url; 
		public HashMap<String,face_attr> face_attr_hashmap; 
		
		public void add(face_attr fa){ 
			if(face_attr_hashmap==null)
				face_attr_hashmap=new HashMap<String,face_attr>();
			face_attr_hashmap.put(""+fa.id, fa);
		}
	}
	
	/**
	 * typicalname is an image file name built from the tp attribute; frames are keyed by order
	 * through add(frameinfo) but by name through the three-argument add.
	 */
	public class face_attr{
		public int id;
		public String typicalname;  
		public HashMap<String,frameinfo> frame_hashmap;
		
		public void add(int order,String name,int delay){
			if(frame_hashmap==null)
				frame_hashmap=new HashMap<String,frameinfo>();
			frameinfo fi=new frameinfo();
			fi.order=order;
			fi.name=name;
			fi.delay=delay;
			frame_hashmap.put(name, fi);
		} 
		public void add(frameinfo frame){
			if(frame_hashmap==null)
				frame_hashmap=new HashMap<String,frameinfo>(); 
			frame_hashmap.put(""+frame.order, frame);
		}
	}
	
	public class frameinfo{ 
		public int order;
		public String name;
		public int delay;
	}
}
