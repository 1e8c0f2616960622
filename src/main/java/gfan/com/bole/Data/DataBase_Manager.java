/*
 * Keeps images and file-name lookups in two layers: an in-memory table of soft-referenced bitmaps
 * backed by files in the app's private storage, and an in-memory table of index-to-path strings
 * backed by a SQLite helper. save_file writes a stream to a private file, and get_bitmap_byname
 * can later decode that file and cache the result. getURLBitmap supplies such streams from the
 * network, while login records pass straight through to the helper.
 */
package gfan.com.bole.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import gfan.com.bole.Data.Data_Entity.LoginItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public  class DataBase_Manager extends MyData {
 
	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure, so a cached
	 * entry's get() can then return null.
	 */
	Hashtable<String, SoftReference<Bitmap>> bitmapcache;
	MyDataBaseHelper database;
	Hashtable<String,String> filepath;
 
	/**
	 * The inherited activity must already be set, since the database helper is built from its
	 * application context with a fixed database file name.
	 */
	public DataBase_Manager(){
		if(bitmapcache==null)
			bitmapcache= new Hashtable<String, SoftReference<Bitmap>>();
		if(database==null)
		    database = new MyDataBaseHelper(activity.getApplicationContext(), "FileName_Store.db", null,1);
		if(filepath==null)
			filepath = new Hashtable<String,String>();
	}
	    
	public Vector<LoginItem> get_userinfo(){
		return database.get_logininfo();
	}

	public void Add_userlogininfo(LoginItem item){
		database.Add_userlogininfo(item);
	}

	public void save_bitmap(String id,Bitmap bitmap){ 
		 if(bitmapcache.contains(id))
			 bitmapcache.remove(id);
		SoftReference<Bitmap> srf= new SoftReference<Bitmap>(bitmap);			
		bitmapcache.put(id, srf);	
	}
		
	public void save_file(String filename,InputStream is){
		try { 
			
			// MODE_PRIVATE replaces any existing file of the same name; both streams are closed
			// only when the copy completes, and any failure is just logged.
			FileOutputStream fos= activity.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);//函数自动创建文件 100k
			byte[] buf= new byte[102400];
			int numread;
			while((numread=is.read(buf)) > 0){
				fos.write(buf, 0, numread);
			}
			fos.flush();
			fos.close();
			is.close();
		}catch(Exception ex){Log.d("Error", ex.toString());}
	}

	/**
    *Get_bitmap_fromlocal:
    * 
    * @param filename
    * @return Bitmap
     */
	public Bitmap get_bitmap_byname(String filename){
		//1,从缓存查找  
		Bitmap bitmap=null;
		if(bitmapcache.contains(filename)){
			SoftReference<Bitmap> srf= bitmapcache.get(filename); 
			bitmap= srf.get();
		}else{
		//2,从本地查找 
			byte data[]= new byte[0];
			byte buf[]= new byte[102400];
			int len;
 			FileInputStream fis;
			try {
				fis = activity.getApplicationContext().openFileInput(filename);
				// The result grows by one copy per chunk: reads of 102400 and 5000 bytes give a
				// 107400-byte array.
				while( (len= fis.read(buf)) > 0  ){
					byte[] temp=new byte[data.length +len];
					System.arraycopy(data, 0, temp, 0, data.length);  
					System.arraycopy(buf, 0, temp, data.length, len);
					data= temp;
				}
				fis.close();
				// Decoding starts only after the whole file is read; any exception, such as a
				// missing file, is logged and the method returns null.
				bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);	
				save_bitmap(filename, bitmap);
			} catch (Exception e) {
				Log.d("Error", e.toString());
				bitmap=null;
			}
		}
		return bitmap;
	}

	//static Function
	//从网络取得图片  
	public static InputStream getURLBitmap(String uriPic) throws Exception { 
		// Returns the live response stream, which the caller must close; an IOException while
		// connecting is printed and yields null.
		URL imageUrl = null; 
		InputStream is = null;
		try {
			imageUrl = new URL(uriPic);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		try {
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection(); 
			conn.connect(); 
			is = conn.getInputStream(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Get_File_Name:Get File Name from database..
	 * @param index
	 * @return
	 */
	public String getName_fromDatabase(String index) {
		String filename="";
		if(filepath.contains(index)){
			filename= filepath.get(index);
		}else{
			// Only non-null paths are remembered, so an index the database lacks is queried again
			// on every call.
			filename = database.GetFilePath(index);
			if(filename!=null)
			 filepath.put(index, filename);
		}
		return filename;
	}

	/**
	 * SavePath in database..
	 * @param index
	 * @param filepath_s
	 */
	public void saveName_toDatabase(String index,String filepath_s){
		if(filepath.contains(index)){
			filepath.remove(index);
			filepath.put(index, filepath_s);
		}
		database.DeletePath(index);
		database.SavePath(index, filepath_s); 
	}
}
