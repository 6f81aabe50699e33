/*
 * Backs the master dialog's list. Each row is a framework multiple-choice CheckedTextView bound to
 * one Master. A click on the row flips that Master's masterValueFirst and redraws the check.
 */
package com.selvinor.prescription.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.selvinor.prescription.items.Master;

import java.util.List;

/**
 * One checkable row per master of one type. The check is kept in the Master itself
 * (masterValueFirst: 1 checked, 0 not), so the list handed on by the dialog's Save carries it.
 */
public class DialogListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Master> mMasterList;

    public DialogListAdapter(Context context, int masterType, List<Master> masterList) {
        mContext = context;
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
        // Item ids are the masters' primary keys.
        return mMasterList.get(position).getPrimary_key();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        final Master master = mMasterList.get(position);
        // The framework layout's root view is itself a CheckedTextView, which this cast relies on.
        final CheckedTextView row = (CheckedTextView) convertView;
        row.setText(master.getMaster_name());
        row.setChecked(master.getMasterValueFirst() == 1);
        // A new listener is set on every bind, so a recycled row toggles the master it now shows,
        // not the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 becomes 0 and any other value becomes 1, so a master starting at 0 is checked
                // on the first click.
                master.setMasterValueFirst(master.getMasterValueFirst() == 1 ? 0 : 1);
                row.setChecked(master.getMasterValueFirst() == 1);
            }
        });
        return convertView;
    }
}
