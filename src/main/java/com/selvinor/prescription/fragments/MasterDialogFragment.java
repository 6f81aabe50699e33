/*
 * Shows a dialog that lists Master entries for one category, chosen by an integer argument, and
 * hands the list back to the hosting activity on save. onCreateView reads the category, sets the
 * title from a fixed table and binds the list to a DialogListAdapter. The save button passes that
 * same list object and the category to MainActivity.setMasterDetail, then closes the dialog. The
 * list comes in through the constructor and survives rotation because the instance is retained.
 */
package com.selvinor.prescription.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.selvinor.prescription.R;
import com.selvinor.prescription.activites.MainActivity;
import com.selvinor.prescription.adapters.DialogListAdapter;
import com.selvinor.prescription.items.Master;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MasterDialogFragment extends DialogFragment {


    private ListView mListView;
    private int mMasterType = 0;
    /**
     * Indexed by the MasterKey argument: 0 gives "Symptoms" and 3 gives "Diagnosis"; a key outside
     * 0 to 4 throws when the title is set.
     */
    private String[] mTitles = {"Symptoms", "PE", "Investigation",
            "Diagnosis", "Referred by"};
    List<Master> mMasterList;

    /**
     * The no-argument constructor starts with an empty list.
     */
    public MasterDialogFragment() {
        this(new ArrayList<Master>());
    }

    @SuppressLint("ValidFragment")
    public MasterDialogFragment(List<Master> masterList) {
        mMasterList = masterList;
        // kept over a rotation with its list; after a process restart the list starts empty
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_master_dialog, container, false);
        // Arguments must be set before the dialog is shown, since with no arguments getArguments()
        // is null and this line throws.
        mMasterType = getArguments().getInt("MasterKey");
        getDialog().setTitle(mTitles[mMasterType]);
        mListView = rootView
                .findViewById(R.id.list_dialog_master);
        Button saveButton = rootView.findViewById(R.id.btn_save);
        mListView.setAdapter(new DialogListAdapter(getActivity(), mMasterType,
                mMasterList));

        saveButton.setOnClickListener(new View.OnClickListener() {

            // The host must be MainActivity or this cast throws ClassCastException.
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setMasterDetail(mMasterType,
                        mMasterList);
                MasterDialogFragment.this.dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // a retained dialog is only hidden while the activity is recreated, not dismissed
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
