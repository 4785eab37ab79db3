package banner;

/** A banner a web page asks to open: its product, id and type, and whether a page asked. */
public class BannerJumpInfo {
    private int productId;
    private int bannerId;
    private int bannerType;
    private boolean fromH5;

    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public int getBannerId() { return bannerId; }
    public void setBannerId(int bannerId) { this.bannerId = bannerId; }
    public int getBannerType() { return bannerType; }
    public void setBannerType(int bannerType) { this.bannerType = bannerType; }
    public boolean isFromH5() { return fromH5; }
    public void setFromH5(boolean fromH5) { this.fromH5 = fromH5; }
}
