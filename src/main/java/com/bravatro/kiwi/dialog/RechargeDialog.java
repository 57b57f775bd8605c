/*
 * Lists the recharge type's products in a three-column grid; a tap pays through Billing, then
 * sends the product id and receipt to the server, which credits the diamonds. The dialog closes on
 * success or on cancel.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

import billing.Billing;

/**
 * In-app diamond recharge: lists the diamond products of the recharge's type; a tap pays for one
 * through the store's billing and, once paid, has the server credit the diamonds.
 */
public class RechargeDialog extends BaseDialog {

    /**
     * Replaced as a whole on each successful fetch and read by ProductAdapter.
     */
    private final List<Product> products = new ArrayList<>();
    private final ProductAdapter adapter = new ProductAdapter();

    public RechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_recharge);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full screen width for the product grid.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Must be called after construction; it fills the header and starts the product fetch, and
     * until the fetch returns the grid is empty.
     */
    public void setRecharge(Recharge recharge) {
        if (!TextUtils.isEmpty(recharge.getIcon())) {
            new ImageLoader(-1).displayImage(recharge.getIcon(), (ImageView) findViewById(R.id.iv_icon));
        }
        ((TextView) findViewById(R.id.tv_content)).setText(recharge.getContent());
        TextView tipView = findViewById(R.id.tv_tip);
        // Empty tips hide the line; otherwise they are rendered as HTML.
        tipView.setVisibility(TextUtils.isEmpty(recharge.getTips()) ? View.GONE : View.VISIBLE);
        tipView.setText(TextUtils.isEmpty(recharge.getTips()) ? "" : Html.fromHtml(recharge.getTips()));
        ServiceProvider.getUserProvider().getPayments(recharge.getType(), new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP result) {
                // A failed or empty fetch keeps the previous list; a null result changes nothing
                // and shows no message.
                if (result != null && result.isSuccess() && result.getProducts() != null) {
                    products.clear();
                    products.addAll(result.getProducts());
                    adapter.notifyDataSetChanged();
                } else if (result != null) {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    private void buy(Product product) {
        // A null receipt means the purchase did not complete; only a non-null one is sent to the
        // server.
        String receipt = Billing.pay(product.getId());
        if (receipt == null) {
            showToast("支付未完成");
            return;
        }
        // "billing" names the payment channel to the server, along with the receipt as proof.
        ServiceProvider.getUserProvider().getPaymentsByProduct(product.getId(), "billing", receipt, new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP result) {
                // A null result is ignored, leaving the dialog open with no message.
                if (result == null) {
                    return;
                }
                if (result.isSuccess()) {
                    User user = BaseRuntimeData.getInstance().getUser();
                    if (user != null && user.getDiamond_info() != null) {
                        // Updates the cached user's diamond count from the server's figure, so
                        // screens reading BaseRuntimeData see the new balance.
                        user.getDiamond_info().setAmount(result.getDiamond());
                    }
                    showToast("充值成功");
                    dismiss();
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    private class ProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_recharge_product;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            final Product product = products.get(position);
            holder.setText(R.id.tv_name, product.getName());
            holder.setText(R.id.tv_price, product.getPrice_text());
            // The product is captured at bind time, so a tap buys the row it was bound for.
            holder.itemView.setOnClickListener(v -> buy(product));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
