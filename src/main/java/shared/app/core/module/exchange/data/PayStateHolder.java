package shared.app.core.module.exchange.data;

import java.util.ArrayList;
import java.util.List;

/**
 * How the order on the pay screen is to be paid: by balance (and the balance used, -1 when the
 * balance does not cover the whole price) and/or online (and the online pay type, -1 none). The
 * payment-method row sets it; the pay screen listens (notifyStateChanged).
 */
public class PayStateHolder {
    private static final PayStateHolder INSTANCE = new PayStateHolder();

    private boolean balancePay;
    private double balance = -1.0;
    private boolean onlinePay;
    private int onlinePayType = -1;
    private final List<Runnable> listeners = new ArrayList<>();

    public static PayStateHolder getInstance() {
        return INSTANCE;
    }

    public boolean isBalancePay() {
        return balancePay;
    }

    public void setBalancePay(boolean balancePay) {
        this.balancePay = balancePay;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

    public int getOnlinePayType() {
        return onlinePayType;
    }

    public void setOnlinePayType(int onlinePayType) {
        this.onlinePayType = onlinePayType;
    }

    /** Back to nothing chosen (a new pay screen). */
    public void reset() {
        balancePay = false;
        balance = -1.0;
        onlinePay = false;
        onlinePayType = -1;
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners the choice changed. */
    public void notifyStateChanged() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
