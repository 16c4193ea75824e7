package app.peltabex.shopping.model;

/**
 * One slider image shown by SliderPagerAdapter.
 */
public class SliderModel {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
