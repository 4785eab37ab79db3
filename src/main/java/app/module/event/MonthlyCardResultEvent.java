package app.module.event;

/** A web page reports the monthly card was bought. */
public class MonthlyCardResultEvent {
}
