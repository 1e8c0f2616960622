/*
 * Renders each gift entity as a 101x112 tile showing an image, a price and a name. The image is
 * the stored file named by the entity's filename when that name is set and the file exists.
 * Otherwise the bundled resource id is used. The price is computed by the entity from the blind
 * given to the constructor.
 */
package gfan.com.bole.UI.Ui_Entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gfan.com.bole.Data.GiftData;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.dz.R;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {
    DzpkActivity activity;
    private ArrayList<GiftData.GiftEntity> list = null;
    /**
     * Passed to getTruePrice for every tile, so the same gift list shows different prices at
     * different blinds.
     */
    int blind;

    public GiftAdapter(DzpkActivity activity, ArrayList<GiftData.GiftEntity> list,
                       int blind) {
        this.activity = activity;
        this.list = list;
        this.blind = blind;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        v = View.inflate(activity.getApplicationContext(),
                R.layout.gift_rect, null);
        // The background view is hidden on every tile.
        v.findViewById(R.id.gift_rect_giftbg).setVisibility(View.GONE);
        GiftData.GiftEntity ge = list.get(position);
        // Set only when the file image was applied. Otherwise the resid fallback runs, which
        // covers a null filename and a missing file alike.
        boolean flag = false;
        if (ge.filename != null) {
            if (activity.fileIsExists(ge.filename)) {
                ((ImageView) v.findViewById(R.id.gift_rect_gift))
                        .setImageBitmap(activity.get_bitmap_byname(ge.filename));
                flag = true;
            }
        }
        if (!flag) {
            ((ImageView) v.findViewById(R.id.gift_rect_gift))
                    .setImageResource(ge.resid);
        }

        ((TextView) v.findViewById(R.id.gift_rect_price))
                .setText("" + ge.getTruePrice(blind) + ge.giftCurreyName);
        ((TextView) v.findViewById(R.id.gift_rect_name)).setText(ge.giftName);
        // Fixed tile size in pixels, independent of the inflated layout's own size.
        v.setLayoutParams(new AbsListView.LayoutParams(101, 112));
        return v;
    }
}
