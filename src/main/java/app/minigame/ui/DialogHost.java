package app.minigame.ui;

/** A mini-game dialog whose controls are unlocked after a delay (ImageClickEnabler). */
public interface DialogHost {
}
