package app.module.event;

/** The account on the detail screen was just bought by someone (the screen then tells the user). */
public class AccountConsumeEvent {
}
