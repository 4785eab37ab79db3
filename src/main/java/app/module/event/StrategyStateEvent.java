package app.module.event;

/** A strategy's or question's state changed (id; state 3 liked, 4 answered). */
public class StrategyStateEvent {
    private long id;
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
