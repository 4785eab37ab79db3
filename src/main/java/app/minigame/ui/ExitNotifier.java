/*
 * Runnable that exits the game through GameLauncher.exitGame with the flags true, false, false.
 */
package app.minigame.ui;

@SuppressWarnings("unused")
public class ExitNotifier implements Runnable {
    public ExitNotifier(GameLauncher obj) {
        this.launcher = obj;
    }
    public final GameLauncher launcher;
    @Override
    public void run() {
        launcher.exitGame(true, false, false);
    }
}
