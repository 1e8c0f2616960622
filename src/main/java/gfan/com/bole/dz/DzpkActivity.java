/*
 * The game's single activity: onCreate sets up a fullscreen, screen-on window and calls Load,
 * which builds the data, UI, event and sound managers, starts a thread that loads the filter word
 * list and asks the handler to read the stored tourist timestamp. If Load completes, init_login
 * shows the login screen and wires its buttons to the SDK's login and registration activities.
 * Results from those, the image picker, the camera and the payment screen all return through
 * onActivityResult, keyed by the request-code constants. Most public methods forward to the
 * managers or sound objects, so they need a successful Load first. The rest are self-contained
 * helpers: level lookup from experience, word masking, a 30-minute tourist check and an
 * identity-number check with an age-based play limit.
 */
package gfan.com.bole.dz;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gfan.sdk.account.LoginActivity;
import com.gfan.sdk.payment.PaymentInfo;
import com.gfan.sdk.payment.PaymentsActivity;

import gfan.com.bole.Data.Data_Entity.PlayerInfo;
import gfan.com.bole.Data.Data_Manager;
import gfan.com.bole.Data.LoginInfo;
import gfan.com.bole.Data.MyData;
import gfan.com.bole.Data.PropsInfo;
import gfan.com.bole.KeyTouchEvent.Event_Manager;
import gfan.com.bole.UI.MyUI;
import gfan.com.bole.UI.UI_Manager;
import gfan.com.bole.entity.GameHelp;
import gfan.com.bole.entity.Media_Manager;
import gfan.com.bole.entity.Modify_Pic;
import gfan.com.bole.entity.XSoundPool;
import gfan.com.bole.net.ConnConst;
import gfan.com.bole.upgrade.CheckUpgradeThread;
import gfan.com.bole.util.DzpkConfiguration;
import gfan.com.bole.util.SDFileUtils;
import gfan.com.bole.util.XDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;

public class DzpkActivity extends Activity{
	
	/**
	 * Created in Load's success branch only; if no APN is found they stay null.
	 */
	Data_Manager dataManager;
	UI_Manager uiManager;
	Event_Manager eventManager;
	XSoundPool xsp;
	Media_Manager mm;
	
	public static String apn;//连接到网络时的apn
	
	/**
	 * Request codes handed to startActivityForResult and matched in onActivityResult, so each must
	 * stay distinct.
	 */
	public static final int Local_Image = 1;
	public static final int Shoot_Image = 2;
	public static final int LOGIN_REQUEST_CODE = 3;
	public static final int REGIST_REQUEST_CODE = 4;
	public static final int Pay_ByGfan = 5;
	
	String files_path;
	
	Modify_Pic mp;
	
	GameHelp gp;
	
	SDFileUtils sdfu;
	
	/**
	 * Filter words grouped by their first character, filled by add_keyword from the
	 * KeyWord_Runnable thread; get_kw_flag turns true only after the whole list was read without
	 * an IOException.
	 */
	Hashtable<String,Vector<String>> keyword_ht;
	boolean get_kw_flag = false;
	
	/**
	 * Timestamp in yyyy-MM-dd HH:mm form, read from or written to the bldzpk_tourist file by the
	 * runnables below; check_tourist_time measures from it and treats null as expired.
	 */
	public String time = null;
	
