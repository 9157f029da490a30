package picker;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /**
     * The images a picker returned: its clip data, else its data uri; null when there are none.
     */
    public static List<Uri> obtainResult(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        if (intent.getClipData() != null) {
            for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                uris.add(intent.getClipData().getItemAt(i).getUri());
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        return uris.isEmpty() ? null : uris;
    }
}
