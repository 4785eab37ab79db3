package app.module.event;

/** A favourite was removed or added (id, type: 11102 = strategy/post favourite). */
public class FavoriteChangedEvent {
    private long id;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
