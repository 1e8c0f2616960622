/*
 * Turns numeric tip codes and error-code strings into Android AlertDialogs for a poker-table
 * activity, and sometimes acts directly without any dialog. set_currentactivity stores the
 * activity in a static field, and every builder and button callback uses it, so it has to be
 * called before any show method. Each of show_tip_dialog, show_input_dialog and show_error_dialog
 * first clears the shared static alertdialog, builds at most one dialog for its argument, and
 * shows it only if one was built. Some buttons call back into the activity to finish it, notify a
 * sub-UI, restart login, open payment or leave the room.
 */
package gfan.com.bole.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import gfan.com.bole.Data.GameInfo;
import gfan.com.bole.Data.LoginInfo;
import gfan.com.bole.Data.MenuInfo;
import gfan.com.bole.Data.PropsInfo;
import gfan.com.bole.dz.DzpkActivity;

/**
 * All state is static, so there is one activity and one current dialog for the whole process; as
 * with any Android dialog, the show methods are meant to run on the UI thread.
 */
public class XDialog {
	/**
	 * Listeners read this field when a button is clicked, not when the dialog is built, so
	 * replacing the activity between showing and clicking sends the callback to the new activity.
	 */
	static DzpkActivity activity;
	/**
	 * Holds only the most recently built dialog; each show method overwrites it, so an earlier
	 * dialog still on screen is neither dismissed nor tracked.
	 */
	static AlertDialog alertdialog = null;
	
	/**
	 * Shares the value 1 with Exit_Tip, which is fine only because input codes go to
	 * show_input_dialog and tip codes to show_tip_dialog; passing 1 to show_tip_dialog gives the
	 * exit dialog instead.
	 */
	public static final int EnterRoom_InputPwd = 1;
	
	/**
	 * Codes for show_tip_dialog; PrePaid_Tip (7) and PrePaidSuccess_Tip (8) have no case in its
	 * switch, so passing them shows nothing.
	 */
	public static final int Exit_Tip	= 1;
	public static final int Reg_Tip		= 2;
	public static final int HeatBeat_Tip= 3;
	public static final int ChipLittle_Tip= 4; //坐下失败因为拥有筹码不足
	public static final int ChipMuch_Tip= 5; //坐下失败因为筹码过多
	public static final int SeatFull_Tip= 6; //快速开始房间全满
	public static final int PrePaid_Tip	= 7;
	public static final int PrePaidSuccess_Tip= 8;
	public static final int PrePaidFail_Tip	= 9;
	public static final int Bank_NoUser_Tip	= 10;
	public static final int Bank_NoVip_Tip	= 11;
	public static final int Bank_Recover_Tip1= 12;
	public static final int Bank_Recover_Tip2= 13;
	public static final int User_Tourist_Tip = 14;
	public static final int No_EnterRoom_Tip = 15;

	/**
	 * Matched with equals in show_error_dialog, so the caller's string must equal the value
	 * exactly, including case; each value is the same text as its constant name.
	 */
	public static final String ERROR_SAME_IP			= "ERROR_SAME_IP";
	public static final String ERROR_REG_FREQUENT		= "ERROR_REG_FREQUENT";
	public static final String ERROR_PREPAID_BUZY		= "ERROR_PREPAID_BUZY";
	public static final String ERROR_PREPAID_INFO 		= "ERROR_PREPAID_INFO";
	public static final String ERROR_NO_VIP				= "ERROR_NO_VIP";
	public static final String ERROR_NO_BANK			= "ERROR_NO_BANK";
	public static final String ERROR_BANK_PASSWORD		= "ERROR_BANK_PASSWORD";
	public static final String ERROR_SEATHASTAKEN		= "ERROR_SEATHASTAKEN";
	public static final String ERROR_SAMEUSERID			= "ERROR_SAMEUSERID";
	public static final String ERROR_USER_SSID			= "ERROR_USER_SSID";
	
