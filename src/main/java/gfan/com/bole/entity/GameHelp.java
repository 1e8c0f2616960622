/*
 * Runs a help section inside the activity, switching between a topic menu and a detail page
 * according to the shared index field. show() resets index to 0, then show_ui() sets the layout
 * for the current index, Show_Other() sets the title and reveals that topic's section, and
 * Init_Event() attaches the click handlers. Menu buttons jump to topics 1 to 6, the back button
 * returns to the menu or leaves to the main menu, and the next button advances one topic. Each
 * layout change creates new views, so show_ui reattaches every handler each time.
 */
package gfan.com.bole.entity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import gfan.com.bole.UI.MyUI;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

public class GameHelp{
	public GameHelp(DzpkActivity activity) {
		super();
		this.activity = activity;
	}
	DzpkActivity activity;
	/**
	 * 0 means the menu page and 1 to 6 the detail topics. It is read by show_ui, Show_Other,
	 * Init_Event and hide, and the click handlers change it.
	 */
	public int index = 0;
	public void show() {
		index = 0;
		show_ui();
	}

	/**
	 * setContentView must run first, because Show_Other and Init_Event look up views in the layout
	 * it has just set. Index 0 uses help_layout, and every other value uses help1_layout.
	 */
	private void show_ui() {
		if (index==0) {
			activity.setContentView(R.layout.help_layout);
		}else {
			activity.setContentView(R.layout.help1_layout);
		}
		Show_Other();
		Init_Event();
	}

	private void Init_Event() {
		// Only ids from the layout currently set are looked up. Case 0 binds the menu buttons, and
		// cases 1 to 6 share the detail page handlers.
		switch (index) {
		case 0:
			activity.findViewById(R.id.help_back_iv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// From the menu, back leaves help for the activity's main menu. From a topic,
					// back returns to index 0.
					activity.notify_ui(MyUI.Menu);
				}
			});
			
			activity.findViewById(R.id.help_rect_bt1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 1;
					show_ui();
				}
			});
			
			activity.findViewById(R.id.help_rect_bt2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 2;
					show_ui();
				}
			});
			
			activity.findViewById(R.id.help_rect_bt3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 3;
					show_ui();
				}
			});
			
			activity.findViewById(R.id.help_rect_bt4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 4;
					show_ui();
				}
			});
			
			activity.findViewById(R.id.help_rect_bt5).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 5;
					show_ui();
				}
			});
			
			activity.findViewById(R.id.help_rect_bt6).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 6;
					show_ui();
				}
			});
			
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// Topic 6 is the last one, so the next button is hidden there and index cannot go past
			// 6 through it.
			if (index==6) {
				activity.findViewById(R.id.help1_next).setVisibility(View.GONE);
			}else{
				activity.findViewById(R.id.help1_next).setVisibility(View.VISIBLE);
			}
			activity.findViewById(R.id.help_back_iv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index = 0;
					show_ui();
				}
			});
			// This hides the current section, increments index and rebuilds the page. For example,
			// from topic 2 it hides help1_layout_comrule, sets index 3 and shows help1_operate.
			activity.findViewById(R.id.help1_next).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					hide();
					index++;
					show_ui();
				}
			});
			break;
		}
	}

	/**
	 * Only topics 1 to 5 have a case. It is reached only through the next button, which is hidden
	 * on topic 6.
	 */
	protected void hide() {
		switch (index) {
		case 1:
			activity.findViewById(R.id.help1_layout_baseplay).setVisibility(View.GONE);
			break;
		case 2:
			activity.findViewById(R.id.help1_layout_comrule).setVisibility(View.GONE);
			break;
		case 3:
			activity.findViewById(R.id.help1_operate).setVisibility(View.GONE);
			break;
		case 4:
			activity.findViewById(R.id.help1_betrule).setVisibility(View.GONE);			
			break;
		case 5:
			activity.findViewById(R.id.help1_pooldis).setVisibility(View.GONE);		
			break;
		}
	}

	/**
	 * Case 0 only sets the menu title. Cases 1 to 6 also make their own section of help1_layout
	 * visible, and case 6 hides the next button as well.
	 */
	private void Show_Other() {
		switch (index) {
		case 0:
			((TextView) activity.findViewById(R.id.help_up_title)).setText(activity.getResources().getString(R.string.help_label0));//活动主页面
			break;
		case 1:
			((TextView) activity.findViewById(R.id.help_up_title)).setText(activity.getResources().getString(R.string.help_label1));//游戏基本玩法
			activity.findViewById(R.id.help1_layout_baseplay).setVisibility(View.VISIBLE);
			break;
		case 2:
			((TextView) activity.findViewById(R.id.help_up_title)).setText(activity.getResources().getString(R.string.help_label2));//牌型说明
			activity.findViewById(R.id.help1_layout_comrule).setVisibility(View.VISIBLE);
			break;
		case 3:
			((TextView) activity.findViewById(R.id.help_up_title)).setText(activity.getResources().getString(R.string.help_label3));//游戏操作说明
			activity.findViewById(R.id.help1_operate).setVisibility(View.VISIBLE);
			break;
		case 4:
			((TextView) activity.findViewById(R.id.help_up_title)).setText(activity.getResources().getString(R.string.help_label4));//买入规则说明
			activity.findViewById(R.id.help1_betrule).setVisibility(View.VISIBLE);
			break;
		case 5:
			((TextView) activity.findViewById(R.id.help_up_title)).setText(activity.getResources().getString(R.string.help_label5));//奖池分配比例
			activity.findViewById(R.id.help1_pooldis).setVisibility(View.VISIBLE);
			break;
		case 6:
			((TextView) activity.findViewById(R.id.help_up_title)).setText(activity.getResources().getString(R.string.help_label6));//使用说明
			activity.findViewById(R.id.help1_next).setVisibility(View.GONE);
			activity.findViewById(R.id.help1_uides).setVisibility(View.VISIBLE);
			break;
		}
		
	}
}
