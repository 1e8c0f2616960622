/*
 * Holds the logged-in user's profile, the pending profile and password edits, and the avatar
 * bitmap, all on the activity shared through MyData. set_info records the server profile and
 * starts Photo_DownLoad unless set_thumbnail or set_photo has just put a locally chosen picture in
 * photo_bmp. In that case it only clears the flag, so the next set_info downloads again. The task
 * looks up the URL stored for the cache key. It reuses the saved file when that URL matches, and
 * otherwise fetches the image over HTTP, saves it, reads it back and records the URL.
 * onPostExecute then asks the activity for one of two refreshes, chosen by whether the info-center
 * views are on screen.
 */
package gfan.com.bole.Data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.URLUtil;

import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.BitmapManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class InfoCenter extends MyData {
	String photo_url;
	String photo_filename;
	public String old_pwd;
	public String new_pwd;
	String new_name;
	int new_sex;
	String new_birthday;
	String new_location;
	public Bitmap photo_bmp;
	int userid;
	String name;
	int sex;
	String birthday;
	String location;
	public int tag_index=0;
	public boolean mypic_changed=false;//本次修改是否更改过头像的标记
	
	public void set_info(int user_id, String url, String n, int s, String b,String l) {
		userid = user_id;
		// The cache key serves as both the file name and the database key, e.g. user 42 gives
		// "photo42".
		photo_filename = "photo"+user_id;
		photo_url = url;
		name = n;
		sex = s;
		birthday = b;
		location = l;
		// Skipping the download keeps a just-picked local picture from being overwritten by the
		// server copy.
		if(!mypic_changed){
			Photo_DownLoad download = new Photo_DownLoad();//启动头像下载
			download.execute();
		}else{
			mypic_changed=false;
		}
	}
	/**
	 * Scales to 120x120 and recycles the source, so the caller must not use bmp afterwards.
	 */
	public void set_thumbnail(Bitmap bmp){
		mypic_changed=true;
		photo_bmp = BitmapManager.CeateZoomBitmap(bmp,
				120, 120);
		bmp.recycle();
	}
	public void set_photo(Bitmap bmp){
		mypic_changed=true;
		photo_bmp = BitmapManager.CeateZoomBitmap(bmp,
				120, 120);
		bmp.recycle();
	}
	/**
	 * photo_bmp must be non-null here, which means set_photo, set_thumbnail or a finished download
	 * has run. PNG is lossless.
	 */
	public byte[] get_photo_data() {
		// 将Bitmap压缩成PNG编码，质量为100%
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo_bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}

	/**
	 * doInBackground runs on a worker thread and writes photo_bmp, while onPostExecute runs on the
	 * UI thread. The String params are not read.
	 */
	public class Photo_DownLoad extends AsyncTask<String, Integer, Boolean> {
		
		// 后台执行
		@Override
		protected Boolean doInBackground(String... str) {
			//首先判断是否存储有该用户的头像，如果没有存储则开始下载头像，如果存储有头像则直接读取
			 boolean flag=false;
			 boolean connect_flag=false;
			 String old_photo_url = null;
			 
			 old_photo_url = activity
		                .getName_fromDatabase(photo_filename);
			 // No database row for this key means the avatar was never cached, so it must be
			 // downloaded.
			 if(old_photo_url==null){
				 connect_flag = true;
			 }else{
				if(old_photo_url.equals(photo_url)){
					if (activity.fileIsExists(photo_filename)) {// 文件已经下载存在了，不需要再进行网络连接操作
						photo_bmp = activity.get_bitmap_byname(photo_filename);
						flag=true;
					} else {
						connect_flag = true;
					}
				}else{
					//头像链接已变化，将原有的头像删除后重新下载
					if (activity.fileIsExists(photo_filename)) {
						activity.delete_file(photo_filename);
					}
					connect_flag=true;
				}
			 }
			 
			 if(connect_flag){
				 // A URL that URLUtil does not accept as http or https clears photo_bmp and still
				 // reports success, so the menu refreshes with no picture.
				 if(!URLUtil.isNetworkUrl(photo_url)){
					photo_bmp=null;
					flag=true;
				 }else{
					 try {
						URL imageUrl = null;
						imageUrl = new URL(photo_url);
				        HttpURLConnection conn = (HttpURLConnection)imageUrl
				        .openConnection();
				        conn.connect();
				        InputStream is = conn.getInputStream();
				        
					 // 直接将数据存储在硬盘上，存储成功后再作为图片读出来
					 activity.save_file(photo_filename, is);
					 is.close();
					 photo_bmp = activity.get_bitmap_byname(photo_filename);
					 //将存储名称与头像链接保存到数据库内去
					 activity.saveName_toDatabase(photo_filename, photo_url);
					 flag=true;
				 } catch (IOException e) {
						// A false result makes onPostExecute do nothing.
						flag=false;
						e.printStackTrace();
					}
				 }
			 }
			 return flag;
		}

		// 取消任务
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		// 后台执行后执行
		@Override
		protected void onPostExecute(Boolean result) {
			if(result==true&&activity.isShowView(MyUI.Menu)){//如果当前菜单已经显示到主页面上则进行头像的刷新操作
				// The crop screen and the help pages leave Menu_UI current without its views.
				if(activity.findViewById(R.id.menu_layout_mid_layout)!=null&&activity.findViewById(R.id.menu_layout_mid_layout).getVisibility()==View.VISIBLE&&activity.findViewById(R.id.menupopup_layout).getVisibility()==View.VISIBLE&&activity.findViewById(R.id.infocenter_layout).getVisibility()==View.VISIBLE&&tag_index==0){
					activity.notify_subui(10);//头像下载完毕后刷新一次用户的头像
				}else{
					//如果头像下载完毕时已经切换到了其他页面，则仅仅更新下载完毕的标志
					activity.notify_subui(15);
				}
			}
		}
	}
	
	//修改密码接口
	public void change_pwd(String old,String n){
		// Only stores the values. Nothing is sent from here.
		old_pwd = old;
		new_pwd = n;
	}
	//修改个人信息
	public void change_baseinfo(String nickname,int sex,String birthday,String area){
		new_name = nickname;
		new_sex = sex;
		new_birthday = birthday;
		new_location = area;
	}
}
