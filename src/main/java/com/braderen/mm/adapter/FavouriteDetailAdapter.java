/*
 * Binds each detail entry of a favourite list into an item_detail row with its cover, title,
 * abstract and a price split across two text views, one for the whole part and one for the
 * fraction. Clicks on the row body and on its delete button are passed on to the adapter's child
 * click listener.
 */
package com.braderen.mm.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braderen.mm.R;
import com.braderen.mm.bean.FavouriteDetailBean;
import com.braderen.mm.utils.GlideUtils;

import java.util.List;

public class FavouriteDetailAdapter extends BaseQuickAdapter<FavouriteDetailBean.ListBean.DetailsBean, BaseViewHolder> {
    public FavouriteDetailAdapter(List<FavouriteDetailBean.ListBean.DetailsBean> datas) {
        super(R.layout.item_detail, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FavouriteDetailBean.ListBean.DetailsBean item) {
        GlideUtils.image((RoundedImageView) helper.getView(R.id.img), item.getCover_url());
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_intro, item.getAbstr());
        String moneyStr = item.getSelling();

        // A null or empty price shows as 0 and .00.
        if (TextUtils.isEmpty(moneyStr)) {
            helper.setText(R.id.tv_money1, "0");
            helper.setText(R.id.tv_money2, ".00");
        } else if (moneyStr.contains(".")) {
            helper.setText(R.id.tv_money1, moneyStr.substring(0, moneyStr.indexOf(".")));
            helper.setText(R.id.tv_money2, moneyStr.substring(moneyStr.indexOf("."), moneyStr.length()));
        } else {
            helper.setText(R.id.tv_money1, moneyStr);
            helper.setText(R.id.tv_money2, ".00");
        }

        helper.addOnClickListener(R.id.layout_main);
        helper.addOnClickListener(R.id.btn_delete);
    }
}