	public static final String ERROR_NETCONNECT			= "ERROR_NETCONNECT";
	public static final String ERROR_CONNECT_ERROR		= "ERROR_CONNECT_ERROR";
	public static final String ERROR_CHIPCARRY_NOSEAT	= "ERROR_CHIPCARRY_NOSEAT";
	public static final String ERROR_SENDCHIP_LITTLE	= "ERROR_SENDCHIP_LITTLE";
	public static final String ERROR_GIFT_NOSELECT	= "ERROR_GIFT_NOSELECT";
	public static final String ERROR_GIFT_COIN = "ERROR_GIFT_COIN";
	public static final String ERROR_GIFT_CHIP = "ERROR_GIFT_CHIP";
	public static final String ERROR_SNSID_REG = "ERROR_SNSID_REG";
	public static final String ERROR_NO_USER = "ERROR_NO_USER";
	public static final String ERROR_NO_SNSID = "ERROR_NO_SNSID";
	public static final String ERROR_SNSID_EXIST = "ERROR_SNSID_EXIST";
	public static final String ERROR_ROOM_FULL = "ERROR_ROOM_FULL";
	public static final String ERROR_LOGIN_PASSWORD = "ERROR_LOGIN_PASSWORD";
	public static final String ERROR_NO_COINS = "ERROR_NO_COINS";
	public static final String ERROR_NO_CHIPS = "ERROR_NO_CHIPS";
	public static final String ERROR_ROOM_WRONG_PWD = "ERROR_ROOM_WRONG_PWD";
	public static final String ERROR_ROOM_NOEXIST = "ERROR_ROOM_NOEXIST";
	public static final String ERROR_USER_ID = "ERROR_USER_ID";
	public static final String ERROR_REQ_NOCMD = "ERROR_REQ_NOCMD";
	public static final String ERROR_REQ_UNKNOWNCMD = "ERROR_REQ_UNKNOWNCMD";
	public static final String ERROR_WAIT_DATACLIENT = "ERROR_WAIT_DATACLIENT";
	public static final String ERROR_INPUT_PACK_OR_INTERNAL_ERROR = "ERROR_INPUT_PACK_OR_INTERNAL_ERROR";
	public static final String ERROR_INVALID_ITEM_FRIEND = "ERROR_INVALID_ITEM_FRIEND";
	public static final String ERROR_NO_ITEM_FRIEND = "ERROR_NO_ITEM_FRIEND";
	public static final String ERROR_ALREADY_BE_FRIENDS = "ERROR_ALREADY_BE_FRIENDS";
	public static final String ERROR_INSERT_ASK_FRIENDS = "ERROR_INSERT_ASK_FRIENDS";
	public static final String ERROR_SEND_CHIPS_SEAT_USER	= "ERROR_SEND_CHIPS_SEAT_USER";
	public static final String ERROR_EMOTICON_PRICE	= "ERROR_EMOTICON_PRICE";
	
	/**
	 * Created by show_input_dialog and kept static so the positive-button callback can reach its
	 * window token; it is replaced each time the password dialog is built.
	 */
	static EditText input;
	/**
	 * No null check; a null here makes the later builders and callbacks fail.
	 */
	public static void set_currentactivity(DzpkActivity actvity)
	{
		 activity = actvity;
	}
	public static void show_tip_dialog(int nflag)
	{
		// Clearing first means an unmatched flag leaves it null, so the check at the end skips
		// show() instead of re-showing the previous dialog.
		alertdialog = null;
		switch(nflag)
		{
		case Exit_Tip:
		case Reg_Tip:
		{
			// Built with create() and then setters, so that buttons can be added conditionally;
			// the positive button finishes the activity for both Exit_Tip and Reg_Tip.
			alertdialog = new AlertDialog.Builder(activity)
            .create();
			alertdialog.setTitle("退出游戏");
			
			if(nflag == Exit_Tip)
				alertdialog.setMessage("确定退出?");
			else
				alertdialog.setMessage("为了您的财产安全，请注册为正式用户");
	        alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) {
	                 activity.finish();
	                 }
	         });
	        
