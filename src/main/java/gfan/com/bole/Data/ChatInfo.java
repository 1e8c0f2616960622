package gfan.com.bole.Data;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;

/**
 * Holds a table's chat state: a fixed list of common phrases, the outgoing message in chat, and
 * received text in chat_record, newest first. init must create chat before set_recinfo,
 * set_sendmsg or set_clindex write into it.
 */
public class ChatInfo extends MyData{
	public String[] commend_language;
	public chatinfo chat;
	String current_sendmsg;
	HashMap<String, Vector<String>> face_bmp;
	HashMap<String, JSONArray> face_order;
	public Vector<String> chat_record;
	int tag_index=-1;
	public ChatInfo(){
		commend_language=new String[]{"大家好！我是来抢钱的～",
										  "快点吧,我等到花儿也谢了!",
										  "让看看牌再加钱,好不好.",
										  "你是MM,还是GG?",
										  "再见了,我会想念大家的.",
										  "又断线了,网络怎么这么差啊!",
										  "告诉你的QQ，我们交个朋友吧！",
										  "风水不好,换个位置。",
										  "跟了吧,求你了!",
										  "ALL IN他!",
										  "淡定！淡定！冲动是魔鬼!",
										  "做人要厚道，你抢钱啊！",
										  "美女！来给大爷乐一个！",
										  "帅哥！想发展一下吗？",
										  "你们敢不敢玩把大的？",
										  "有什么不敢的呀！"};
		
		if(chat_record!=null ){
			this.chat_record.removeAllElements();	
		}else{
			chat_record=new Vector<String>();
		}
		tag_index=0;
	}
	
	public void set_tag_index(int index){
		this.tag_index=index;
	}
	public int get_tag_index(){
		return this.tag_index;
	}
	
	public void init(){
		chat=new chatinfo();
	}
	
	public void set_recinfo(int recid,int recseatid){
		chat.recid=recid;
		chat.recseatid=recseatid;
	}
	
	public void set_sendmsg(String msg){
		chat.msg=msg;
		chat.type=0;//文本
	}
	
	/**
	 * index must lie in 0..15, the range of commend_language.
	 */
	public void set_clindex(int index){
		chat.msg=this.commend_language[index];
		chat.type=1;//常用语
		chat.cl_index=index;
	}
	
	public String get_sendmsg() {
		return this.current_sendmsg;
	}
	
	/**
	 * Reads by position: 0 sender id, 1 name, 2 seat, 3 and 4 receiver id and seat, 5 text, 6
	 * type, 7 phrase index. Type 1 keeps the raw text and passes position 7 to
	 * play_commendlanguage; other types run the text through Operate_KeyWord. Any exception is
	 * dropped and leaves chat partly filled; chat_record is not touched.
	 */
	public void get_recmsg(JSONArray ja) { 
		if(chat_record==null){
			chat_record=new Vector<String>();
		}
		chat =new chatinfo();
		try {
			chat.sendid=ja.getInt(0);
			chat.sendname=ja.getString(1);
			chat.sendseatid=ja.getInt(2);
			chat.recid=ja.getInt(3);
			chat.recseatid=ja.getInt(4);
			int type=ja.getInt(6);
			if(type!=1)
			   chat.msg=activity.Operate_KeyWord(ja.getString(5));
			else
			   chat.msg=ja.getString(5);
		
			if(type==1){
				activity.play_commendlanguage(ja.getInt(7));
			}
		
		} catch(Exception e){
		}

	}
	
	/**
	 * Inserting at position 0 keeps the record newest first.
	 */
	public void get_recmsg(String msg){
		chat_record.insertElementAt(msg, 0);
	}
	public class chatinfo{
		public int sendid;
		public String sendname;
		public int sendseatid;
		public int recid;
		public int recseatid;
		public String msg;
		public int cl_index;
		public int type;
	}

}
