/*
 * Builds a gift catalogue from a JSON reply, grouping gifts by type, downloads missing gift
 * images, then checks the gifts one at a time on the main thread to find animated GIFs and store
 * their frames. analysisGift fills giftTypeList through addGift and starts DownGiftPic. When that
 * task ends, it resets a cursor (analysis_tagindex, analysis_gifindex) and messages
 * analysis_handler, which moves the cursor and posts analysis_runnable. The runnable either
 * reports straight to gif_handler or starts a GifDecoder that reports to it. gif_handler records
 * the result, saves any frames and messages analysis_handler again, until every gift is visited
 * and code 87 is sent while the game view shows. tag_index and select_index pick the type and gift
 * being shown.
 */
package gfan.com.bole.Data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.R;
import gfan.com.bole.entity.GifDecoder;
import gfan.com.bole.entity.GifFrame;
import gfan.com.bole.util.BitmapManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftData extends MyData {


    public class GiftEntity {
        public int giftTypeId = 0;
        public int giftId = 0;
        public String giftName = "";
        public double giftPrice = 0.0;
        public String giftUrl = "";  //  礼物图片下载地址
        public boolean analysis_flag;
        public String giftIntroduction = ""; //  礼物描述
        public int    giftCurrey = 0; //  礼物币种 0-游戏币 1-金币
        public String giftCurreyName="游戏币"; //  礼物币种 0-游戏币 1-金币
        public boolean Isdynamic_flag;
        public String filename;
        public int resid;
        public boolean has_refresh_flag;


        public static final int CURREYOFGAME=0;
        public static final int CURREYOFGOLDN=1;
        public static final String CURREYOFGAMENAME="游戏币";
        public static final String CURREYOFGOLDNAME="金币";
        /**
         * 0 selects the game-coin name, and any other value selects the gold name.
         */
        public void setGiftCurrey(int curreyType) {
            this.giftCurrey = curreyType;
            switch (curreyType){
                case CURREYOFGAME:
                    giftCurreyName = CURREYOFGAMENAME;
                    break;
                default:
                    giftCurreyName = CURREYOFGOLDNAME;
                    break;
            }
        }

        /**
         * Game-coin prices scale with the blind: price 2.0 at blind 50 gives 100.0. Gold prices
         * are returned unchanged.
         */
        public double getTruePrice(int blind){
            double true_price = giftPrice;
            if(giftCurrey==CURREYOFGAME){
                true_price = blind*giftPrice;
            }
            return true_price;
        }

    }

    public class GiftType {
        public int typeId = 0;
        public String typeName = "";
        public ArrayList<GiftEntity> gift_list;

        /**
         * The list is created on the first add, so every type placed in giftTypeList by addGift
         * has a non-empty list.
         */
        public void addEntity(GiftEntity ge){
            if(gift_list==null){
                gift_list = new ArrayList<GiftEntity>();
            }
            gift_list.add(ge);
        }
    }

    /**
     * tag_index indexes giftTypeList, and select_index indexes that type's gift_list.
     */
    public int tag_index;
    public int select_index;
    public int send_nflag;
    public boolean init_flag = false;
    /**
     * True only after a full successful parse; get_giftlist and get_ge_byid depend on it.
     */
    public boolean getdata_flag = false;
    /**
     * DownGiftPic sends UI refreshes only while this is true.
     */
    public boolean show_flag = false;
    private ArrayList<GiftType> giftTypeList;
    public String giftUrlBase = "";



    /**
     * 返回的数据格式：
     * urlBase	 图片地址头
     - list  	 礼物列表
     -array        礼物详情
     - 0	 id	 礼物id
     - 2	 type_id	 礼物类型id
     - 3	 price	 礼物价格
     - 4	 que_type	 币种 0-游戏币 1-金币
     - 5	 image_url	 礼物图片
     - 6	 type_name	 礼物类型名称
     - 7	 name	 礼物名称
     - 8	 introduction	 礼物描述
     */
    public void analysisGift(JSONObject js){
        // Each row is a positional array: 0 id, 2 type id, 3 price, 4 currency, 5 image file, 6
        // type name, 7 name, 8 description.
        int len = 0;
        try{
            this.giftUrlBase = js.getString("urlBase");
            JSONArray jsa = js.getJSONArray("list");
            len = jsa.length(); //  礼物数量
            for(int i = 0;i<len;i++){
                JSONArray giftA = jsa.getJSONArray(i);
                GiftEntity ge = new GiftEntity();
                //礼物id
                ge.giftId = Integer.parseInt(giftA.getString(0));
                ge.filename = "gift"+ge.giftId;
                //礼物类型id
                int typeId = giftA.getInt(2);
                ge.giftTypeId = typeId;
                //礼物价格
                ge.giftPrice = Double.parseDouble(giftA.getString(3));
                ge.setGiftCurrey(Integer.parseInt((giftA.getString(4))));
                //礼物图片
                String s = giftA.getString(5);
                // A non-empty image entry becomes the file name and marks the gift for checking;
                // an empty one marks it done, so DownGiftPic skips it.
                if(s!=null && !s.equals("")){
                    ge.filename = s;
                    ge.has_refresh_flag = false;
                }else{
                    ge.has_refresh_flag = true;
                }
                ge.analysis_flag = false;
                //urlBase和后缀
                ge.giftUrl = giftUrlBase+ge.filename;
                //礼物名称
                ge.giftName = giftA.getString(7);
                //  礼物描述
                ge.giftIntroduction=giftA.getString(8);
                // giftUrl is urlBase plus the file name, for example base ".../" and "rose.gif"
                // give ".../rose.gif".
                String typeName = giftA.getString(6);

                // A bundled drawable whose name matches the file name is used directly; otherwise
                // giftdefault, which later means the file must come from local storage or the
                // network.
                int drawid = BitmapManager.getDrawableIDByName(activity,ge.filename);
                ge.resid = (drawid>0)?drawid:R.drawable.giftdefault;
                if(typeName.equals("")){
                	typeName = "其他";
                }

                addGift(ge,typeName);
            }
            // The flag is set and the download started only after every row parses; on an
            // exception, gifts added before it stay in giftTypeList.
            getdata_flag = true;
            new DownGiftPic().execute(new String[0]);
        }catch (Exception e){
            e.printStackTrace();
            getdata_flag = false;
        }
    }

    /**
     * Throws if tag_index or select_index is out of range.
     */
    public GiftEntity get_select_gift(){
        return giftTypeList.get(tag_index).gift_list.get(select_index);
    }

    public GiftData(){
        getdata_flag = false;
        giftTypeList = new ArrayList<GiftType>();
    }

    /**
     * Gifts are grouped by typeId, and the first gift of a type supplies its name: two gifts of
     * type 3 named "A" then "B" give one type called "A" holding both.
     */
    public void addGift(GiftEntity ge,String typeName){
        int i=0;
        for(;i<giftTypeList.size();i++){
            GiftType gt = giftTypeList.get(i);
            if(gt.typeId==ge.giftTypeId){
                break;
            }
        }
        if(i==giftTypeList.size()){
            GiftType gt = new GiftType();
            gt.typeId = ge.giftTypeId;
            gt.typeName = typeName;
            giftTypeList.add(gt);
        }
        giftTypeList.get(i).addEntity(ge);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<GiftType> getGiftType() {
        return giftTypeList;
    }

    public ArrayList<GiftEntity> getGiftEntityOfGiftType() {
        return giftTypeList.get(tag_index).gift_list;
    }

    /**
     * Returns null until data is loaded or when no gift has that id; otherwise returns the first
     * match in type order.
     */
    public GiftEntity get_ge_byid(int giftid) {
        if (!getdata_flag) {
            return null;
        }
        if (giftTypeList != null) {
            for (int i = 0; i < giftTypeList.size(); i++) {
                GiftType gt = giftTypeList.get(i);
                if (gt != null) {
                    ArrayList<GiftEntity> list = gt.gift_list;
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).giftId == giftid) {
                                return list.get(j);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    class DownGiftPic extends AsyncTask<String, Integer, Boolean> {
        /**
         * Runs off the main thread and reads giftTypeList while doing so.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            for(int m=0;m<giftTypeList.size();m++){
                boolean has_down_flag = false;
                ArrayList<GiftEntity> list = giftTypeList.get(m).gift_list;

                for(int n = 0; n<list.size();n++){
                    GiftEntity ge = list.get(n);
                    boolean connect_flag = false;
                    // Gifts already settled, including those without an image entry, are skipped.
                    if(ge.has_refresh_flag){
                        continue;
                    }
                    // Only gifts without a bundled drawable need a file, and it is downloaded only
                    // if missing.
                    if(ge.resid==R.drawable.giftdefault){
                        ge.has_refresh_flag = false;
                        if(!activity.fileIsExists(ge.filename)){
                            connect_flag = true;
                        }else{
                            ge.has_refresh_flag = true;
                        }
                    }else{
                        ge.has_refresh_flag = true;
                    }

                    if(connect_flag&&URLUtil.isNetworkUrl(ge.giftUrl)){
                        try {
                            URL imageUrl = new URL(ge.giftUrl);
                            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            activity.save_file(ge.filename, is);
                            is.close();
                            activity.saveName_toDatabase(ge.filename, ge.giftUrl);
                            // Once a gift in this type downloads, each later gift of the type also
                            // publishes while that type is shown.
                            has_down_flag|=true;
                            ge.has_refresh_flag = true;
                        } catch (IOException e) {
                            // A failed download leaves has_refresh_flag false, so
                            // analysis_runnable skips the gift.
                            ge.has_refresh_flag = false;
                            e.printStackTrace();
                        }
                    }
                    if (show_flag&&has_down_flag&&tag_index==m) {
                        publishProgress(new Integer[]{0});
                    }
                }
            }
            return true;
        }

        /**
         * Code 81 asks the UI to redraw the shown gifts.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            activity.notify_subui(81);
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	// The cursor starts at gift -1 because analysis_handler increments before reading.
        	analysis_tagindex = 0;
        	analysis_gifindex = -1;
        	analysis_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Uses the shared cursor, so it is only meaningful between a cursor move and the next one.
     */
    private GiftEntity get_current_analysis_gif(){
    	return giftTypeList.get(analysis_tagindex).gift_list.get(analysis_gifindex);
    }
    int analysis_gifindex;
    int analysis_tagindex;
    /**
     * Moves to the next gift or type. With type sizes [2, 1], the cursor goes (0,0), (0,1),
     * (0,2)→(1,0), then (1,1)→(2,0), which ends the walk.
     */
    Handler analysis_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			analysis_gifindex++;
			if(analysis_tagindex < giftTypeList.size()
					&& analysis_gifindex == giftTypeList.get(analysis_tagindex).gift_list.size()){
				analysis_gifindex = 0;
				analysis_tagindex++;
			}
			if(analysis_tagindex >= giftTypeList.size()){
				// The finish code 87 is sent only if the game view is showing.
				if(activity.isShowView(MyUI.Game)){
					activity.notify_subui(87);
				}
			}else{
				post(analysis_runnable);
			}
		}
	};
	
	Handler gif_handler = new Handler(){
		// what 0 reports a result without decoding: arg1 1 means frame files already exist. what 1
		// with arg1 -1 carries a frame chain in obj. Every path messages analysis_handler so the
		// walk continues.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GiftEntity entity = get_current_analysis_gif();
			switch(msg.what){
			case 0:
				switch(msg.arg1){
				case 1:
					entity.Isdynamic_flag = true;
					analysis_handler.sendEmptyMessage(0);
					break;
				default:
					entity.Isdynamic_flag = false;
					analysis_handler.sendEmptyMessage(0);
					break;
				}
				break;
			case 1:
				switch(msg.arg1){
				case -1:
					entity.Isdynamic_flag = true;
					GifFrame gf0 = (GifFrame)msg.obj;
					int i = 1;
					// Frames are saved as PNG under the gift file name plus 1, 2, 3 and so on, and
					// each bitmap is recycled after saving.
					while(gf0!=null){
						Bitmap bp = gf0.image;
						ByteArrayOutputStream baos=new ByteArrayOutputStream();
						bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						ByteArrayInputStream bins = new ByteArrayInputStream(baos.toByteArray());
						activity.save_file(entity.filename+i, bins);
						bp.recycle();
						
						gf0 = gf0.nextFrame;
						i++;
					}
					break;
				default:
					entity.Isdynamic_flag = false;
					break;
				}
				analysis_handler.sendEmptyMessage(0);
				break;
			default:
				analysis_handler.sendEmptyMessage(0);
				break;
			}
		}
		
	};
	
	Runnable analysis_runnable = new Runnable() {
		
		// Runs on the main thread via analysis_handler and handles exactly the gift at the cursor.
		@Override
		public void run() {
			GiftEntity entity = get_current_analysis_gif();
			if(entity==null){
				analysis_handler.sendEmptyMessage(0);
				return ;
			}
			// Gifts whose image is not settled are passed over without decoding.
			if(!entity.has_refresh_flag){
				analysis_handler.sendEmptyMessage(0);
				return ;
			}
			InputStream in = null;
			if(activity.fileIsExists(entity.filename)){
				// A stored frame "1" means the gift was split earlier, so it is reported as
				// animated without decoding again.
				if(activity.fileIsExists(entity.filename+"1")){
					//已有逐帧文件
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = 1;
					gif_handler.sendMessage(msg);
					return ;
				}
				// If the downloaded file cannot be opened, in stays null and the gift is reported
				// static.
				try {
					in = activity.openFileInput(entity.filename);
				} catch (FileNotFoundException e) {
					in = null;
					e.printStackTrace();
				}
			}else{
				//从drawable文件夹获取gif原文件
				if(entity.resid!=R.drawable.giftdefault){
					if(activity.fileIsExists(entity.filename+"1")){
						//已有逐帧文件
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = 1;
						gif_handler.sendMessage(msg);
						return ;
					}
					in = activity.getResources().openRawResource(entity.resid);
				}
			}
			if(in==null){
				//无法获取到gif文件
				Message msg = new Message();
				// arg1 0 marks the gift as not animated.
				msg.what = 0;
				msg.arg1 = 0;
				gif_handler.sendMessage(msg);
			}else{
				//逐帧解析
				GifDecoder gifdecoder = new GifDecoder(in,gif_handler);
				// The decoder reports to gif_handler, which then advances the cursor.
				gifdecoder.start();
				
			}
		}
	};

    /**
     * Requests the shop list only while no catalogue has loaded, sending the command from a new
     * thread.
     */
    public void get_giftlist(){
        if(!getdata_flag){
            new getlist_thread().start();
        }
    }

    class getlist_thread extends Thread {
        @Override
        public void run() {
            activity.set_requestdata("REQUEST_SHOP_LIST");
        }
    }
}
