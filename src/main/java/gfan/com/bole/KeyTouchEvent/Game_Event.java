/*
 * Binds click, touch, seek-bar, text and list listeners on the card-table screen so that taps
 * update shared table state and then tell the activity what to do. init_event wires the menu,
 * sound, leave and chat-face controls, then calls init_subevent with 0 through 6 in turn, and its
 * switch attaches further groups of controls by number. Handlers write to the GameInfo fetched
 * once for this object and to ChatInfo, GiftData and FaceInfo fetched on each tap. They then
 * either pass a numeric code to notify_subui or a request name to set_requestdata. Many handlers
 * clear show_askanswerf_flag, and that flag together with leaveroom_flag decides whether tapping
 * the blank mid overlay closes its popups through hide_midlayout.
 */
package gfan.com.bole.KeyTouchEvent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import gfan.com.bole.Data.ChatInfo;
import gfan.com.bole.Data.FaceInfo;
import gfan.com.bole.Data.GameInfo;
import gfan.com.bole.Data.GiftData;
import gfan.com.bole.dz.R;
import gfan.com.bole.entity.XSoundPool;

import java.math.BigInteger;

/**
 * @function 牌桌消息处理类
 */
public class Game_Event extends MyEvent {
    /**
     * Looked up once, when the object is built. Java runs this initializer only after MyEvent's
     * constructor returns, so activity must already be usable by then. Every handler below reads
     * and writes this same GameInfo instance, while ChatInfo, GiftData and FaceInfo are fetched
     * anew inside each handler that needs them.
     */
    GameInfo gameinfo = (GameInfo) activity.get_requstdata("game");

