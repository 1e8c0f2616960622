/*
 * Wires the area screen's taps to request keys and shared state held by the activity. Top-bar
 * buttons send requests such as quick start, bank entry, friends list and rank list. A proof box
 * panel reads ProofBoxInfo.step_nflag to choose which form the confirm button validates and which
 * request it sends. Cancel and a tap on the overlay layout clear the proof box inputs and hide the
 * overlay through hide_midlayout. init_subevent adds listeners for the upper category tabs, the
 * lower tabs, the room list and the popup list scroll.
 */
package gfan.com.bole.KeyTouchEvent;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gfan.com.bole.Data.AreaInfo;
import gfan.com.bole.Data.FriendInfo;
import gfan.com.bole.Data.ProofBoxInfo;
import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.RegEx;

public class Area_Event extends MyEvent{
	/**
	 * Fetched once when the object is built, so "areainfo" must already be stored in the activity;
	 * Event_Manager's constructor sets the shared activity before any event is created by
	 * reflection.
	 */
	AreaInfo areainfo = (AreaInfo)activity.get_requstdata("areainfo");
	public void init_event() {
		// Back sets first_enter to true again before switching to the menu UI, so the flag is set
		// the next time this screen is shown.
		activity.findViewById(R.id.area_up_layout_back_imageview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				areainfo.first_enter = true;
				activity.notify_ui(MyUI.Menu);
			}
		});
		activity.findViewById(R.id.area_up_layout_quickstart_textview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.set_requestdata("REQUEST_RANDOM_SEAT");
			}
		});
		activity.findViewById(R.id.area_up_layout_bt1_textview).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Taps are ignored while the area progress bar is visible, and most handlers below
				// use the same guard. Here step_nflag is reset to 0 before asking to enter the
				// bank, so confirm starts in the case 0 form unless something else changes the
				// step.
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					((ProofBoxInfo)activity.get_requstdata("proofboxinfo")).step_nflag=0;
					activity.set_requestdata("REQUEST_ENTER_BANK");					
				}
			}
			
		});
		activity.findViewById(R.id.poofbox_confirm_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					ProofBoxInfo proofboxinfo = (ProofBoxInfo)activity.get_requstdata("proofboxinfo");
					// step_nflag picks the form: 0 registers a mail and password, 1 logs in with a
					// password, 2 stores cash, 3 takes cash out and 4 changes the password; any
					// other value does nothing. Values 2 to 4 are set by the store, take-out and
					// modify buttons below.
					switch(proofboxinfo.step_nflag)
					{
						case 0:
							String mail = ((EditText)activity.findViewById(R.id.proofbox_opened_mail_input)).getEditableText().toString();
							// The mail must pass RegEx.checkEmail with the limit 30 and be
							// non-empty; then both password fields must be filled and equal before
							// the values are saved and REQUEST_APPLY_BANK is set. Each failure
							// shows its own toast and sends nothing.
							if(RegEx.checkEmail(mail,30)&&(mail!=null)&&(!mail.equals("")))
							{
								String pwd = ((EditText)activity.findViewById(R.id.proofbox_opened_setproofboxpwd_input)).getEditableText().toString();
								if((pwd!=null)&&!pwd.equals(""))
								{
									String pwd1 = ((EditText)activity.findViewById(R.id.proofbox_opened_confirmproofboxpwd_input)).getEditableText().toString();
									if((pwd1!=null)&&!pwd1.equals(""))
									{									
										if(pwd.equals(pwd1))
										{
											//请求网络
											proofboxinfo.set_reg_mail(mail);
											proofboxinfo.set_login_pwd(pwd);
                                            activity.set_requestdata("REQUEST_APPLY_BANK");
										}
										else
										{
											//对话框 两次密码输入不一致
											Toast.makeText(activity.getApplicationContext(), "两次密码输入不一致，请重新填写！",Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										//对话框 确认密码不能为空
										Toast.makeText(activity.getApplicationContext(), "确认密码不能为空！",Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									//对话框 密码不能为空
									Toast.makeText(activity.getApplicationContext(), "密码不能为空！",Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								//对话框 邮箱不合法
								Toast.makeText(activity.getApplicationContext(), "邮箱不合法！",Toast.LENGTH_LONG).show();
							}
							break;
						case 1:
							String pwd = ((EditText)activity.findViewById(R.id.proofbox_openup_pwd_input)).getEditableText().toString();
							// Only emptiness is checked; the password is put on ProofBoxInfo
							// before REQUEST_ENTER_BANK is set.
							if((pwd!=null)&&!(pwd.equals("")))
							{
								proofboxinfo.set_login_pwd(pwd);
								activity.set_requestdata("REQUEST_ENTER_BANK");
							}
							else 
							{
								//对话框 密码不能为空
								Toast.makeText(activity.getApplicationContext(), "密码不能为空！",Toast.LENGTH_LONG).show();
							}
							break;
						case 2:
							String operate_cash = ((EditText)(activity.findViewById(R.id.proofbox_opeate_storein_input))).getEditableText().toString();
							// The text test only rejects empty input and the literal "0"; input
							// such as "00" passes here, parses to 0 and is stopped by the zero
							// check below with the cannot-be-zero toast.
							if((operate_cash!=null)&&!operate_cash.equals("")&&!operate_cash.equals("0"))
							{
								// Integer.parseInt accepts only text that fits a decimal int; more
								// digits than that are more than any cash, and are refused below.
								// operate_cash keeps the parsed value even when a later check
								// rejects it.
								try {
									proofboxinfo.operate_cash = Integer.parseInt(operate_cash);
								} catch (NumberFormatException e) {
									proofboxinfo.operate_cash = Integer.MAX_VALUE;
								}
								if(proofboxinfo.operate_cash!=0)
								{
									// Deposits are limited to cash on hand: with cash 300, "300"
									// sends the request and "301" shows the not-enough-cash toast.
									// Unparsable text becomes Integer.MAX_VALUE and so fails here
									// unless cash is also Integer.MAX_VALUE.
									if(proofboxinfo.operate_cash<=proofboxinfo.cash)
									{
										// Store and take-out set the same request key; they differ
										// only in the step_nflag and operate_cash left on
										// ProofBoxInfo.
										activity.set_requestdata("REQUEST_BANK_CASH");
									}
									else
									{
										//对话框说明是目前的现金小于要存入的数量
										Toast.makeText(activity.getApplicationContext(), "目前您的现金小于您要存入的数量，请重新输入！",Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									//对话框数量不能为0
									Toast.makeText(activity.getApplicationContext(), "存入数量不能为零！",Toast.LENGTH_LONG).show();
								}
							}	
							else
							{
								//对话框数量不能为0或空
								Toast.makeText(activity.getApplicationContext(), "存入数量不能为空！",Toast.LENGTH_LONG).show();
							}
							break;
						case 3:
							// Taking out is refused at once when bank_cash is 0, before the input
							// is read. Unlike case 2, a literal "0" passes the text test and is
							// stopped by the zero check instead.
							if(proofboxinfo.bank_cash!=0)
							{
								String operate_cash1 = ((EditText)(activity.findViewById(R.id.proofbox_opeate_takeout_input))).getEditableText().toString();
								if((operate_cash1!=null)&&!operate_cash1.equals(""))
								{
									try {
										proofboxinfo.operate_cash = Integer.parseInt(operate_cash1);
									} catch (NumberFormatException e) {
										proofboxinfo.operate_cash = Integer.MAX_VALUE;
									}
									if(proofboxinfo.operate_cash!=0)
									{
										// Withdrawals are capped by the bank balance: with
										// bank_cash 1000, "1000" sends REQUEST_BANK_CASH and
										// "1001" shows the not-enough-savings toast.
										if(proofboxinfo.operate_cash<=proofboxinfo.bank_cash)
										{
											activity.set_requestdata("REQUEST_BANK_CASH");
										}
										else
										{
											//对话框说明是目前的存款小于要取出的数量
											Toast.makeText(activity.getApplicationContext(), "目前您的存款小于您要取出的数量，请重新输入！",Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(activity.getApplicationContext(), "取出数量不能为零！",Toast.LENGTH_LONG).show();
										//对话框取出数量不能为0
									}
								}	
								else
								{
									//对话框数量不能为空
									Toast.makeText(activity.getApplicationContext(), "取出数量不能为空！",Toast.LENGTH_LONG).show();
								}
							}
							else
							{
								//对话框说明目前存款为0，不能取出
								Toast.makeText(activity.getApplicationContext(), "目前您的存款为0，不能取出！",Toast.LENGTH_LONG).show();
							}
							break;
						case 4:
							String old_pwd = ((EditText)activity.findViewById(R.id.proofbox_operate_oldpwd_input)).getEditableText().toString();
							// Old, new and confirm fields are checked for emptiness in that order,
							// then the two new entries must match; change_pwd receives the old and
							// new values before REQUEST_CHANGE_BANKPWD is set.
							if((old_pwd!=null)&&!(old_pwd.equals("")))
							{
								
								String new_pwd = ((EditText)activity.findViewById(R.id.proofbox_operate_newpwd_input)).getEditableText().toString();
								if((new_pwd!=null)&&!(new_pwd.equals("")))
								{
									
									String new_pwd1 = ((EditText)activity.findViewById(R.id.proofbox_confirm_newpwd_input)).getEditableText().toString();
									if((new_pwd1!=null)&&!(new_pwd1.equals("")))
									{
										if(new_pwd1.equals(new_pwd))
										{
											//网络请求，修改保险箱密码
											proofboxinfo.change_pwd(old_pwd,new_pwd);
											activity.set_requestdata("REQUEST_CHANGE_BANKPWD");
										}
										else
										{
											//对话框 两次新密码输入不一致
											Toast.makeText(activity.getApplicationContext(), "两次新密码输入不一致，请重新填写！",Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										//对话框 确认密码不能为空
										Toast.makeText(activity.getApplicationContext(), "确认密码不能为空！",Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									//对话框 新密码不能为空
									Toast.makeText(activity.getApplicationContext(), "新密码不能为空！",Toast.LENGTH_LONG).show();
								}
							}
							else 
							{
								//对话框 原始密码不能为空
								Toast.makeText(activity.getApplicationContext(), "原始密码不能为空！",Toast.LENGTH_LONG).show();
							}
							break;
					}
				}
			}
		});
		activity.findViewById(R.id.poofbox_cancel_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					// Cancel blanks the login password, registration mail and both change-password
					// values by passing empty strings, then hides every overlay child and the
					// overlay itself.
					ProofBoxInfo proofboxinfo = (ProofBoxInfo)activity.get_requstdata("proofboxinfo");
					proofboxinfo.set_login_pwd("");
					proofboxinfo.set_reg_mail("");
					proofboxinfo.change_pwd("","");
					hide_midlayout(true);
				}
			}	
		});
		//找回密码界面,找回密码button
		activity.findViewById(R.id.poofbox_retrievepwd_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					// Only the request key is set; no input field is read here.
					activity.set_requestdata("REQUEST_RECOVER_BANKPWD");
				}
			}	
		});
		//存款界面，存入button
		activity.findViewById(R.id.proofbox_storein_tv).setOnClickListener(new View.OnClickListener() {
			// The store, take-out and modify buttons each set their step_nflag (2, 3 or 4) and ask
			// for sub-UI 35, so the next confirm validates that form.
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					((ProofBoxInfo)activity.get_requstdata("proofboxinfo")).step_nflag = 2;
					activity.notify_subui(35);	
				}
			}	
		});
		//存款界面取款button
		activity.findViewById(R.id.proofbox_takeout_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					((ProofBoxInfo)activity.get_requstdata("proofboxinfo")).step_nflag = 3;
					activity.notify_subui(35);
				}
			}	
		});
		//存款界面修改密码button
		activity.findViewById(R.id.proofbox_modifypwd_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					((ProofBoxInfo)activity.get_requstdata("proofboxinfo")).step_nflag=4;
					activity.notify_subui(35);
				}
			}	
		});	
		activity.findViewById(R.id.area_up_layout_bt2_textview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
						// class_index 1 marks the friends list; the popup list's scroll listener
						// records positions only while it is 1.
						FriendInfo friendinfo = (FriendInfo)activity.get_requstdata("friendinfo");
						friendinfo.class_index = 1;
						activity.set_requestdata("REQUEST_FRIENDS_LIST");
					}
			}	
		});
		activity.findViewById(R.id.area_up_layout_bt3_textview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					activity.set_requestdata("REQUEST_RANK_LIST");
				}
			}	
		});
		//国服排行榜
		activity.findViewById(R.id.rank_gf_tv).setOnClickListener(new View.OnClickListener() {
			// Rank tabs set class_index 3 for the national board and 2 for the world board, then
			// ask for sub-UI 34.
			public void onClick(View arg0) {
				((FriendInfo)activity.get_requstdata("friendinfo")).class_index=3;
				activity.notify_subui(34);
		}
		});
		//世界排行榜
		activity.findViewById(R.id.rank_world_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((FriendInfo)activity.get_requstdata("friendinfo")).class_index=2;
				activity.notify_subui(34);
		}
		});
		// Tapping the overlay background closes it: friend tracking is turned off, class_index
		// goes back to 0 so scroll positions stop being recorded, the proof box inputs are blanked
		// as on cancel, and the overlay is hidden.
		activity.findViewById(R.id.area_layout_relativelayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(activity.findViewById(R.id.area_layout_progressbar).getVisibility()!=LinearLayout.VISIBLE)
				{
					FriendInfo friendinfo = (FriendInfo)activity.get_requstdata("friendinfo");
					if(friendinfo.track_friend){
						friendinfo.track_friend = false;
					}
					friendinfo.class_index = 0;
					ProofBoxInfo proofboxinfo = (ProofBoxInfo)activity.get_requstdata("proofboxinfo");
					proofboxinfo.set_login_pwd("");
					proofboxinfo.set_reg_mail("");
					proofboxinfo.change_pwd("","");
					hide_midlayout(true);
				}
			}	
		});
		// All four sub-event groups are wired here; each can also be rewired alone through
		// Event_Manager.init_subevent.
		init_subevent(1);
		init_subevent(2);
		init_subevent(3);
		init_subevent(4);
	}
	/**
	 * Sets each overlay child to GONE, skipping those already gone; with b true the overlay
	 * container is hidden too, with false it keeps its own visibility.
	 */
	protected void hide_midlayout(boolean b) {
		for(int i=0;i<((RelativeLayout)activity.findViewById(R.id.area_layout_relativelayout)).getChildCount();i++)
		{
			if(((RelativeLayout)activity.findViewById(R.id.area_layout_relativelayout)).getChildAt(i).getVisibility()!=RelativeLayout.GONE)
			{
				((RelativeLayout)activity.findViewById(R.id.area_layout_relativelayout)).getChildAt(i).setVisibility(RelativeLayout.GONE);
			}
		}
		if(b){
			activity.findViewById(R.id.area_layout_relativelayout).setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Adds listeners for one group: 1 the upper category tabs, 2 the lower tabs, 3 the room list,
	 * 4 the popup list scroll; other values do nothing. Tabs are found by child position and cast,
	 * so each child of those layouts must be a TextView.
	 */
	public void init_subevent(int sub_type) {
		switch(sub_type)
		{
			case 1:
				for(int i=0;i<((LinearLayout)activity.findViewById(R.id.area_up_layout_cate_linearlayout)).getChildCount();i++)
				{
					// Copied into a final local so each listener keeps its own tab position.
					final int index = i;
					TextView tv = (TextView)((LinearLayout)activity.findViewById(R.id.area_up_layout_cate_linearlayout)).getChildAt(i);
					tv.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// Any disabled tab is re-enabled first. The chosen tab selects its
							// class, resets the lower category to 0 and asks for sub-UI index+40,
							// so the third tab (index 2) sends 42.
							for(int i=0;i<((LinearLayout)activity.findViewById(R.id.area_up_layout_cate_linearlayout)).getChildCount();i++)
							{
								if(!((LinearLayout)activity.findViewById(R.id.area_up_layout_cate_linearlayout)).getChildAt(i).isEnabled())
								{
									((LinearLayout)activity.findViewById(R.id.area_up_layout_cate_linearlayout)).getChildAt(i).setEnabled(true);
								}
							}
							areainfo.set_current_classindex(index);
							areainfo.set_current_categoryindex(0);
							activity.notify_subui(index+40);
						}
					});
				}
				break;
			case 2:
				for(int i=0;i<((LinearLayout)activity.findViewById(R.id.area_down_layout_linearlayout)).getChildCount();i++)
				{
					final int index = i;
					TextView tv = (TextView)((LinearLayout)activity.findViewById(R.id.area_down_layout_linearlayout)).getChildAt(i);
					tv.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							// Lower tabs keep the current class and change only the category,
							// asking for sub-UI index+50: the first tab sends 50.
							for(int i=0;i<((LinearLayout)activity.findViewById(R.id.area_down_layout_linearlayout)).getChildCount();i++)
							{
								if(!((LinearLayout)activity.findViewById(R.id.area_down_layout_linearlayout)).getChildAt(i).isEnabled())
								{
									((LinearLayout)activity.findViewById(R.id.area_down_layout_linearlayout)).getChildAt(i).setEnabled(true);
								}
							}
							areainfo.set_current_categoryindex(index);
							activity.notify_subui(index+50);
						}
					});
				}
				break;
			case 3:
				((ListView)activity.findViewById(R.id.arearoom_listview)).setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {

					}
				});
				break;
			case 4:
				((ListView)activity.findViewById(R.id.area_popup_listview)).setOnScrollListener(new AbsListView.OnScrollListener(){

					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2,int arg3) {
						// arg1 is the first visible item position from AbsListView; it is saved as
						// show_index only while class_index is 1, which the friends button sets
						// and the overlay tap resets to 0.
						FriendInfo friendinfo = (FriendInfo)activity.get_requstdata("friendinfo");
						if(friendinfo.class_index==1)
						{
							friendinfo.show_index = arg1;
						}
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						
					}  
					
				});
				break;
		}
	}
}
