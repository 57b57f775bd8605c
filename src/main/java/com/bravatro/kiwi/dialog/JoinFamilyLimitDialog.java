package com.bravatro.kiwi.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.FamilyAdapter;

/**
 * The notice that no more families can be joined, listing the families the user is already in.
 */
public class JoinFamilyLimitDialog extends TipPopupDialog2 {

    public JoinFamilyLimitDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup, R.layout.dialog_join_family_limit);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new FamilyAdapter(context, tipPopup.getFamilies()));
    }
}
