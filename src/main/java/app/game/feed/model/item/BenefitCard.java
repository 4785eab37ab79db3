package app.game.feed.model.item;

/** The game's exclusive welfare ("专属福利"). */
public class BenefitCard extends OfficialPostCard {
    public static final int TYPE = 3007;

    @Override
    public int d() {
        return TYPE;
    }
}
