/*
 * Holds a loading progress fraction and formats it as a whole percentage.
 */
package app.minigame.ui;

import androidx.annotation.NonNull;

public class LoadingStatus {
    public LoadingStatus() {
        progress = 0.0f;
    }
    public float progress;

    public LoadingStatus(LoadingStatusMarker ignoredParameter) {
        this();
    }

    public String getProgressPercent() {
        // The fraction is scaled by 100 and truncated, so 0.456 gives "45%" and 1.0 gives "100%".
        return ((int) (this.progress * 100.0f)) + "%";
    }

    @NonNull
    public String toString() {
        return "LoadingStatus {progress=" + this.progress + "} ";
    }
}
