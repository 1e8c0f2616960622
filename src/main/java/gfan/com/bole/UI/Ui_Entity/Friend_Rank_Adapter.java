/*
 * Builds rows for either a friend list or a ranking list from a list of PlayerInfo. Every row is
 * inflated fresh and shows a head photo, the name and the cash. The head photo comes from a stored
 * file named "photo" plus the user id, or the default head if there is none. The type given to the
 * constructor decides the rest of the row. Type 1 collapses the rank column and wires delete and
 * track buttons. Types 2 and 3 show a 1-based rank and hide both buttons. Any other type shows
 * only the common fields.
 */
package gfan.com.bole.UI.Ui_Entity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gfan.com.bole.Data.Data_Entity.PlayerInfo;
import gfan.com.bole.Data.FriendInfo;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;
import gfan.com.bole.util.Public;

import java.util.ArrayList;

public class Friend_Rank_Adapter extends BaseAdapter {
    DzpkActivity activity;
    ArrayList<PlayerInfo> list;
    /**
     * Row mode: 1 is the friend list with actions, while 2 and 3 are ranked lists that differ in
     * nothing here.
     */
    int type;

    public Friend_Rank_Adapter(DzpkActivity activity,
                               ArrayList<PlayerInfo> list, int type) {
        this.activity = activity;
        this.list = list;
        this.type = type;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View list_item = View.inflate(
                activity.getApplicationContext(),
                R.layout.friend_listitem_layout, null);
        Bitmap bitmap = null;
        // The file check runs before decoding. If the file is missing, or decoding yields null,
        // the default head resource is used instead.
        if (activity.fileIsExists("photo" + list.get(position).userId)) {
            bitmap = Public.get_bitmap_byname(activity,
                    "photo" + list.get(position).userId, 60, 60);
        }
        if (bitmap == null)
            ((ImageView) list_item.findViewById(R.id.friend_playerhead_iv))
                    .setImageResource(R.drawable.default_head);
        else
            ((ImageView) list_item.findViewById(R.id.friend_playerhead_iv))
                    .setImageBitmap(bitmap);
        ((TextView) list_item.findViewById(R.id.friend_playername_tv))
                .setText(list.get(position).name);
        ((TextView) list_item.findViewById(R.id.friend_playerassets_tv))
                .setText("$:" + list.get(position).cash);
        // A final copy of the position captured by the click listeners; each row's listeners act
        // on the index that row was built for.
        final int index = position;
        switch (type) {
            case 1: {

                ((RelativeLayout.LayoutParams) list_item
                        .findViewById(R.id.rank_tv).getLayoutParams()).width = 0;
                (list_item.findViewById(R.id.friend_deletegf_tv))
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The shared FriendInfo is fetched from the activity, and the row
                                // index is recorded on it before the request name is passed to
                                // set_requestdata.
                                FriendInfo friendinfo = (FriendInfo) activity
                                        .get_requstdata("friendinfo");
                                friendinfo.delete_frient(index);
                                activity.set_requestdata("REQUEST_DELETE_FRIEND");
                            }
                        });
                // A state of 1 or lower disables tracking and whitens its text, so no listener is
                // attached. For example, state 2 gets the enter-room listener.
                if (list.get(position).state <= 1) {
                    list_item.findViewById(R.id.friend_trackinggf_tv)
                            .setEnabled(false);
                    ((TextView) list_item
                            .findViewById(R.id.friend_trackinggf_tv))
                            .setTextColor(Color.WHITE);

                } else {
                    list_item.findViewById(R.id.friend_trackinggf_tv)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    FriendInfo friendinfo = (FriendInfo) activity
                                            .get_requstdata("friendinfo");
                                    friendinfo.track_friend(index);
                                    activity.set_requestdata("REQUEST_ENTER_ROOM");
                                }
                            });
                }

                break;
            }
            case 2:
            case 3: {
                ((TextView) list_item.findViewById(R.id.rank_tv))
                        .setText("" + (position + 1));
                list_item.findViewById(R.id.friend_trackinggf_tv)
                        .setVisibility(View.GONE);
                list_item.findViewById(R.id.friend_deletegf_tv).setVisibility(
                        View.GONE);
                break;
            }
        }
        // The row view itself is disabled, while the listeners set on its child views above stay
        // attached.
        list_item.setEnabled(false);
        return list_item;
    }

}
