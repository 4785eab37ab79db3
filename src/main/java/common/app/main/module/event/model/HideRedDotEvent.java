package common.app.main.module.event.model;

/** Posted when the unread mark of the tabs of a type is to be hidden. */
public class HideRedDotEvent {
    private final int tabType;

    public HideRedDotEvent(int tabType) {
        this.tabType = tabType;
    }

    public int getTabType() {
        return tabType;
    }
}