	        // The neutral button exists only for Reg_Tip, giving that dialog three buttons and the
	        // exit dialog two.
	        if(nflag == Reg_Tip)
	        {
		        alertdialog.setButton(DialogInterface.BUTTON_NEUTRAL, "注册", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
	        	});
	        }
	        
	        // An empty listener is enough to close the dialog, because AlertDialog dismisses
	        // itself after any of its buttons is clicked.
	        alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
        	});
			break;
		}
		case HeatBeat_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("连接超时")
	        .setMessage("对不起，由于多次连接超时，需要返回大厅重新进入")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   GameInfo gameinfo = (GameInfo)(activity.get_requstdata("game"));
        			// Setting the flag before the leave steps lets onDismiss, which fires right
        			// after this click, see it and return, so notify_subui(84) and the leave
        			// message are sent once.
        			gameinfo.leaveroom_flag = true;
        			activity.notify_subui(84);
        			gameinfo.leave_handler.sendEmptyMessage(0);
               }
           })
	        .create();
	        // Runs the same leave sequence when the dialog is dismissed any other way, such as the
	        // back key. Pressing 确定 also dismisses the dialog after onClick has left.
	        alertdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					GameInfo gameinfo = (GameInfo)(activity.get_requstdata("game"));
					// The flag is not reset here, so if it is already true when this dialog is
					// shown, dismissing it by the back key sends nothing; the 确定 button still runs
					// its steps regardless.
					if (gameinfo.leaveroom_flag)
						return;
					gameinfo.leaveroom_flag = true;
					activity.notify_subui(84);
					gameinfo.leave_handler.sendEmptyMessage(0);
				}
			});
			break;
		}
		// A null listener on the positive button means it only dismisses the dialog; all following
		// one-button cases work the same way.
		case PrePaidFail_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
			.setTitle("充值失败")
			.setMessage("对不起，充值失败请重试")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case ChipLittle_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("坐下失败")
	        .setMessage("对不起，您携带的筹码不足买入")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case ChipMuch_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("坐下失败")
	        .setMessage("对不起，您的筹码太多，请返回大厅选择更高级的房间")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case SeatFull_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("快速开始失败")
	        .setMessage("座位都坐满了，请等待或返回到大厅手动选择其他房间")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case Bank_NoUser_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
            .create();
			alertdialog.setTitle("温馨提示");
			
			
			alertdialog.setMessage("您需要注册成为正式用户才能开通保险箱功能");
	        // Both buttons of this dialog have empty listeners, so either one only closes it.
	        alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, "去注册", new DialogInterface.OnClickListener() {
	                 public void onClick(DialogInterface dialog, int which) {
	                 }
	         });
	        
	        alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
        	});
			break;
		}
		case Bank_NoVip_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("温馨提示")
	        .setMessage("您需要去道具商城购买、使用会员卡后才能使用保险箱功能")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case No_EnterRoom_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("进入失败")
	        .setMessage("对不起，获取房间信息失败，请稍候再试！")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case Bank_Recover_Tip1:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("找回密码")
	        .setMessage("密码信息已发送到您注册保险箱时的邮箱，请登陆您的保险箱查看！")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case Bank_Recover_Tip2:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("找回密码")
	        .setMessage("密码找回信息错误，请稍候重试！")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		case User_Tourist_Tip:
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("注册失败")
	        .setMessage("对不起，您的操作频繁，请稍候再试！")
	        .setPositiveButton("确定", null)
	        .create();
			break;
		}
		}
		// Only reached with a dialog when a case matched; for example PrePaid_Tip (7) falls
		// through the switch and leaves it null.
		if(alertdialog != null)
			alertdialog.show();
	}
	/**
	 * Handles only EnterRoom_InputPwd; any other flag leaves alertdialog null and shows nothing.
	 */
	public static void show_input_dialog(int nflag)
	{
		alertdialog = null;
		switch(nflag)
		{
			case EnterRoom_InputPwd:
			{
				alertdialog = new AlertDialog.Builder(activity)
                .setTitle("请输入房间密码")
                .create();
				input = new EditText(activity.getApplicationContext());
				// setWidth takes pixels and the division is integer, so a screenWidth of 720 gives
				// a field 240 pixels wide.
				input.setWidth(DzpkConfiguration.screenWidth/3);
				// The field must be attached with setView before show() for it to appear inside
				// the dialog.
				alertdialog.setView(input);
		        alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int which) {
		                	 // This callback only handles the keyboard: it hides the soft input
		                	 // using the field's window token, then toggles it; the typed text
		                	 // stays in the static input field.
		                	 InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		                	    // getSystemService may return null, so the keyboard calls are
		                	    // skipped in that case.
		                	    if(imm!=null){
		                	        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		                	        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		                	    }
		                 }
		         });
		        alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            });
				break;
			}
		}
		if(alertdialog != null)
			alertdialog.show();
	}
	/**
	 * Compares error_str with each constant in turn, so it must be non-null or the first equals
	 * throws; strings matching no branch, and several branches that leave alertdialog null, show
	 * nothing.
	 */
	public static void show_error_dialog(String error_str)
	{
		alertdialog = null;
		if(error_str.equals(ERROR_SAME_IP)) //同一个IP不能坐在一个房间
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("坐下失败")
	        .setMessage("对不起，同一IP不能坐在一个房间！")
	        .setPositiveButton("确定", null)
	        .create();
		}
		else if(error_str.equals(ERROR_REG_FREQUENT))
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("注册失败")
	        .setMessage("对不起，鉴于您频繁注册，请稍候重试！")
	        .setPositiveButton("确定", null)
	        .create();
		}
		else if(error_str.equals(ERROR_PREPAID_BUZY))
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("充值失败")
	        .setMessage("对不起，服务器繁忙，请稍候重试！")
	        .setPositiveButton("确定", null)
	        .create();
		}
		else if(error_str.equals(ERROR_PREPAID_INFO))
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("充值失败")
	        .setMessage("对不起，您的充值信息错误，请核对后再试！")
	        .setPositiveButton("确定", null)
	        .create();
		}
		else if(error_str.equals(ERROR_NO_VIP))
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("打开失败")
	        .setMessage("对不起，只能会员用户才能开通保险箱，请先去道具商城购买道具成为会员再来开通吧!")
	        .setPositiveButton("确定", null)
	        .create();
		}
		else if(error_str.equals(ERROR_NO_BANK))
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("打开失败")
	        .setMessage(
	        		"对不起，您还没有开通保险箱功能。\n"+
	        		"是否马上开通？")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Confirming hands off to the activity with code 35; closing the dialog any
                	// other way does nothing further.
                	activity.notify_subui(35);
                }
            })
	        .create();
		}
		else if(error_str.equals(ERROR_BANK_PASSWORD))
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("打开失败")
	        .setMessage("对不起，您的保险箱密码输入错误。请重新输入")
	        .setPositiveButton("确定", null)
	        .create();
		}
		else if(error_str.equals(ERROR_SEATHASTAKEN))
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("坐下失败")
	        .setMessage("座位上已经有人了，请重新选择!")
	        .setPositiveButton("确定", null)
	        .create();
		}
		else if(error_str.equals(ERROR_SAMEUSERID) || //同一个用户重复登录
				error_str.equals(ERROR_USER_SSID) //同一个用户重复登录
				)
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("连接失败")
	        .setMessage("您的账号在其他地方登录了，请重新登录")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
               // AlertDialog is cancelable by default, so closing with the back key skips this
               // reset and the return to login.
               public void onClick(DialogInterface dialog, int which) {
            		LoginInfo logininfo = (LoginInfo)activity.get_requstdata("logininfo");
                	logininfo.init();
                	activity.init_login();
                }
           })
	        .create();
		}
		else if(error_str.equals(ERROR_NETCONNECT) || 
				error_str.equals(ERROR_CONNECT_ERROR)
				)
		{
			alertdialog = new AlertDialog.Builder(activity)
	        .setTitle("连接失败")
	        .setMessage("网络连接失败，请退出重试!")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   activity.finish();
                }
           })
	        .create();
			// Finishes the activity however the dialog closes, including by the back key or an
			// outside touch, not only through the 确定 button.
			alertdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					activity.finish();
				}
			});
		}
		else if(error_str.equals(ERROR_CHIPCARRY_NOSEAT))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("筹码不足")
            .setMessage("您携带的筹码不足，请重新选择座位买入")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_SENDCHIP_LITTLE))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("赠送失败")
            .setMessage("对不起，你携带的筹码不足赠送")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_GIFT_NOSELECT))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("购买失败")
            .setMessage("请先选择要购买的礼物")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_GIFT_COIN) ||
				error_str.equals(ERROR_GIFT_CHIP))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("购买失败")
            .setMessage("对不起,"+((error_str.equals(ERROR_GIFT_COIN)) ? "您的金币" : "您携带的筹码")+",不足无法购买")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_SNSID_REG))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("注册失败")
            .setMessage("您的账号不合法，请重新输入")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_NO_USER) ||
				error_str.equals(ERROR_NO_SNSID))
		{
			// No dialog is built here: it starts a registration through the login info instead, so
			// alertdialog stays null and nothing is shown.
			LoginInfo logininfo = (LoginInfo)activity.get_requstdata("logininfo");
			logininfo.reg_gf_user();
		}
		else if(error_str.equals(ERROR_SNSID_EXIST))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("注册失败")
            .setMessage("该账号已存在，请重新注册")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_ROOM_FULL))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("进入房间失败")
            .setMessage("房间人数已满，请选择其他房间")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_LOGIN_PASSWORD))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("登录失败")
            .setMessage("密码不正确，请重新输入")
            .setPositiveButton("确定", null)
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Only the cancel button ends the activity; the confirm button just closes the
                	// dialog.
                	activity.finish();
                }
            })
            .create();
		}
		else if(error_str.equals(ERROR_ROOM_NOEXIST))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("进入失败")
            .setMessage("请求的房间不存在，请重新选择")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_USER_ID))
		{
			
		}
		else if(error_str.equals(ERROR_ROOM_WRONG_PWD))
		{
			alertdialog = new AlertDialog.Builder(activity)
			.setTitle("进入失败")
            .setMessage("进入房间密码不正确，请重新输入")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Reopens the password dialog, which overwrites alertdialog;
                	// setCancelable(true) lets the back key close this dialog without reopening
                	// it.
                	show_input_dialog(EnterRoom_InputPwd);
                }
            })
            .setCancelable(true)
            .create();
		}
		else if(error_str.equals(ERROR_NO_COINS))
		{
			PropsInfo propinfo = (PropsInfo)(activity.get_requstdata("propsInfo"));
			MenuInfo menuinfo = (MenuInfo)(activity.get_requstdata("menuinfo"));
			// The shortfall is the full price minus the coins owned, e.g. buy_count 3,
			// single_pay_num 100 and coins 120 give 3*100-120 = 180, which goes into the message.
			// It is written into propinfo before the dialog exists, so it stays there even if the
			// player picks 再看看.
			propinfo.pay_num = propinfo.buy_count*propinfo.single_pay_num-menuinfo.playerinfo.coins;
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("购买失败")
            .setMessage("您的博乐币不足，需要充值 "+propinfo.pay_num+"个博乐币")
            .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
            	   // The positive button hands payment to the activity; the neutral button's empty
            	   // listener only closes the dialog.
            	   activity.open_pay_bygfan();
               }
           })
           .setNeutralButton("再看看", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
          })
            .create();
		}
		else if(error_str.equals(ERROR_NO_CHIPS))
		{
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("筹码不够")
            .setMessage("您携带的筹码不够了，请重新操作")
            .setPositiveButton("确定", null)
            .create();
		}
		else if(error_str.equals(ERROR_INPUT_PACK_OR_INTERNAL_ERROR))
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("处理失败")
            .setMessage("处理失败，请稍候")
            .setPositiveButton("确定", null)
            .create();
		else if(error_str.equals(ERROR_INSERT_ASK_FRIENDS))
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("请求好友失败")
            .setMessage("请再次选择")
            .setPositiveButton("确定", null)
            .create();	
		else if(error_str.equals(ERROR_ALREADY_BE_FRIENDS))
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("请求好友")
            .setMessage("你们已经成为好友了！")
            .setPositiveButton("确定", null)
            .create();	
		else if(error_str.equals(ERROR_INVALID_ITEM_FRIEND))
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("请求失败")
            .setMessage("该玩家不存在，请重新选择")
            .setPositiveButton("确定", null)
            .create();	
		else if(error_str.equals(ERROR_NO_ITEM_FRIEND))
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("请求失败")
            .setMessage("请求好友失败，请重新选择")
            .setPositiveButton("确定", null)
            .create();	
		else if(error_str.equals(ERROR_WAIT_DATACLIENT) ||
				error_str.equals(ERROR_REQ_NOCMD) ||
				error_str.equals(ERROR_REQ_UNKNOWNCMD)
				)
		{
			
		}
		else if(error_str.equals(ERROR_SEND_CHIPS_SEAT_USER))
			alertdialog = new AlertDialog.Builder(activity)
            .setTitle("赠送失败")
            .setMessage("对不起，本次赠送失败，玩家已离开该座位")
            .setPositiveButton("确定", null)
            .create();	
		else if (error_str.equals(ERROR_EMOTICON_PRICE)){
			
		}
		else if (error_str.equals(ERROR_LOGIN_PASSWORD)){
			
		}
		// Shows the dialog only when a branch built one; the branches that act directly or do
		// nothing end here with alertdialog null.
		if(alertdialog != null)
			alertdialog.show();
	}
}
