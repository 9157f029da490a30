package image;

/**
 * How ImageLoader shows an image: the placeholder while it loads and when it fails.
 */
public class ImageOptions {

    private final int placeholder;

    private ImageOptions(int placeholder) {
        this.placeholder = placeholder;
    }

    public static ImageOptions withPlaceholder(int placeholder) {
        return new ImageOptions(placeholder);
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
