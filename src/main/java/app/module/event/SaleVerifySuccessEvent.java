package app.module.event;

/** The seller passed the verification for a sale (saleId). */
public class SaleVerifySuccessEvent {
    private final int saleId;

    public SaleVerifySuccessEvent(int saleId) {
        this.saleId = saleId;
    }

    public int getSaleId() {
        return saleId;
    }
}
