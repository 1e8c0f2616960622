/*
 * Shows each face of a face pack as a 60x60 image tile. getCount is the size of the pack's
 * attribute map, and getView looks up each entry by its position, so the map's keys must run "0",
 * "1", … up to size minus one. getItem and getItemId both return the position. The pack itself is
 * never looked up through them.
 */
package gfan.com.bole.UI.Ui_Entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gfan.com.bole.Data.FaceInfo;
import gfan.com.bole.dz.DzpkActivity;
import gfan.com.bole.util.Public;

public class FaceAdpter extends BaseAdapter {
    DzpkActivity activity;
    FaceInfo.face_pack fackpack;

    public FaceAdpter(DzpkActivity activity, FaceInfo.face_pack facepack) {
        this.activity = activity;
        fackpack = facepack;
    }

    @Override
    public int getCount() {
        return fackpack.face_attr_hashmap.size();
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
        // A new ImageView is built on every call and convertView is never reused, so no earlier
        // tile state can carry over.
        ImageView iv = new ImageView(activity
                .getApplicationContext());
        // The key is the position as a decimal string, so position 3 reads entry "3" and decodes
        // the bitmap named by its typicalname at 60x60.
        iv.setImageBitmap(Public.get_bitmap_byname(activity,
                fackpack.face_attr_hashmap.get("" + position).typicalname, 60,
                60));
        iv.setLayoutParams(new AbsListView.LayoutParams(60, 60));
        return iv;

    }

}
