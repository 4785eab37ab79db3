/*
 * Holds the vouchers and the card's action; d() returns 3010.
 */
package app.game.info.adapter.item;

import app.widget.CardAction;
import com.chad.library.adapter.base.entity.ShareGroupListItem;
import com.ll.llgame.module.voucher.model.VoucherData;
import java.util.List;

/** The game's unlimited vouchers ("无限代金券"), at most four. */
public class VoucherCard extends ShareGroupListItem {
    public static final int TYPE = 3010;

    /**
     * CardHolder writes one "price title" line per entry into the body.
     */
    private List<VoucherData> voucherList;
    /**
     * Supplies the row's title, subtitle and optional link, in place of what CardHolder would
     * otherwise show.
     */
    private CardAction action;

    @Override
    public int d() {
        return TYPE;
    }

    public List<VoucherData> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<VoucherData> voucherList) {
        this.voucherList = voucherList;
    }

    public CardAction getAction() {
        return action;
    }

    public void setAction(CardAction action) {
        this.action = action;
    }
}