	/**
	 * Message what 0 reads the stored tourist timestamp and 1 writes the current time; other
	 * values are ignored. Both runnables are posted to this handler, so they run on the thread the
	 * activity was constructed on.
	 */
	public Handler sdCard_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				this.post(read_runnable);
				break;
			case 1:
				this.post(write_runnable);
				break;
			}
		}
	};
	
	Runnable read_runnable = new Runnable(){
		public void run(){
			if(sdfu==null){
				sdfu = new SDFileUtils();
			}
			time = sdfu.readData("bldzpk_tourist");
		}
	};
	
	/**
	 * The current minute is formatted once for the file and again for time; any exception is
	 * swallowed, and if the write throws, time keeps its old value.
	 */
	Runnable write_runnable = new Runnable(){
		public void run(){
			try{
				if(sdfu==null){
					sdfu = new SDFileUtils();
				}
				Calendar cal = Calendar.getInstance();
				Date date = cal.getTime();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				sdfu.createFileAndWrite("bldzpk_tourist",df.format(date));
				time = df.format(date);
			}catch(Exception ex){
			}
		}
	};
	
	/**
	 * Reads the raw kw resource as GBK text one character at a time, growing a char array by one
	 * slot per character. A CR or LF ends a word, which goes to add_keyword unless empty, so CRLF
	 * pairs add no blank entries. Text after the last line break is not added.
	 */
	Runnable KeyWord_Runnable = new Runnable(){
		public void run(){
			if(get_kw_flag==false){
				try{
					InputStream in = getResources().openRawResource(R.drawable.kw);
					InputStreamReader isr = new InputStreamReader(in,"GBK");
					int data=0;
					char ch_data;
					char[] ch = new char[0];
					char[] ch1;
					while(!((data=isr.read())==-1)){
						ch_data = (char)data;
						if(!((data==13)||(data==10))){
							ch1 = new char[ch.length+1];
							System.arraycopy(ch,0,ch1,0,ch.length);
							ch1[ch.length]=ch_data;
							ch=ch1;
						}
						else{
							String s = new String(ch);
							if((s!=null)&&(!s.equals(""))){
								add_keyword(s);
							}
							ch = new char[0];
						}
					}
					isr.close();
					get_kw_flag = true;
				}catch(IOException e){
					e.printStackTrace();
					get_kw_flag = false;
					Log.d("Error", e.toString());
				}
			}
		}
	};
	
	/**
	 * PaymentsActivity and the static activity holders are set before Load so anything Load
	 * triggers can use them. load_flag is set true here and cleared only at the end of Load's
	 * success branch, so init_login runs only when an APN was found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The clear-then-add pair leaves the screen kept on while this window shows.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        	PaymentsActivity.init(this);
        
        PlayerInfo.set_activity(this);
		XDialog.set_currentactivity(this);
		
		load_flag = true;		
		Load();
		if(!load_flag) init_login();
		
	}
	
	/**
	 * notify_ui must run first so the login UI is shown before its login and reg views are looked
	 * up. The emoticon list is requested at the end.
	 */
	public void init_login()
	{
	    notify_ui(MyUI.Login);
	    findViewById(R.id.login).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				login_gfan();
			}	    	
	    });
	    
	    findViewById(R.id.reg).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				register_gfan();
			}	    	
	    });
			set_requestdata("REQUEST_EMOTICON_LIST");
	    }
	
	 @Override
     protected void onStart() {
          super.onStart();
     }
	
	//login_gfan 为跳转至gfan登陆
	public void login_gfan()
	{
        // Login and registration use the same SDK LoginActivity, differing only in the flag extra
        // (2 here, 3 in register_gfan); results come back under LOGIN_REQUEST_CODE or
        // REGIST_REQUEST_CODE.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("com.mappn.sdk.loginactivity.flag", 2);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
	
	// register_gfan 为跳转至gfan注册
	public void register_gfan()
	{    
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("com.mappn.sdk.loginactivity.flag", 3);
        startActivityForResult(intent, REGIST_REQUEST_CODE);
    }
	
	//open_pay_bygfan 为跳转至gfan支付中心购买物品
    public void open_pay_bygfan()
    {
        PropsInfo propinfo = (PropsInfo)get_requstdata("propsInfo");
        
        Intent intent = new Intent(this, PaymentsActivity.class);
        // The amount is taken from the current propsInfo request data: pay_num is multiplied by
        // 10, so pay_num 5 requests 50. The result returns under Pay_ByGfan.
        PaymentInfo info = new PaymentInfo("支付点名称",
        		
                        "长期提供博乐德州扑克的货币兑换，1RMB = 1 博乐币",
                        propinfo.pay_num*10,
                        "overage");
        intent.putExtra("com.mappn.sdk.paymentinfo", info);

        startActivityForResult(intent,Pay_ByGfan);
    }
    
    /**
     * Looks up propsInfo again and hands it the order id taken from the payment result.
     */
    private void send_gfan_orderid(String orderid)//将交易成功后的订单号发给服务器
    {
    PropsInfo propsinfo;
    propsinfo = (PropsInfo)get_requstdata("propsInfo");
    propsinfo.send_gfan_orderid(orderid);
    }
	
	public void Shoot()
	{		
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
		// The camera writes to camara.jpg in external storage; the Shoot_Image branch of
		// onActivityResult decodes that same path and then deletes the file.
		File file = new File(Environment.getExternalStorageDirectory(),"camara.jpg"); 
	    Uri outputFileUri = Uri.fromFile(file); 
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri); 
	    startActivityForResult(intent, Shoot_Image);
	}
	
	public void Open_Image()
	{
		Intent intent = new Intent();  
	    /* 开启Pictures画面Type设定为image */  
	    intent.setType("image/*");  
	    /* 使用Intent.ACTION_GET_CONTENT这个Action */  
	    intent.setAction(Intent.ACTION_GET_CONTENT);   
	    /* 取得相片后返回本画面 */  
	    startActivityForResult(intent, Local_Image); 
	}
	
	/**
	 * Each branch acts only on RESULT_OK. Both image branches share one lazily created Modify_Pic
	 * and pass it the decoded bitmap. The super call runs after every branch.
	 */
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        switch (requestCode) { 
        //Load picture from local.
        case Local_Image: 
        	if (Activity.RESULT_OK == resultCode) { 
                Uri uri = data.getData(); 
                ContentResolver cr = this.getContentResolver(); 

                try { 
                	if(mp==null){
	                	mp = new Modify_Pic(this);
                	}
                	// The picked image is read through the content resolver from the returned URI;
                	// an IOException is logged and nothing is shown.
                	InputStream in = cr.openInputStream(uri);
                	mp.show(BitmapFactory.decodeStream(in));
                	in.close();
                } catch (IOException e) { 
                    Log.e("Exception", e.getMessage(), e); 
                } 
            } 
            break; 
         
        //Take a picture.
        case Shoot_Image: 
        	if(Activity.RESULT_OK==resultCode){
        		String pathname = Environment.getExternalStorageDirectory()+"/camara.jpg";
        		if(mp==null){
                	mp = new Modify_Pic(this);
            	}
            	mp.show(BitmapFactory.decodeFile(pathname));
            	new File(pathname).delete();
        		
        	}
        	break;
        case LOGIN_REQUEST_CODE:
        		if(Activity.RESULT_OK==resultCode){
        			String playername;
        			playername = data.getStringExtra("key.username");
        			Log.d("Net_Get", playername);
        			data.getIntExtra("jifengquan_balance", 0);
        			LoginInfo logininfo;
        			// The returned user name goes to the logininfo request data, which fetches
        			// that user's info; the registration branch only logs the name.
        			logininfo = (LoginInfo)get_requstdata("logininfo");
        			logininfo.get_gfan_userinfo(playername);
        			
        		
        		}
        		break;
        	case REGIST_REQUEST_CODE:
    			if(Activity.RESULT_OK==resultCode){
    				String playername;
    				playername = data.getStringExtra("key.username");
    				Log.d("Net_Get", playername);
    				data.getIntExtra("jifengquan_balance", 0);
    			}
    			break;
        	case Pay_ByGfan:
        	if(Activity.RESULT_OK == resultCode)
        	{
        		data.getStringExtra("number");
				// Only the orderId extra is used further; it is forwarded through
				// send_gfan_orderid.
				String orderId = data.getStringExtra("orderId");
				send_gfan_orderid(orderId);
        	}
        		break;
        	
        
        } 
        super.onActivityResult(requestCode, resultCode, data); 
    } 
	
	/**
	 * Only landscape is kept: in landscape the display size is re-read into DzpkConfiguration and
	 * an open Modify_Pic box is redrawn at the new size; any other requested orientation is
	 * switched back to landscape.
	 */
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		int Orientation = this.getRequestedOrientation();
		
		if(Orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			final WindowManager windowManager = getWindowManager();
			final Display display = windowManager.getDefaultDisplay();			
			DzpkConfiguration.init(display.getWidth(),display.getHeight());
			if(mp!=null){
				if(mp.show_flag){
					mp.show_box();
				}
			}
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}		
	
	}
	
	public void show_help(){
		if(gp==null){
			gp = new GameHelp(this);
		}
		gp.show();
	}
		
	public boolean get_connplayerprofile_flag()
	{
		return dataManager.get_connplayerprofile_flag();				
	}
	
	private void get_filepath(){
		// Ends with a slash so file names can be appended directly, as fileIsExists and
		// delete_file do; it is set only in Load's success branch.
		files_path = getFilesDir().getAbsolutePath() + "/";
	}
	
	public boolean fileIsExists(String filename){
		File f = new File(files_path+filename);
	    if(!f.exists())
	    { 
	    	return false; 
	    }
	    return true;
	}
	
	public void save_file(String filename,InputStream is){
		dataManager.save_file(filename, is);
	}
	
	public void delete_file(String filename){
		if(fileIsExists(filename)){
			File f = new File(files_path+filename);
			f.delete();
		}
	}
	
	/**
	 * Persists the two percentages, then applies them: the first to the XSoundPool effects, the
	 * second to the Media_Manager player.
	 */
	public void save_sound_percent(int sp1,int sp2){
		DzpkConfiguration.save_sond_percent(this.getApplicationContext(), sp1, sp2);
		set_sound_percent(sp1,sp2);
	}
	
	public void set_sound_percent(int sp1,int sp2){
		xsp.set_Volume(sp1);
		mm.set_Volume(sp2);
	}
	
	

	public void play_commendlanguage(int index){
		
		mm.play_commendlanguage(index);
	}
	
	public void playmedia(int audio_type,boolean loop){

		xsp.playerSound(audio_type,loop);
		
	}

	public void stopmedia(){
		mm.stop();
	}
	
	public void stop_timereduce(){
		uiManager.stop_timereduce();
	}
	
	public void save_bitmap(String id,Bitmap bmp){
		dataManager.save_bitmap(id, bmp);
	}
	
	public Bitmap get_bitmap_byname(String filename){
		return dataManager.get_bitmap_byname(filename);
	}
	
	public String getName_fromDatabase(String id){
		return dataManager.getName_fromDatabase(id);
	}
	
	public void saveName_toDatabase(String id,String name){
		dataManager.saveName_toDatabase(id, name);
	}
	
	//////////////////////////////////////   系统自调用重载  //////////////////////////////////////	
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity directly; it shows the exit dialog and returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	Exit();
        	return false;
        }else
            return super.onKeyDown(keyCode, event);
    }
	
	//退出游戏
	public void Exit(){
		XDialog.show_tip_dialog(XDialog.Exit_Tip);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){	
		super.onDestroy();
		// System.exit ends the whole process once the activity is destroyed, so static state such
		// as apn does not outlive it.
		System.exit(0);//退出游戏
	}
	
	/////////////////////////////////////////  UI管理  ////////////////////////////////////////////
	//判断当前是否显示界面
	public boolean isShowView(int ui_type)
	{
		return uiManager.isShowView(ui_type);		
	}
	
	//界面加载
	public void notify_ui(int ui_type)
	{   
		// Order matters: the event manager is prepared for the new UI type before the UI is shown,
		// and init_event then runs again with no argument.
		eventManager.init_event(ui_type);
		uiManager.showUI(ui_type);
		notify_event();
	}

	public void notify_subui(int subui_type){
		uiManager.show_subUI(subui_type);
	}
		
	public void notify_event()
	{
		eventManager.init_event();
	}
	
	public void notify_subevent(int subevent_type){
		eventManager.init_subevent(subevent_type);
	}	
	
	//get_requstdata 只获取当前界面请求的单个数据
	public MyData get_requstdata(String type)
	{
		return dataManager.get_requstdata(type);
	}
		
	public void set_requestdata(String cmd)
	{	
		dataManager.set_requestdata(cmd);
	}
	
	public boolean load_flag;
	
	int[] arrLevel;
	
	public int alms;
	
	/**
	 * Each element is itself an array whose first value is the experience that level needs;
	 * [[100],[200]] gives arrLevel {100,200}. A parse error is ignored, leaving the entries not
	 * yet filled at 0.
	 */
	public void set_arrLeavel(JSONArray arrlevel)
	{
		if(arrlevel != null)
		{
			try {
				arrLevel =new int[arrlevel.length()];
				for(int n=0;n<arrlevel.length();n++)
				{
						JSONArray obj = arrlevel.getJSONArray(n);
						arrLevel[n] = obj.getInt(0);
				}			
			} catch (Exception e) {
			}			
		}
	}
	
	/**
	 * Treats exp as a total and arrLevel as per-level costs, subtracting each cost until the
	 * remainder is below the next one, and returns {level, leftover}. With {100,200} and exp 250:
	 * 250 is at least 100, leaving 150; 150 is below 200, giving {1,150}. Exp beyond every level
	 * gives {arrLevel.length, remainder}; a null arrLevel or negative exp returns {0, exp}
	 * unchanged.
	 */
	public int[] checkLevelAndExp(int exp)
	{
		if(arrLevel != null && exp >= 0)
		{
			int n; 			
			for(n = 0;n < arrLevel.length;n++)
			{
				if(exp < arrLevel[n])
				{
					return new int[]{n,exp};
				}
				else
				{
					exp -= arrLevel[n];					
				}
			}
			return new int[]{arrLevel.length,exp};
		}
		return new int[]{0,exp};
	}
	
	/**
	 * Keys by first character so Operate_KeyWord scans only words starting with the character at
	 * hand; exact duplicates are dropped by the linear scan. An empty string would throw in
	 * substring, so the caller skips those.
	 */
	private void add_keyword(String str){
		if(keyword_ht==null){
			keyword_ht = new Hashtable<String,Vector<String>>();
		}
		String key = str.substring(0, 1);
		if(!keyword_ht.containsKey(key)){
			Vector<String> v = new Vector<String>();
			keyword_ht.put(key, v);
		}
		Vector<String> kw_v = keyword_ht.get(key);
		for(int i=0;i<kw_v.size();i++){
			if(kw_v.elementAt(i).equals(str)){
				return;
			}
		}
		kw_v.add(str);
	}
		
	/**
	 * Walks the text one character at a time, skipping spaces and asterisks. At each position it
	 * picks the longest listed word starting there, and replaceAll swaps every occurrence of that
	 * word in the whole string for a single asterisk. With words ab and abc, xabcd becomes x*d.
	 * keyword_ht must already be built.
	 */
	public String Operate_KeyWord(String str){
		String key,s;
		int index,count;
		Vector<String> v;
		for(int i=0;i<str.length();i++){
			key = str.substring(i,i+1);
			if((!key.equals(" "))&&(!key.equals("*"))){
				s = str.substring(i);
				if(keyword_ht.containsKey(key)){
					v = keyword_ht.get(key);
					index = -1;
					count = 0;
					for(int j=0;j<v.size();j++){
						if((s.startsWith(v.elementAt(j)))&&(count<v.elementAt(j).length())){
							index = j;
							count = v.elementAt(j).length();
						}
					}
					if(index!=-1){
						// The match is now the single "*" at i; the loop's increment moves past it.
						str = str.replaceAll(v.elementAt(index),"*");
					}
				}
			}
		}
		return str;
	}
	
	/**
	 * Returns true once 30 or more whole minutes have passed since time, and also when time is
	 * null or fails to parse. Now is formatted and reparsed so both sides are cut to the minute:
	 * stored 10:00 and now 10:30 gives 30 and true; 10:29 gives 29 and false.
	 */
	public boolean check_tourist_time(){
		boolean b = false;
		long between = 0;
		if(time!=null){
		try{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date begin = df.parse(time);
			Calendar cal = Calendar.getInstance();
			Date date = cal.getTime();
			Date end = df.parse(df.format(date));
			between = (end.getTime()-begin.getTime())/1000/60;
			if(between>=30){
				b = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			b = true;
		}
		}else{
			b = true;
		}
		return b;
	}
	
    
    public boolean playtime_needlimited = false;
	
	/**
	 * Without an APN it only shows the connection error, leaving the managers null and load_flag
	 * true. Otherwise it starts the word-list thread, asks the handler to read the tourist time,
	 * reads the screen size and saved sound levels, initialises the data manager, then builds the
	 * UI, event and sound objects.
	 */
	protected void Load(){
		
		dataManager = new Data_Manager(this);
		
		apn = ConnConst.getAPN(this.getApplicationContext());
		if(apn==null){			
			XDialog.show_error_dialog("ERROR_CONNECT_ERROR");
		}else{
		get_filepath();
		
		new Thread(KeyWord_Runnable).start();
		
		sdCard_handler.sendEmptyMessage(0);
				
		final WindowManager windowManager = getWindowManager();
		final Display display = windowManager.getDefaultDisplay();			
		DzpkConfiguration.init(display.getWidth(),display.getHeight());		
		DzpkConfiguration.get_sound_percent(this.getApplicationContext());
		
		
		dataManager.Init();
		
		load_flag = false;
		
		uiManager = new UI_Manager(this);
		eventManager = new Event_Manager(this);
		mm = new Media_Manager(this.getApplicationContext());

		xsp = new XSoundPool(this.getApplicationContext());
		// Needs both mm and xsp, so it comes after both are built.
		set_sound_percent(DzpkConfiguration.get_gamesound_percent(),DzpkConfiguration.get_clsound_percent());
		
		new CheckUpgradeThread(dataManager,getApplicationContext());
	}
	}
	
	/**
	 * An invalid number sets the limit. Otherwise age is the current year minus the birth year,
	 * ignoring month and day; a 15-digit number reads two digits at offset 6, an 18-digit one
	 * four. A difference of 17 sets the limit; 18 or more clears it.
	 */
	public void check_IsNeededLimited(String idenid){
		if(!DzpkActivity.check_idenid(idenid)){
			playtime_needlimited = true;
		}else{
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			if(idenid.length()==15){
				// 15-digit IDs carry a two-digit birth year of the 1900s
				if(year-(1900+Integer.parseInt(idenid.substring(6,8)))<18){
					playtime_needlimited = true;
				}else{
					playtime_needlimited = false;
				}
			}else{
				if(year-Integer.parseInt(idenid.substring(6,10))<18){
					playtime_needlimited = true;
				}else{
					playtime_needlimited = false;
				}
			}
		}
	}
	
	/**
	 * Accepts 15 digits, or 17 digits followed by a digit or X, then reads year, month and day at
	 * fixed offsets (two-digit year for 15 digits, four-digit for 18) and checks the day against
	 * that month's length. Months outside 1 to 12 fail through the default branch. February allows
	 * 29 days whenever the year read is divisible by 4.
	 */
	public static boolean check_idenid(String idenid){
		boolean b;
		if(idenid==null){
			b = false;
		}else{
			b = idenid.matches("[0-9]{15}|[0-9]{17}[0-9X]");
		}
		if(b){
			int year,month,date;
			if(idenid.length()==15){
				year = Integer.parseInt(idenid.substring(6,8));
				month = Integer.parseInt(idenid.substring(8,10));
				date = Integer.parseInt(idenid.substring(10,12));
			}else{
				year = Integer.parseInt(idenid.substring(6,10));
				month = Integer.parseInt(idenid.substring(10,12));
				date = Integer.parseInt(idenid.substring(12,14));
			}
			switch(month){
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				if((date>=1)&&(date<=31)){
					b = true;
				}else{
					b = false;
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				if((date>=1)&&(date<=30)){
					b = true;
				}else{
					b = false;
				}
				break;
			case 2:
				if ((year%4 == 0)) { 
					if ((date >=1) && (date <= 29)) {
						b = true;
					} else {
						b = false;
					}
					break;
				} else { 
					if ((date >=1) && (date <= 28)) {
						b = true;
					} else {
						b = false;
					}
					break;
				} 
			default:b=false;
			}
		}
		return b;
	}
}
