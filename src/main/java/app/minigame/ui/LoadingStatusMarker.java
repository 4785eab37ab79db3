package app.minigame.ui;

/** Marks LoadingStatus's constructor that takes it; it carries nothing. */
public final class LoadingStatusMarker {
}
