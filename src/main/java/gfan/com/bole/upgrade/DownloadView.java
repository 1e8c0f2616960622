/*
 * Runs the upgrade dialog and its download. init reads UpgradeData from the activity, lists the
 * new features and hides both cancel controls when the upgrade is forced. Confirm starts Download
 * on a background thread and swaps to the progress panel. Download reports through callbackEvent,
 * which passes each message to handler. The handler reads the "type" key: 1 updates progress, 2
 * shows an error text taken by index from downloadError, and 3 installs the APK and finishes the
 * activity.
 */
package gfan.com.bole.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gfan.com.bole.Data.UpgradeData;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.SDFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载页面
 *
 */
public class DownloadView {
    private DzpkActivity context;
    public String saveFilePath;
    public static final String DownloadSavePath="bole/cache/";
    public String saveFileName;
    public String downloadUrl;
	public int threadNum=3;

	
	ImageButton imageButton;
	ProgressBar progressBar;
	TextView progress_textview;
	public DownloadView(DzpkActivity context){
		this.context = context;
		SDFileUtils sdFile = new SDFileUtils();
		if(sdFile.CanUseSDCard()){
			// Files go to the SD card under bole/cache/ when it is usable, otherwise to the app's
			// private files directory.
			this.saveFilePath = sdFile.getSDCardRoot()+DownloadSavePath;
			sdFile.createSDDir(this.saveFilePath);
		}else{
			this.saveFilePath = "/data/data/gfan.com.bole.dz/files/"+DownloadSavePath;
		}
		
		this.init();
		
		
	}

