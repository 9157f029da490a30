/*
 * Shows one row per shop type, each with a nested list of that type's accounts, and tracks which
 * accounts the user has picked. Selection lives in accountsByType, keyed by shop type, and is
 * toggled by taps in the nested FastPublishAccountAdapter; each toggle is then reported to the
 * outer child click listener with the shop's row position. getSelectedAccounts and
 * hasSelectedAccount read the same map to build the publish payload and to decide whether any
 * choice exists.
 */
package com.qualedex.application.ui.product.publish;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualedex.application.R;
import com.qualedex.application.model.Shop;
import com.qualedex.application.ui.adapter.base.BaseRecyclerAdapter;
import com.qualedex.component.widget.recyclerview.LinearItemDecoration;
import com.qualedex.component.widget.recyclerview.RecyclerViewAdapter;
import com.qualedex.component.widget.recyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastPublishShopAdapter extends BaseRecyclerAdapter<Shop> {

    /**
     * Maps shop type to its selected accounts; a type whose accounts were all deselected keeps an
     * empty list, which is why both readers skip empty lists.
     */
    private Map<String, List<Shop.AccountItem>> accountsByType = new HashMap<>();

    public FastPublishShopAdapter(Context context) {
       super(context);
    }

    /**
     * Example: accounts with sids s1 and s2 selected under type T give
     * [{"type":T,"sids":[s1,s2]}]; the order of types follows HashMap iteration.
     */
    public JSONArray getSelectedAccounts() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (accountsByType.isEmpty()) {
            return jsonArray;
        }
        Set<String> types = accountsByType.keySet();
        for (String type : types) {
            List<Shop.AccountItem> accounts = accountsByType.get(type);
            if (!accounts.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                JSONArray accountArray = new JSONArray();
                for (Shop.AccountItem account : accounts) {
                    accountArray.put(account.getSid());
                }
                jsonObject.put("sids", accountArray);
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Returns true as soon as any type has a non-empty list; an empty map, or one holding only
     * emptied lists, gives false.
     */
    public boolean hasSelectedAccount(){
        if (accountsByType.isEmpty()) {
            return false;
        }
        Set<String> types = accountsByType.keySet();
        for (String type : types) {
            List<Shop.AccountItem> accounts = accountsByType.get(type);
            if (!accounts.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_fast_publish_shop_item;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder holder, Shop shop) {
        // Captured at bind time and used later by the account click to report which shop row
        // changed.
        int position = holder.getDataPosition();
        bindItemChildClickListener(holder.getView(R.id.btn_bind), holder);
        bindItemChildClickListener(holder.getView(R.id.btn_manage), holder);

        // A shop with no accounts shows a bind prompt instead of the account list.
        if (shop.getShop_list().isEmpty()) {
            holder.getView(R.id.ll_manage).setVisibility(View.GONE);
            holder.getView(R.id.ll_empty).setVisibility(View.VISIBLE);
            holder.setImageUrl(R.id.iv_empty_logo, shop.getIcon());
            holder.setText(R.id.tvEmptyTips, "暂时没有绑定" + shop.getTitle() + "店铺");
        } else {
            holder.getView(R.id.ll_manage).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_empty).setVisibility(View.GONE);

            holder.setImageUrl(R.id.iv_icon, shop.getIcon());
            holder.setText(R.id.tv_title, shop.getTitle());

            // Created on every bind from the shop's own account list, so accountPosition indexes
            // shop.getShop_list().
            FastPublishAccountAdapter adapter = new FastPublishAccountAdapter(mContext, shop.getShop_list());
            adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int accountPosition) {
                    Shop.AccountItem selectedAccount = shop.getShop_list().get(accountPosition);
                    // Accounts whose authorisation has expired cannot be selected; the tap is
                    // dropped without toggling or reporting.
                    if (selectedAccount.getAuth_expired()) {
                        return;
                    }
                    List<Shop.AccountItem> accounts = accountsByType.get(shop.getType());
                    if (accounts != null) {
                        // Tapping a chosen account removes it and tapping an unchosen one adds it;
                        // contains and remove rely on AccountItem equality.
                        if (accounts.contains(selectedAccount)) {
                            accounts.remove(selectedAccount);
                        } else {
                            accounts.add(selectedAccount);
                        }
                    } else {
                        // The first pick for a type creates that type's list.
                        accounts = new ArrayList<>();
                        accounts.add(selectedAccount);
                        accountsByType.put(shop.getType(), accounts);
                    }
                    // The nested adapter is toggled right after the map, so the shown check and
                    // the payload change together.
                    adapter.toggleItem(accountPosition);
                    adapter.notifyDataSetChanged();

                    // report the shop's position, the listener looks up the shop list with it
                    mChildClickListener.onItemChildClick(holder.itemView, position);
                }
            });
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
            // A recycled row already has its spacing.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new LinearItemDecoration(mContext,
                        LinearLayoutManager.VERTICAL, 12));
            }
            // The layout manager and adapter are replaced on every bind, unlike the decoration.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
        }
    }
}
