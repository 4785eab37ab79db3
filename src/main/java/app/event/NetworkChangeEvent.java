package app.event;

/**
 * Posted on EventBus when the network type changes (1 none, 2 other, 3 mobile; see NetworkState).
 */
public class NetworkChangeEvent {
    private int networkType;

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
