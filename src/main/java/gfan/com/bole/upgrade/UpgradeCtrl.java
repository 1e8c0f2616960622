/*
 * Keeps the activity and a message string; analysis only asks the activity to switch its interface
 * to MyUI.Reg.
 */
package gfan.com.bole.upgrade;

import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.DzpkActivity;

/**
 * 升级版本相关的操作的
 *
 */
public class UpgradeCtrl {
    DzpkActivity activity;
    String GMP;
    public UpgradeCtrl(DzpkActivity activity,String GMP){
	this.activity=activity;
	this.GMP=GMP;
    }
    /**
     * 通知界面处理升级
     */
    public void analysis(){
	
	activity.notify_ui(MyUI.Reg);
	
    }
}
