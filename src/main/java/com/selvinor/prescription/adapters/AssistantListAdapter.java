/*
 * Feeds a list view with one item_assistant row per AssistantData, reusing recycled rows and
 * writing the name, the phone and a status word into each.
 */
package com.selvinor.prescription.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvinor.prescription.R;
import com.selvinor.prescription.items.AssistantData;

import java.util.List;

/**
 * One row per assistant under the list_header columns: name, phone and whether it is enabled.
 */
public class AssistantListAdapter extends BaseAdapter {

    private Context mContext;
    private List<AssistantData> mAssistantList;

    public AssistantListAdapter(Context context, List<AssistantData> assistantList) {
        mContext = context;
        mAssistantList = assistantList;
    }

    @Override
    public int getCount() {
        return mAssistantList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAssistantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are list positions, not keys taken from the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. A recycled row has all three texts
        // overwritten below, so no earlier values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assistant, parent, false);
        }
        // Status "1" shows Enabled; any other value, null included, shows Disabled.
        AssistantData assistantData = mAssistantList.get(position);
        ((TextView) convertView.findViewById(R.id.txt_assistant_name)).setText(assistantData.getAssistantName());
        ((TextView) convertView.findViewById(R.id.txt_assistant_phone)).setText(assistantData.getAssistantPhone());
        ((TextView) convertView.findViewById(R.id.txt_assistant_status))
                .setText("1".equals(assistantData.getAssistantStatus()) ? "Enabled" : "Disabled");
        return convertView;
    }
}
