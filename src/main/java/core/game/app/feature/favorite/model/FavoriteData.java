package core.game.app.feature.favorite.model;

/**
 * What a favourite button shows and saves: the thing's id, kind (3 a post) and favourite count,
 * and whether the count is shown. Also set as favoriteId / favoriteNum / favoriteType.
 */
public class FavoriteData {
    private long id;
    private long count;
    private int type;
    private boolean showCount = true;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFavoriteId(long id) {
        setId(id);
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setFavoriteNum(long count) {
        setCount(count);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFavoriteType(int type) {
        setType(type);
    }

    public boolean isShowCount() {
        return showCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }
}
