package app.module.event;

/** A game reservation succeeded (id of the reserved game). */
public class ReservationSuccessEvent {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
