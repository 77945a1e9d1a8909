/*
 * Binds each favourite list into an item_my_favourite row with its cover, title and item count.
 * Clicks on the row, delete and edit are registered for the adapter's child click listener. The
 * row root is a SwipeMenuLayout, and its swipe menu is turned off for the entry whose cid is "0".
 */
package com.braderen.mm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.braderen.mm.R;
import com.braderen.mm.bean.FavoriteBean;
import com.braderen.mm.utils.GlideUtils;

import java.util.List;

public class MyFavouriteAdapter extends BaseQuickAdapter<FavoriteBean.ListBean, BaseViewHolder> {

    public MyFavouriteAdapter(List<FavoriteBean.ListBean> datas) {
        super(R.layout.item_my_favourite, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoriteBean.ListBean item) {
        GlideUtils.image((RoundedImageView) helper.getView(R.id.img), item.getCover_url());
        helper.setText(R.id.name, item.getTitle());
        // Wraps the count in a Chinese "N items in total" phrase, so num 3 shows 共3件商品.
        helper.setText(R.id.num, "共" + item.getNum() + "件商品");

        // Swipe is set in both branches because a recycled row keeps the previous row's setting.
        // The convert view must be a SwipeMenuLayout or this cast fails.
        if ("0".equals(item.getCid())) {
            ((SwipeMenuLayout) helper.getConvertView()).setSwipeEnable(false);
        } else {
            ((SwipeMenuLayout) helper.getConvertView()).setSwipeEnable(true);
        }
        helper.addOnClickListener(R.id.layout_main);
        helper.addOnClickListener(R.id.btn_delete);
        helper.addOnClickListener(R.id.btn_edit);
    }
}
