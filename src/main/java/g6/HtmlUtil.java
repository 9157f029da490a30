package g6;

public class HtmlUtil {

    /**
     * A whole page around the fragment: UTF-8, device width, images no wider than the screen.
     */
    public static String wrapHtml(String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>";
    }
}
