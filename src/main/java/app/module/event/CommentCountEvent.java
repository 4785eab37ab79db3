package app.module.event;

/** A post's comment count changed (id, count), as a web page reports it. */
public class CommentCountEvent {
    private long id;
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
