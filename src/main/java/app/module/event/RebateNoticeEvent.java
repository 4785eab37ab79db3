package app.module.event;

/** A web page asks for the rebate notice to be refreshed. */
public class RebateNoticeEvent {
}
