package app.game.feed.model.item;

/** The game's recharge rebate ("充值返利"). */
public class RechargeCard extends OfficialPostCard {
    public static final int TYPE = 3006;

    @Override
    public int d() {
        return TYPE;
    }
}