	View login_fill_image,login_upgrade_layout,login_upgrade_layout_ret,login_upgrade_layout_tip_ret;
	public void init(){
		
	
		// The "upgradeInfo" request data must already be an UpgradeData before this view is built.
		UpgradeData upgradedata = (UpgradeData)context.get_requstdata("upgradeInfo");
		this.downloadUrl = upgradedata.downloadUrl;

		progressBar = (ProgressBar)context.findViewById(R.id.update_rect_progressbar);
		progress_textview = (TextView)context.findViewById(R.id.update_rect_progress_textview);
		
		
		login_fill_image = context.findViewById(R.id.login_fill_image);
		login_fill_image.setVisibility(View.VISIBLE);
		
		login_upgrade_layout = context.findViewById(R.id.login_upgrade_layout);
		login_upgrade_layout.setVisibility(View.VISIBLE);
		
		login_upgrade_layout_ret = context.findViewById(R.id.login_upgrade_layout_ret);
		login_upgrade_layout_ret.setVisibility(View.GONE);
		
		login_upgrade_layout_tip_ret = context.findViewById(R.id.login_upgrade_layout_tip_ret);
		login_upgrade_layout_tip_ret.setVisibility(View.VISIBLE);
		TextView updateTextview = (TextView)context.findViewById(R.id.update_tip_rect_des_textview);
		
		StringBuffer sb = new StringBuffer();
		sb.append("新增功能：\n");
		// Each feature string becomes its own line under the heading.
		for(int i=0;i<upgradedata.upgradeInfo.length;i++){
			
			sb.append(upgradedata.upgradeInfo[i]+"\n");
		}
		
		
		
		updateTextview.setText(sb.toString());
		
		TextView cancelTextView = (TextView)context.findViewById(R.id.upgrade_tip_rect_cancel_tv);
		
		// A forced upgrade removes every way to dismiss the dialog, so the user can only confirm.
		if(upgradedata.force){
			cancelTextView.setVisibility(View.GONE);
		}else{
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancle();
				}
			});
			
		}
		
		
		TextView okTextView = (TextView)context.findViewById(R.id.upgrade_tip_rect_confirm_tv);
		okTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start();
				
				login_upgrade_layout_ret.setVisibility(View.VISIBLE);
				login_upgrade_layout_tip_ret.setVisibility(View.GONE);
			}
		});
		
		
		TextView upgrade_rect_cancel_tv = (TextView)context.findViewById(R.id.upgrade_rect_cancel_tv);
		if(upgradedata.force){
			upgrade_rect_cancel_tv.setVisibility(View.GONE);
		}else{
			upgrade_rect_cancel_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Stops the running download before hiding the dialog.
					download.stop(false);
					cancle();
				}
			});
			
			
		}
	}

	public void cancle(){
		Log.v("cancle()", "...");
		login_fill_image.setVisibility(View.GONE);
		login_upgrade_layout.setVisibility(View.GONE);
	}
		//################################下载##################################
		private Event callbackEvent = new Event() {
			
			@Override
			public void doMessage(Message obj) {
				// Messages come from worker threads, so posting them to handler moves the UI
				// updates onto the thread that created the handler.
				handler.sendMessage(obj);
			}
		};
		
		/**
		 * The no-argument Handler binds to the looper of the thread that creates it, so this view
		 * must be constructed on the UI thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A message without "type" reads as 0 and is ignored.
				int type = msg.getData().getInt("type");
				if(type==1){
				
				int filesize = msg.getData().getInt("filesize");
				int downloadSize = msg.getData().getInt("downloadSize");
				if(filesize>0){
				
				// The long cast keeps downloadSize*100 from overflowing int; 512000 of 2048000
				// bytes gives 25.
				int progress = (int) ((long) downloadSize*100/filesize);
				if(progress!=progressBar.getProgress()){
					progressBar.setProgress(progress);}
				
				progress_textview.setText(progress+"%");
				}
				}else if(type==2){
					
					int idx = 0;
					try{
					idx = msg.getData().getInt("idx");
					}catch(Exception e){
					
					}
				
				String[] error = context.getResources().getStringArray(R.array.downloadError);
				String errorInfo=error[0];
				// An idx outside the array falls back to the first error text.
				if(idx>=0&&idx<error.length){
					errorInfo=error[idx];
				}
				Log.v("error", errorInfo);
				Toast toast = Toast.makeText(context,errorInfo,Toast.LENGTH_LONG);
				toast.setGravity(0x0011, 0, 0);
				toast.show();
				}else if(type==3){
					String path = msg.getData().getString("path");
					String filename = msg.getData().getString("filename");
					
					Log.v("okHandler", "path="+path);
					Log.v("okHandler", "filename="+filename);
					

					installAPK(path,filename);
					// The activity closes right after the installer is launched.
					context.finish();
				}
			}
		};
		
		
		Download download;
		
		/**
		 * 下载
		 */
		Runnable downloadRunable = new Runnable() {
			public void run() {


				download = new Download();
				int error = download.init(downloadUrl, 
						saveFilePath,
						saveFileName,	
						callbackEvent, threadNum,context);
				// init returns a negative value when the download is ready; zero or more is an
				// index into downloadError.
				if(error<0){
					try {
						download.download();
					} catch (Exception e) {
						
						// Any exception while downloading shows the first error text.
						Message msg=new Message();
						msg.getData().putInt("type", 2);
						msg.getData().putInt("idx", 0);
						handler.sendMessage(msg);
						
						e.printStackTrace();
					}
				}else{
					Message msg=new Message();
					msg.getData().putInt("type", 2);
					msg.getData().putInt("idx", error);
					handler.sendMessage(msg);
				}
			}
		};
		
		
		
		/**
		 * 开始下载
		 */
		public void start(){
			
			(new Thread(this.downloadRunable)).start();
		}
		
		
		/**
		 * 安装APK
		 * @param saveFilePath
		 */
		public void installAPK(String saveFilePath,String saveFileName){
			// Gives the file mode 644, owner read-write and read for everyone else, so another app
			// such as the package installer can open a file in private storage.
			chmod("644",saveFilePath+saveFileName);
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(new File(saveFilePath, saveFileName)), "application/vnd.android.package-archive");
			context.startActivity(i);
			
		}
		public void chmod(String permission,String path){
			 try{
			  String command="chmod "+permission+" "+path;
			  Runtime runtime = Runtime.getRuntime();
			  // exec starts the command without waiting for it to finish.
			  runtime.exec(command);
			   }catch(IOException e){
			    e.printStackTrace(); 
			   }
		}
}
