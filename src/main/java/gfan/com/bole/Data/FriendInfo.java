/*
 * Keeps the player's friend list, a cash-ordered friend ranking and a server-wide ranking, and
 * downloads a cached photo for each listed player. get_frienddata rebuilds both friend lists from
 * a JSON reply and starts DownFriendPhoto. get_xml clears the server ranking and starts
 * Get_RankInfo on a new thread; it parses rank XML through Analysis_RankInfo and add_rankinfo,
 * then starts DownRankPhoto and calls add_requestcount. When request_count reaches 2, a rank-list
 * request goes to the handler. class_index picks the list get_ranklist returns and which photo
 * updates refresh the UI.
 */
package gfan.com.bole.Data;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;

import gfan.com.bole.Data.Data_Entity.PlayerInfo;
import gfan.com.bole.entity.GameMsgParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FriendInfo extends MyData {
    /**
     * Friends in the order the server sent them; rebuilt on each get_frienddata call.
     */
    Vector<PlayerInfo>   friend_list;
    /**
     * The own player plus every friend, sorted by cash from highest to lowest.
     */
    Vector<PlayerInfo>   friend_ranklist;
    /**
     * Keyed by the rank attribute as a string ("1", "2", ...); every reader walks keys upward from
     * "1" and stops at the first missing one, so a gap hides all later ranks.
     */
    Hashtable<String,PlayerInfo>   ranklist;

    //选择的分类
    public int class_index;
    //选择的list（排行或好友）里面的玩家
    int select_index = 0;
    /**
     * Set by track_friend(int) and cleared on the next friend reply.
     */
    public boolean track_friend;
    PlayerInfo     track_playerinfo;
    PlayerInfo     delete_playerinfo;
    /**
     * Set by delete_frient; the next get_frienddata call consumes it.
     */
    public boolean delete_flag = false;
    //记录请求好友列表、排行榜
    int request_count;
    public boolean request_ranklist;
    public int     show_index = 0;
    /**
     * DownFriendPhoto checks this before each photo, so clearing it stops the task between
     * downloads.
     */
    public boolean downfriendphoto_flag = false;
    /**
     * Cleared by get_xml and set again only after a successful rank fetch, which stops a running
     * DownRankPhoto before its ranks are cleared.
     */
    public boolean downrankphote_flag = false;

    /**
     * Get_RankInfo calls this after each successful parse; only the call that makes the count
     * exactly 2 sends the request, and later calls send nothing.
     */
    public void add_requestcount(Handler handler) {
        request_count++;
        if (request_count == 2) {
            // Forces class 2 unless class 2 or 3 is already chosen, so for example class 0 or 1
            // becomes 2.
            if (class_index != 2 && class_index != 3) {
                class_index = 2;
            }
            // The message carries the GameMsgParser text for REQUEST_RANK_LIST with state true.
            Message msg = new Message();
            GameMsgParser gmp = new GameMsgParser();
            gmp.addCMD("REQUEST_RANK_LIST");
            gmp.appendParam("state", true);
            msg.obj = gmp.toString();
            handler.sendMessage(msg);
        }
    }

    //服务器返回好友信息
    public void get_frienddata(JSONArray ja, PlayerInfo myinfo) {
        // Both lists are emptied, not appended to, so each reply fully replaces the previous
        // friend data.
        if (friend_list == null) {
            friend_list = new Vector<PlayerInfo>();
        }
        friend_list.removeAllElements();
        if(friend_ranklist == null){
        	friend_ranklist = new Vector<PlayerInfo>();
        }
        friend_ranklist.removeAllElements();
        
        // myinfo is seeded first so the own player always appears in the friend ranking.
        friend_ranklist.add(myinfo);
        for (int i = 0; i < ja.length(); i++) {
            try {
                JSONArray ja1 = ja.getJSONArray(i);
                PlayerInfo playerinfo = new PlayerInfo();
                playerinfo.init(ja1);
                friend_list.add(playerinfo);
                
                // Insertion sort: stop at the first entry with less cash and insert before it.
                // With cash [500, 300], a new 400 stops at index 1, while a new 300 runs to the
                // end and is appended, so ties keep arrival order.
                int index = 0;
                for(;index<friend_ranklist.size();index++){
                	PlayerInfo temp_info = friend_ranklist.elementAt(index);
                	if(temp_info.cash<playerinfo.cash){
                		break;
                	}
                }
                if(index == friend_ranklist.size()){
                	friend_ranklist.add(playerinfo);
                }else{
                	friend_ranklist.insertElementAt(playerinfo, index);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        track_friend = false;
        // A pending deletion notifies the UI with code 33 and removes that friend's cached photo
        // file.
        if (delete_flag) {
            activity.notify_subui(33);
            String photo_filename = "photo" + delete_playerinfo.userId;
            activity.delete_file(photo_filename);
            delete_flag = false;
        }
        // The flag must be set before the task starts because its loop checks it on every photo.
        downfriendphoto_flag = true;
        new DownFriendPhoto().execute(new String[0]);
    }

    /**
     * index must be valid in friend_list, or elementAt throws.
     */
    public void track_friend(int index) {
        select_index = index;
        track_friend = true;
        track_playerinfo = friend_list.elementAt(index);
    }

    /**
     * Only records the choice; the UI notice and photo removal happen on the next get_frienddata.
     */
    public void delete_frient(int index) {
        select_index = index;
        delete_flag = true;
        delete_playerinfo = friend_list.elementAt(index);
    }

    /**
     * Returns a new list, so callers get a snapshot; friend_list must already exist, that is,
     * get_frienddata must have run.
     */
    public ArrayList<PlayerInfo> get_friendlist() {
        ArrayList<PlayerInfo> list = new ArrayList<PlayerInfo>();
        for (int i = 0; i < friend_list.size(); i++) {
            list.add(i, friend_list.elementAt(i));
        }
        return list;
    }

    /**
     * Class 2 walks the ranks from "1" upward, class 3 copies the friend ranking, and class 1 or
     * any other value yields an empty list.
     */
    public ArrayList<PlayerInfo> get_ranklist() {
        ArrayList<PlayerInfo> list = new ArrayList<PlayerInfo>();
        switch (class_index) {
            case 1:
                break;
            case 2:
                for (int i = 1; ranklist.containsKey(""+i); i++) {
                    PlayerInfo playerinfo = ranklist.get(i+"");
                    list.add(playerinfo);
                }
                break;
            case 3:
            	for(int i = 0;i<friend_ranklist.size();i++){
            		list.add(i, friend_ranklist.elementAt(i));
            	}
                break;
        }

        return list;
    }
    /**
     * Removes the cached photo of each contiguous rank through the data manager; does nothing
     * before the first fetch.
     */
    public void delete_ranklist(Data_Manager dm){
        if(ranklist!=null){
            for (int i = 1; ranklist.containsKey(""+i); i++) {
                PlayerInfo playerinfo = ranklist.get(i+"");
                dm.Delete_User_Photo(playerinfo.userId);
            }
        }
    }

    /**
     * Linear scan; returns false before any friend data has arrived.
     */
    public boolean isfriend(int userId) {
        if (friend_list != null) {
            for (int i = 0; i < friend_list.size(); i++) {
                if (userId == friend_list.elementAt(i).userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each <user> start tag has its six attributes passed to add_rankinfo; other tags are ignored.
     */
    void Analysis_RankInfo(InputStream is) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(is, "UTF-8");//为Pull解析器设置要解析的XML数据
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("user")) {
                        String cash = parser.getAttributeValue(null, "cash");
                        String name = parser.getAttributeValue(null, "name");
                        String rank = parser.getAttributeValue(null, "rank");
                        String userid = parser.getAttributeValue(null, "userId");
                        String sex = parser.getAttributeValue(null, "sex");
                        String thumbnail = parser.getAttributeValue(null, "thumbnail");
                        add_rankinfo(cash, name, rank, userid, sex, thumbnail);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            // An error while advancing the parser ends the loop, and ranks already added stay.
            try {
                eventType = parser.next();
            } catch (Exception e) {
                eventType = XmlPullParser.END_DOCUMENT;
            }
        }
    }

    /**
     * A missing or non-numeric cash, userId or sex makes parseInt throw; the exception leaves
     * Analysis_RankInfo and Get_RankInfo counts the fetch as failed.
     */
    void add_rankinfo(String cash, String name, String rank, String userid, String sex, String thumbnail) {
        PlayerInfo playerinfo = new PlayerInfo();
        playerinfo.cash = Integer.parseInt(cash);
        playerinfo.name = name;
        playerinfo.userId = Integer.parseInt(userid);
        playerinfo.sex = Integer.parseInt(sex);
        playerinfo.thumbnail = thumbnail;
        // A repeated rank replaces the earlier player for that rank.
        if (ranklist.containsKey(rank)) {
        	ranklist.remove(rank);
        }
        ranklist.put(rank, playerinfo);

    }

    /**
     * Only contiguous ranks starting at "1" are removed before the new fetch starts on a separate
     * thread.
     */
    public void get_xml(Handler handler) {
        downrankphote_flag = false;
        if (ranklist == null) {
            ranklist = new Hashtable<String,PlayerInfo>();
        }
        for (int i = 1; ranklist.containsKey(""+i); i++) {
            ranklist.remove(i+"");
        }
        new Thread(new Get_RankInfo(handler)).start();
    }

    class DownFriendPhoto extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Works on the copy below, so rows removed by a later reply are still processed.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // A copy: a newer reply clears friend_list on the UI thread while this goes on.
            Vector<PlayerInfo> list = new Vector<PlayerInfo>(friend_list);
            // No recorded URL means download; the same URL with the file gone means download
            // again; a changed URL deletes the old file and downloads. Values that are not network
            // URLs are never fetched.
            for (int i = 0; i < list.size() && downfriendphoto_flag; i++) {
                boolean flag = false;
                String photo_filename = "photo" + list.elementAt(i).userId;
                String old_photo_url = activity.getName_fromDatabase(photo_filename);
                String photo_url = list.elementAt(i).photo;
                boolean connect_flag = false;
                if (old_photo_url == null) {
                    connect_flag = true;
                } else if (old_photo_url.equals(photo_url)) {
                    if (!activity.fileIsExists(photo_filename)) {
                        connect_flag = true;
                    }
                } else {
                    activity.delete_file(photo_filename);
                    connect_flag = true;
                }
                if (connect_flag && URLUtil.isNetworkUrl(photo_url)) {
                    try {
                        URL imageUrl = new URL(photo_url);
                        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        activity.save_file(photo_filename, is);
                        is.close();
                        // The URL is recorded after the file is written, so the next pass compares
                        // against the photo actually stored.
                        activity.saveName_toDatabase(photo_filename, photo_url);
                        flag = true;
                    } catch (IOException e) {
                        flag = false;
                        e.printStackTrace();
                    }
                }
                // The UI is refreshed only when a new photo was saved, not for photos already
                // cached.
                if (flag) {
                    publishProgress(new Integer[]{0});
                }
            }
            return false;
        }

        /**
         * Runs on the UI thread: code 33 for class 1, and code 34 for class 3 once both requests
         * have completed.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (class_index == 1) {
                activity.notify_subui(33);
            }
            if (class_index == 3 && request_count == 2) {
                activity.notify_subui(34);
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    class DownRankPhoto extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Walks ranks from 1 until a rank is missing or the flag is cleared, using the same cache
         * rules as the friend photos but with the thumbnail URL.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            for (int i = 1; downrankphote_flag; i++) {
                boolean flag = false;
                if(!ranklist.containsKey(i+"")){
                	break;
                }
                PlayerInfo info = ranklist.get(i+"");
                String photo_filename = "photo" + info.userId;
                String old_photo_url = activity.getName_fromDatabase(photo_filename);
                String photo_url = info.thumbnail;
                Log.d("PHOTO_URL", "" + photo_url);
                boolean connect_flag = false;
                if (old_photo_url == null) {
                    connect_flag = true;
                } else if (old_photo_url.equals(photo_url)) {
                    if (!activity.fileIsExists(photo_filename)) {
                        connect_flag = true;
                    }
                } else {
                    activity.delete_file(photo_filename);
                    connect_flag = true;
                }
                if (connect_flag && URLUtil.isNetworkUrl(photo_url)) {
                    try {
                        URL imageUrl = new URL(photo_url);
                        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        activity.save_file(photo_filename, is);
                        is.close();
                        activity.saveName_toDatabase(photo_filename, photo_url);
                        flag = true;
                    } catch (IOException e) {
                        flag = false;
                        e.printStackTrace();
                    }
                }
                if (flag) {
                    publishProgress(new Integer[]{0});
                }
            }
            return false;
        }

        /**
         * Refreshes with code 34 only while the server ranking (class 2) is shown and both
         * requests have completed.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (class_index == 2 && request_count == 2) {
                activity.notify_subui(34);
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * Fetches the rank XML by POST with no body, with a 10-second connect timeout and a 5-second
     * read timeout.
     */
    public class Get_RankInfo implements Runnable {
        Handler handler;

        public Get_RankInfo(Handler handler) {
            this.handler = handler;
        }

        public void run() {
            boolean get_flag = false;
            try {
                URL FileUrl;
                FileUrl = new URL("http://www.cardgame.example/texasholdem/service/rank.xml");
                //打开连接
                HttpURLConnection conn = (HttpURLConnection) FileUrl.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);

                //连接设置获得数据流
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                //自动连接;获取数据
                InputStream is = conn.getInputStream();

                Analysis_RankInfo(is);
                is.close();
                get_flag = true;
            } catch (Exception e) {
                get_flag = false;
            }
            // Photo download and request counting happen only after a full parse; on any failure
            // request_count stays as it was.
            if (get_flag) {
                downrankphote_flag = true;
                new DownRankPhoto().execute(new String[0]);
                add_requestcount(handler);
            }
        }

    }
}
