package com.bravatro.kiwi.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.FirstProductAdapter;

/**
 * The first-recharge offer: the products it brings in a row, and the buttons leading to the
 * recharge page.
 */
public class FirstRechargeDialog extends TipPopupDialog2 {

    public FirstRechargeDialog(Context context, TipPopup tipPopup) {
        super(context, tipPopup, R.layout.dialog_first_recharge);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new FirstProductAdapter(context, tipPopup.getProducts()));
    }
}
