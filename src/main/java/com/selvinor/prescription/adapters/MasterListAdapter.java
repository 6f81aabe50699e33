/*
 * Backs a list of masters with one framework simple_list_item_1 row each, showing the master's
 * name and using its primary key as the item id.
 */
package com.selvinor.prescription.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvinor.prescription.items.Master;

import java.util.List;

/**
 * One row per master, with its name.
 */
public class MasterListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Master> mMasterList;

    public MasterListAdapter(Activity activity, Context context, List<Master> masterList, String admin_key) {
        mActivity = activity;
        mMasterList = masterList;
    }

    @Override
    public int getCount() {
        return mMasterList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMasterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mMasterList.get(position).getPrimary_key();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The framework layout's root is a TextView, which the cast below relies on; a
            // recycled row just gets new text.
            convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mMasterList.get(position).getMaster_name());
        return convertView;
    }
}
