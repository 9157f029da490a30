package dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for one value (a code, a key) and hands what the user typed to the listener. An empty
 * input keeps the dialog open.
 */
public class SelectionDialog extends MessageDialog {
    private final EditText input;
    private SelectionListener selectionListener;

    public SelectionDialog(Context context) {
        super(context, 2);
        setTitle("请输入");
        input = new EditText(context);
        input.setSingleLine(true);
        contentLayout.addView(input, 2);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = input.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                dismiss();
                if (selectionListener != null) {
                    selectionListener.onSelected(value);
                }
            }
        });
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelected(String value);
    }
}
