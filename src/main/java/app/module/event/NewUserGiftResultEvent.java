package app.module.event;

/** A web page reports the new-user gift was taken. */
public class NewUserGiftResultEvent {
}
