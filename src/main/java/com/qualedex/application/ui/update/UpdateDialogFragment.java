/*
 * Shows a non-cancellable update prompt built from the arguments set in newInstance, then reports
 * the user's choice through an optional UpdateListener. onCreate copies the arguments into fields
 * and onCreateView reads those fields, so the arguments must be in place before the fragment is
 * created. On confirm, storage write permission is checked first. With the permission, the dialog
 * closes and onConfirm runs. Without it, only a permission request is issued and the dialog stays
 * open.
 */
package com.qualedex.application.ui.update;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qualedex.application.R;

import utils.PermissionUtil;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    private String version;
    private String downloadUrl;
    private String remark;
    private boolean forceUpdate;
    private UpdateListener updateListener;

    public static UpdateDialogFragment newInstance(String version, String remark, boolean forceUpdate) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("version", version);
        bundle.putString("update_remark", remark);
        bundle.putBoolean("update_force", forceUpdate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        version = getArguments().getString("version");
        downloadUrl = getArguments().getString("update_download");
        remark = getArguments().getString("update_remark");
        forceUpdate = getArguments().getBoolean("update_force");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cancel and outside-touch cancel are both off, so the buttons are the only way to close
        // the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_update, container);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
        Button btnNegative = view.findViewById(R.id.btn_dialog_negative);
        View lineView = view.findViewById(R.id.dialog_line);
        Button btnPositive = view.findViewById(R.id.btn_dialog_positive);
        // In a forced update the divider and negative button are hidden, leaving one button. That
        // is why the positive button switches to the single-button background.
        if (forceUpdate) {
            lineView.setVisibility(View.GONE);
            btnNegative.setVisibility(View.GONE);
            btnPositive.setBackgroundResource(R.drawable.dialog_btn_single_bg);
        }
        tvTitle.setText("已有新版本：" + version);
        tvMessage.setText(remark);
        view.findViewById(R.id.btn_dialog_negative).setOnClickListener(this);
        view.findViewById(R.id.btn_dialog_positive).setOnClickListener(this);
        return view;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_negative:
                // dismiss runs before the callback, so the listener is called with the dialog
                // already closing. A null listener is simply skipped.
                dismiss();
                if (updateListener != null) {
                    updateListener.onCancel();
                }
                break;
            case R.id.btn_dialog_positive:
                if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dismiss();
                    if (updateListener != null) {
                        updateListener.onConfirm();
                    }
                } else {
                    // This class does not react to the permission result with request code 20001,
                    // so after granting it the user taps the positive button again to get
                    // onConfirm.
                    String[] permissionGroup = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    PermissionUtil.requestPermissions(getActivity(), permissionGroup, 20001);
                }
                break;
            default:
                break;
        }
    }

    /**
     * onConfirm fires only from the positive button while the permission is held. onCancel fires
     * only from the negative button, which a forced update hides.
     */
    public interface UpdateListener {
        void onConfirm();

        void onCancel();
    }
}
