/*
 * Lists favourite lists in a popup where at most one row carries a check mark. Each row shows its
 * cover, title and item count, and the row at checkPosition gets the checked icon. setCheck moves
 * the choice and refreshes the rows involved.
 */
package com.braderen.mm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braderen.mm.R;
import com.braderen.mm.bean.FavoriteBean;
import com.braderen.mm.utils.GlideUtils;

import java.util.List;

public class PopupCollectAdapter extends BaseQuickAdapter<FavoriteBean.ListBean, BaseViewHolder> {
    /**
     * -1 means nothing is checked. The field holds an adapter position, not an item id.
     */
    private int checkPosition = -1;

    public PopupCollectAdapter(List<FavoriteBean.ListBean> datas) {
        super(R.layout.item_popup_collect, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoriteBean.ListBean item) {
        GlideUtils.image((RoundedImageView) helper.getView(R.id.img), item.getCover_url());
        helper.setText(R.id.name, item.getTitle());
        helper.setText(R.id.num, "共" + item.getNum() + "件商品");
        // The layout position is compared when the row is bound, so the mark follows the position
        // and not the item.
        helper.setImageResource(R.id.iv_check, checkPosition == helper.getLayoutPosition() ? R.drawable.icon_popup_check : R.drawable.icon_popup_uncheck);
    }

    public int getCheck() {
        return checkPosition;
    }

    /**
     * Rebinds both the new and the previous position, so moving the choice from 2 to 5 redraws row
     * 5 as checked and row 2 as unchecked.
     */
    public void setCheck(int position) {
        int pre = checkPosition;
        checkPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(pre);
    }
}
