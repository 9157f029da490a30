/*
 * Header or footer value that carries one content string for its holder to show.
 */
package data;

import com.qualedex.component.widget.recyclerview.HeaderFooterValue;

public class ImageTextData extends HeaderFooterValue {

    private String content;

    public ImageTextData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