    // 游戏菜单，菜单声音，离开牌桌，桌面聊天
    @Override
    public void init_event() {
        // 菜单点击，弹出菜单
        activity.findViewById(R.id.game_menu_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the mid overlay and the menu panel are shown here. The sound and stand-up
                // handlers set both back to GONE.
                activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.game_menu_layout).setVisibility(View.VISIBLE);
            }
        });

        // 菜单声音
        activity.findViewById(R.id.game_sound_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.GONE);
                activity.findViewById(R.id.game_menu_layout).setVisibility(View.GONE);
                // Cleared before notifying. While this flag is true, the blank-overlay handler in
                // case 4 ignores taps, so clearing it lets a later tap on the empty area close
                // popups again. The many handlers below that clear it do so for the same reason.
                gameinfo.show_askanswerf_flag = false;
                activity.notify_subui(86);
            }
        });

        // 离开游戏
        activity.findViewById(R.id.game_layout_return_tv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.GONE);
                // This is the only assignment to leaveroom_flag in this class, and it only ever
                // sets it to true. While it is true, the case 4 handler no longer closes popups on
                // a blank tap.
                gameinfo.leaveroom_flag = true;
                gameinfo.show_askanswerf_flag = false;
                // Both flags are set before notify_subui(84) and before REQUEST_LEAVE_ROOM is
                // passed on, so whatever runs for them already sees the leave state.
                activity.notify_subui(84);
                activity.set_requestdata("REQUEST_LEAVE_ROOM");
            }

        });

        // Opens chat on tab index 1 with no recipient set. The fifth player-info button in case 5
        // takes the same steps but also records the selected player through set_recinfo.
        activity.findViewById(R.id.chatface_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gameinfo.show_askanswerf_flag = false;
                ChatInfo fcinfo = (ChatInfo) activity.get_requstdata("chatinfo");
                // init() runs before set_tag_index, so whatever init resets cannot overwrite the
                // chosen tab.
                fcinfo.init();
                fcinfo.set_tag_index(1);
                activity.notify_subui(76);
            }

        });

        // The groups are bound in numeric order when init_event runs. Each view looked up must
        // already exist in the activity's layout: findViewById returns null otherwise, and the
        // setter call on it throws.
        init_subevent(0); // 起身
        init_subevent(1); // 坐下
        init_subevent(2); // 操作
        init_subevent(3); // 下注
        init_subevent(4); // 点击空白区域关闭弹出界面
        init_subevent(5); // 他人信息
        init_subevent(6); // 向他人发送消息
    }

    @Override
    public void init_subevent(int sub_type) {
        // Each case finds its views through activity.findViewById at bind time. The listeners look
        // views up again on every event rather than keeping references.
        switch (sub_type) {
            case 0:
                //起身
                activity.findViewById(R.id.game_layout_getup_tv).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stand-up closes the overlay and menu and clears the blank-tap gate
                        // before REQUEST_STAND_UP is passed on. No seat fields in GameInfo are
                        // changed here.
                        activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.GONE);
                        activity.findViewById(R.id.game_menu_layout).setVisibility(View.GONE);
                        gameinfo.show_askanswerf_flag = false;
                        activity.set_requestdata("REQUEST_STAND_UP");
                    }
                });
                break;
            // Each of sitdown1 to sitdown9 stores its own number, 1 to 9, through
            // set_request_seatid. No request name is passed to set_requestdata by these buttons,
            // so choosing a seat only records it. The buy-in button in case 3 is what sends
            // REQUEST_SIT_DOWN.
            case 1:
                //坐下
                activity.findViewById(R.id.sitdown1).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(1);
                    }
                });
                activity.findViewById(R.id.sitdown2).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(2);
                    }
                });
                activity.findViewById(R.id.sitdown3).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(3);

                    }
                });
                activity.findViewById(R.id.sitdown4).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(4);
                    }
                });
                activity.findViewById(R.id.sitdown5).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(5);
                    }
                });
                activity.findViewById(R.id.sitdown6).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(6);

                    }
                });
                activity.findViewById(R.id.sitdown7).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(7);
                    }
                });
                activity.findViewById(R.id.sitdown8).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(8);
                    }
                });
                activity.findViewById(R.id.sitdown9).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        gameinfo.set_request_seatid(9);
                    }
                });

                // Every player rect holds a child with the same id, playerrect_thumbnail. The
                // lookup therefore goes through the numbered rect first, because a lookup on the
                // activity alone would return only the first match.
                activity.findViewById(R.id.playerrect1).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // While get_connplayerprofile_flag is true, the tap is refused
                                // with a toast and the selected seat stays as it was. Otherwise
                                // the seat number is stored with set_selected_seatid before
                                // notify_subui(75), so the notified code can already read it. The
                                // nine thumbnail handlers differ only in that number.
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(1);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect2).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(2);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect3).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(3);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect4).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(4);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect5).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(5);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect6).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(6);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect7).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(7);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect8).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(8);
                                    activity.notify_subui(75);
                                }
                            }
                        });
                activity.findViewById(R.id.playerrect9).findViewById(R.id.playerrect_thumbnail)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (activity.get_connplayerprofile_flag()) {
                                    Toast.makeText(activity.getApplicationContext(), "你的操作太频繁，请稍候再试", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    gameinfo.show_askanswerf_flag = false;
                                    gameinfo.set_selected_seatid(9);
                                    activity.notify_subui(75);
                                }
                            }
                        });
            // Operation group: two choice rows that exclude each other, three fixed bet buttons
            // and a fourth button that opens the add-bet step.
            case 2:
                //操作
                activity.findViewById(R.id.unbet_choose_layout_linearlayout1).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // unbet_operate_nflag holds 0 when neither row is chosen, 1 for the first
                        // row and 2 for the second, and the two tick icons mirror it. For example,
                        // tapping row one from state 2 shows icon one, hides icon two and stores
                        // 1; tapping it again hides icon one and stores 0. Any other value leaves
                        // both the state and the icons unchanged.
                        if (gameinfo.unbet_operate_nflag == 1) {
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv1).setVisibility(View.INVISIBLE);
                            gameinfo.unbet_operate_nflag = 0;
                        } else if (gameinfo.unbet_operate_nflag == 0) {
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv1).setVisibility(View.VISIBLE);
                            gameinfo.unbet_operate_nflag = 1;
                        } else if (gameinfo.unbet_operate_nflag == 2) {
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv1).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv2).setVisibility(View.INVISIBLE);
                            gameinfo.unbet_operate_nflag = 1;
                        }
                    }
                });
                activity.findViewById(R.id.unbet_choose_layout_linearlayout2).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Mirror of the first row with the roles swapped. From state 1 it moves
                        // the tick to icon two and stores 2, so at most one icon is visible at a
                        // time.
                        if (gameinfo.unbet_operate_nflag == 2) {
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv2).setVisibility(View.INVISIBLE);
                            gameinfo.unbet_operate_nflag = 0;
                        } else if (gameinfo.unbet_operate_nflag == 0) {
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv2).setVisibility(View.VISIBLE);
                            gameinfo.unbet_operate_nflag = 2;
                        } else if (gameinfo.unbet_operate_nflag == 1) {
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv2).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.unbet_choose_layout_singicon_iv1).setVisibility(View.INVISIBLE);
                            gameinfo.unbet_operate_nflag = 2;
                        }
                    }
                });

                activity.findViewById(R.id.bet_choose_layout_tv1).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Acts only while current_operate_nfag is 0. The button stores 1, and the
                        // next two store 2 and 3, to say which was chosen before REQUEST_CHIPIN. A
                        // second tap before the field is back at 0 sends nothing.
                        if (gameinfo.current_operate_nfag == 0) {
                            gameinfo.current_operate_nfag = 1;
                            activity.set_requestdata("REQUEST_CHIPIN");
                        }
                    }
                });
                activity.findViewById(R.id.bet_choose_layout_tv2).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (gameinfo.current_operate_nfag == 0) {
                            gameinfo.current_operate_nfag = 2;
                            activity.set_requestdata("REQUEST_CHIPIN");
                        }
                    }
                });
                activity.findViewById(R.id.bet_choose_layout_tv3).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (gameinfo.current_operate_nfag == 0) {
                            gameinfo.current_operate_nfag = 3;
                            activity.set_requestdata("REQUEST_CHIPIN");
                        }
                    }
                });
                activity.findViewById(R.id.bet_choose_layout_tv4).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike the other three bet buttons, this one does not test
                        // current_operate_nfag and sends no request. It calls set_addbet and
                        // notifies code 69. A chip-in from the add-bet panel is sent only by that
                        // panel's confirm or all-in button, which store 4 or 5.
                        gameinfo.set_addbet();
                        gameinfo.show_askanswerf_flag = false;
                        activity.notify_subui(69);
                    }
                });
                break;
            // Bet-amount group. The buy-in panel and the add-bet panel contain the same child ids,
            // so each lookup goes through its panel first to reach the right copy.
            case 3:
                //下注
                activity.findViewById(R.id.game_layout_buybet_layout).findViewById(R.id.bet_operate_rect_addbet_iv)
                        .setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // This button stores 1 on press and the increbet button below
                                // stores -1; release stores 0 for both. set_buybet_nflag receives
                                // only these three values from this class.
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        gameinfo.set_buybet_nflag(1);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        gameinfo.set_buybet_nflag(0);
                                        break;
                                }
                                // Returning false leaves the event unconsumed, so the view's own
                                // touch handling still runs after this listener.
                                return false;
                            }
                        });

                activity.findViewById(R.id.game_layout_buybet_layout).findViewById(R.id.bet_operate_rect_increbet_iv)
                        .setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        gameinfo.set_buybet_nflag(-1);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        gameinfo.set_buybet_nflag(0);
                                        break;
                                }
                                return false;
                            }
                        });

                ((SeekBar) activity.findViewById(R.id.game_layout_buybet_layout).findViewById(
                        R.id.bet_operate_rect_seekbar)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Runs on every progress change, whether from a drag or from code, because
                        // fromUser is not read. Each change plays the slide sound and then passes
                        // the raw progress, with true, to set_buybet_percent.
                        activity.playmedia(XSoundPool.SLIDE, false);
                        gameinfo.set_buybet_percent(progress, true);
                    }
                });

                // Both this button and the buy-in button notify code 68 after clearing the
                // blank-tap gate. Only the buy-in button also passes REQUEST_SIT_DOWN on, and it
                // does so after the notification.
                activity.findViewById(R.id.game_layout_buybet_layout).findViewById(R.id.buybet_layout_seeagin_tv)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                gameinfo.show_askanswerf_flag = false;
                                activity.notify_subui(68);
                            }
                        });

                activity.findViewById(R.id.game_layout_buybet_layout).findViewById(R.id.buybet_layout_buyin_tv)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                gameinfo.show_askanswerf_flag = false;
                                activity.notify_subui(68);
                                activity.set_requestdata("REQUEST_SIT_DOWN");
                            }
                        });

                //添加下注
                activity.findViewById(R.id.game_layout_addbet_layout).findViewById(R.id.bet_operate_rect_addbet_iv)
                        .setOnTouchListener(new OnTouchListener() {

                            // Same press-and-release pattern as the buy-in panel, with 1, -1 and 0
                            // written through set_addbet_nflag instead.
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        gameinfo.set_addbet_nflag(1);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        gameinfo.set_addbet_nflag(0);
                                        break;
                                }
                                return false;
                            }
                        });

                activity.findViewById(R.id.game_layout_addbet_layout).findViewById(R.id.bet_operate_rect_increbet_iv)
                        .setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        gameinfo.set_addbet_nflag(-1);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        gameinfo.set_addbet_nflag(0);
                                        break;
                                }
                                return false;
                            }
                        });

                ((SeekBar) activity.findViewById(R.id.game_layout_addbet_layout).findViewById(
                        R.id.bet_operate_rect_seekbar)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // Mirrors the buy-in seek bar: it plays the slide sound on any change and
                    // feeds the progress, with true, to set_addbet_percent.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        activity.playmedia(XSoundPool.SLIDE, false);
                        gameinfo.set_addbet_percent(progress, true);
                    }
                });

                activity.findViewById(R.id.game_layout_addbet_layout).findViewById(R.id.addbet_layout_allin_tv)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // All-in stores 5 and confirm stores 4 in current_operate_nfag
                                // before REQUEST_CHIPIN. The request can therefore tell them apart
                                // from the fixed bet buttons, which store 1 to 3.
                                gameinfo.current_operate_nfag = 5;
                                gameinfo.show_askanswerf_flag = false;
                                activity.notify_subui(69);
                                activity.set_requestdata("REQUEST_CHIPIN");
                            }
                        });

                activity.findViewById(R.id.game_layout_addbet_layout).findViewById(R.id.addbet_layout_cancel_tv)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel only clears the gate and notifies code 69. It leaves
                                // current_operate_nfag and the chosen amount untouched and sends
                                // no request.
                                gameinfo.show_askanswerf_flag = false;
                                activity.notify_subui(69);
                            }
                        });

                activity.findViewById(R.id.game_layout_addbet_layout).findViewById(R.id.addbet_layout_confirm_tv)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                gameinfo.show_askanswerf_flag = false;
                                gameinfo.current_operate_nfag = 4;
                                activity.notify_subui(69);
                                activity.set_requestdata("REQUEST_CHIPIN");
                            }
                        });
                break;
            // Blank-area group: a tap that lands on the mid overlay itself, rather than on one of
            // its popups, closes them.
            case 4:
                //点击空白区域关闭弹出界面
                activity.findViewById(R.id.game_layout_mid_relativelayout).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tap is ignored while leaveroom_flag is set or show_askanswerf_flag
                        // is true. The many handlers that clear show_askanswerf_flag are what keep
                        // this path open.
                        if (!gameinfo.leaveroom_flag && !gameinfo.show_askanswerf_flag) {//不在离开游戏界面
                            //礼物界面判断
                            GiftData gd = (GiftData) activity.get_requstdata("giftdata");
                            // Clearing show_flag before the views are hidden keeps GiftData in
                            // step with what is shown.
                            if (gd.show_flag) {
                                gd.show_flag = false;
                            }
                            //设置声音界面判定
                            if (activity.findViewById(R.id.game_layout_sound).getVisibility() == View.VISIBLE) {
                                // The two levels are saved only when the sound panel is visible,
                                // from the progress of its two seek bars, and before
                                // hide_midlayout hides the popups. Closing any other popup leaves
                                // the saved levels as they were.
                                activity.save_sound_percent(((SeekBar) activity.findViewById(R.id.game_layout_sound)
                                                .findViewById(R.id.gamesound_seekbar)).getProgress(),
                                        ((SeekBar) activity.findViewById(R.id.game_layout_sound)
                                                .findViewById(R.id.commendlanguagesound_seekbar)).getProgress());
                            }
                            //隐藏弹出界面
                            hide_midlayout(true);
                        }
                    }
                });
                break;
            // Player-info group: a chip-amount field and five action buttons that act on the
            // selected player.
            case 5:
                ((EditText) activity.findViewById(R.id.playerinfo_layout_input)).addTextChangedListener(new TextWatcher() {

                    // Worked case: with max_sendchip 5000, typing 50001 replaces the text with
                    // 5000 and puts the cursor after its four digits. setText calls this method
                    // again, and that pass finds 5000 not greater than the limit, so it only moves
                    // the cursor and the re-entry stops there.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The text must hold only digits, as the number field gives. Any count
                        // of them is compared, and more than max_sendchip is clamped to it, so the
                        // click below parses an int. When the field is empty, nothing is clamped
                        // or moved.
                        if (s != null && s.length() != 0 && !s.equals("")) {
                            //送出筹码限制
                            if (new BigInteger(s.toString()).compareTo(BigInteger.valueOf(gameinfo.max_sendchip)) > 0) {
                                ((EditText) activity.findViewById(R.id.playerinfo_layout_input)).setText(""
                                        + gameinfo.max_sendchip);
                                ((EditText) activity.findViewById(R.id.playerinfo_layout_input)).setSelection(("" + gameinfo.max_sendchip)
                                        .length());
                            } else {
                                ((EditText) activity.findViewById(R.id.playerinfo_layout_input)).setSelection(s.toString()
                                        .length());
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                activity.findViewById(R.id.game_layout_playerinfo).findViewById(R.id.player_info_bt_layout_bt1)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String cash = ((EditText) activity.findViewById(R.id.playerinfo_layout_input)).getText()
                                        .toString();
                                // Empty text sends nothing and leaves the panel open. Otherwise
                                // the amount, already held to at most max_sendchip by the watcher
                                // above, is stored with set_presentchip before the popups close
                                // and REQUEST_SEND_CHIPS is passed on.
                                if (cash != null && !cash.equals("") && cash.length() != 0) {
                                    gameinfo.set_presentchip(Integer.parseInt(cash));
                                    hide_midlayout(true);
                                    activity.set_requestdata("REQUEST_SEND_CHIPS");
                                }

                            }
                        });

                activity.findViewById(R.id.game_layout_playerinfo).findViewById(R.id.player_info_bt_layout_bt2)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                GiftData gd = (GiftData) activity.get_requstdata("giftdata");
                                // The gift screen opens only after GiftData reports its data
                                // loaded through getdata_flag. Until then a toast asks the user to
                                // retry and nothing else changes.
                                if (gd.getdata_flag) {
                                    gameinfo.show_askanswerf_flag = false;
                                    hide_midlayout(true);
                                    activity.notify_subui(81);
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), "正在加载礼物信息，请稍后再试！", Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                activity.findViewById(R.id.game_layout_playerinfo).findViewById(R.id.player_info_bt_layout_bt3)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // This button has no other effect: each tap shows the
                                // not-supported toast.
                                Toast.makeText(activity.getApplicationContext(), "对不起，暂不支持该功能！", Toast.LENGTH_LONG).show();
                            }
                        });

                activity.findViewById(R.id.game_layout_playerinfo).findViewById(R.id.player_info_bt_layout_bt4)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	 // Closes every popup before REQUEST_ASK_FRIENDS is passed on.
                            	 // Unlike its neighbours, it leaves show_askanswerf_flag as it
                            	 // was.
                            	 hide_midlayout(true);
                                 activity.set_requestdata("REQUEST_ASK_FRIENDS");
                            	
                            }
                        });

                activity.findViewById(R.id.game_layout_playerinfo).findViewById(R.id.player_info_bt_layout_bt5)
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //记录聊天对象
                                gameinfo.show_askanswerf_flag = false;
                                ChatInfo fcinfo = (ChatInfo) activity.get_requstdata("chatinfo");
                                fcinfo.init();
                                fcinfo.set_tag_index(1);
                                // The recipient comes from selected_userid and selected_seatid,
                                // and the seat is the one stored by the thumbnail taps in case 1.
                                // set_recinfo runs after init(), so the reset cannot wipe it. The
                                // chat then opens on tab 1 through code 76.
                                fcinfo.set_recinfo(gameinfo.selected_userid, gameinfo.selected_seatid);
                                activity.notify_subui(76);
                            }
                        });
                break;
            // Chat group: send button, three tab buttons, the phrase list, the face grid and the
            // row of face categories.
            case 6:
                //聊天模块
                activity.findViewById(R.id.face_popup_layout_send_textview).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ChatInfo fcinfo = (ChatInfo) activity.get_requstdata("chatinfo");
                        String s = ((EditText) activity.findViewById(R.id.face_popup_layout_input)).getText().toString();
                        // A null text becomes an empty message, so set_sendmsg is never given
                        // null. An empty message is still sent with REQUEST_USER_CHAT after the
                        // popups close.
                        if (s == null)
                            s = "";
                        fcinfo.set_sendmsg(s);
                        hide_midlayout(true);
                        activity.set_requestdata("REQUEST_USER_CHAT");

                    }
                });

                activity.findViewById(R.id.face_popup_bt_layout_bt1).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        ChatInfo fcinfo = (ChatInfo) activity.get_requstdata("chatinfo");
                        fcinfo.set_tag_index(0);
                        // The tabs are numbered 0, 1 and 2 in ChatInfo. Disabling the tapped
                        // button marks it as the current tab, and the other two are enabled so
                        // they can be chosen; the second tab button does the same for itself.
                        activity.findViewById(R.id.face_popup_bt_layout_bt1).setEnabled(false);
                        activity.findViewById(R.id.face_popup_bt_layout_bt2).setEnabled(true);
                        activity.findViewById(R.id.face_popup_bt_layout_bt3).setEnabled(true);
                        activity.notify_subui(76);
                    }
                });

                activity.findViewById(R.id.face_popup_bt_layout_bt2).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gameinfo.show_askanswerf_flag = false;
                        ChatInfo fcinfo = (ChatInfo) activity.get_requstdata("chatinfo");
                        fcinfo.set_tag_index(1);
                        activity.findViewById(R.id.face_popup_bt_layout_bt2).setEnabled(false);
                        activity.findViewById(R.id.face_popup_bt_layout_bt1).setEnabled(true);
                        activity.findViewById(R.id.face_popup_bt_layout_bt3).setEnabled(true);
                        activity.notify_subui(76);
                    }
                });

                activity.findViewById(R.id.face_popup_bt_layout_bt3).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FaceInfo faceinfo = (FaceInfo) activity.get_requstdata("faceinfo");
                        // The face tab opens only once FaceInfo's getface_flag is set. Otherwise a
                        // toast asks the user to wait, and the tab index and buttons stay
                        // unchanged.
                        if (faceinfo.getface_flag) {
                            gameinfo.show_askanswerf_flag = false;
                            ChatInfo fcinfo = (ChatInfo) activity.get_requstdata("chatinfo");
                            fcinfo.set_tag_index(2);
                            activity.findViewById(R.id.face_popup_bt_layout_bt2).setEnabled(true);
                            activity.findViewById(R.id.face_popup_bt_layout_bt1).setEnabled(true);
                            activity.notify_subui(76);
                        } else {

                            Toast.makeText(activity.getApplicationContext(), "对不起，表情信息正在加载中，请您稍候再试", Toast.LENGTH_LONG).show();

                        }
                    }
                });

                ((ListView) activity.findViewById(R.id.face_popup_layout_lv)).setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ChatInfo fcinfo = (ChatInfo) activity.get_requstdata("chatinfo");
                        // List taps act only while the tab index is 1 and are ignored for any
                        // other tab. The tapped position goes to set_clindex, and
                        // REQUEST_USER_CHAT is passed on before the popups close.
                        if (fcinfo.get_tag_index() == 1) {
                            fcinfo.set_clindex(position);
                            activity.set_requestdata("REQUEST_USER_CHAT");
                            hide_midlayout(true);
                        }
                    }
                });

                ((GridView) activity.findViewById(R.id.face_layout_gv)).setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                        // Faces can be sent only when myseatid is non-zero and sitdown_flag is
                        // true; otherwise a toast is shown and nothing is stored. The grid
                        // position is written to bq_index before REQUEST_SHOW_EMOTICON is passed
                        // on.
                        if (gameinfo.myseatid != 0 && gameinfo.sitdown_flag) {
                            FaceInfo faceinfo = (FaceInfo) activity.get_requstdata("faceinfo");
                            hide_midlayout(true);
                            faceinfo.bq_index = index;
                            activity.set_requestdata("REQUEST_SHOW_EMOTICON");
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "坐在座位上才能使用表情", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Binds each category tab present when this runs, so children added later get no
                // listener. Every child must be a TextView, or the cast below throws.
                for (int i = 0; i < ((LinearLayout) activity.findViewById(R.id.face_cate_layout_linearlayout))
                        .getChildCount(); i++) {

                    // Copied to a final local because an anonymous listener can only capture a
                    // final variable, and the loop variable keeps changing.
                    final int index = i;
                    TextView tv = (TextView) ((LinearLayout) activity.findViewById(R.id.face_cate_layout_linearlayout))
                            .getChildAt(i);
                    tv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Re-enables every disabled category tab before the new category is
                            // chosen, so no earlier tab stays disabled.
                            for (int i = 0; i < ((LinearLayout) activity.findViewById(R.id.face_cate_layout_linearlayout))
                                    .getChildCount(); i++) {
                                if (!((LinearLayout) activity.findViewById(R.id.face_cate_layout_linearlayout))
                                        .getChildAt(i).isEnabled())
                                    ((LinearLayout) activity.findViewById(R.id.face_cate_layout_linearlayout)).getChildAt(i)
                                            .setEnabled(true);
                            }
                            gameinfo.show_askanswerf_flag = false;
                            FaceInfo faceinfo = (FaceInfo) activity.get_requstdata("faceinfo");
                            faceinfo.class_index = index;
                            // Category codes start at 40. For example, the third tab (index 2)
                            // stores class_index 2 and notifies code 42.
                            activity.notify_subui(40 + index);
                        }
                    });
                }
                break;
        }
    }

    // 隐藏弹出界面
    private void hide_midlayout(boolean flag) {
        // Sets every child of the mid overlay that is not already GONE to GONE, finding the
        // overlay again on each step. With flag true, the overlay itself is hidden as well. Every
        // call in this class passes true.
        for (int i = 0; i < ((RelativeLayout) activity.findViewById(R.id.game_layout_mid_relativelayout)).getChildCount(); i++) {
            if (((RelativeLayout) activity.findViewById(R.id.game_layout_mid_relativelayout)).getChildAt(i).getVisibility() != View.GONE)
                ((RelativeLayout) activity.findViewById(R.id.game_layout_mid_relativelayout)).getChildAt(i).setVisibility(
                        View.GONE);
        }
        if (flag) {
            activity.findViewById(R.id.game_layout_mid_relativelayout).setVisibility(View.GONE);
        }
    }
}
