/*
 * Turns each navigation request into an Intent or a dialog and starts it from the given Context.
 * Web pages (agreements, customer service, shop authorization) all go through openUrl, which adds
 * FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts. In-app screens are started with explicit
 * intents that carry their ids as extras. finishLogin starts nothing; it publishes the current
 * user to the shared UserViewModel.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import com.qualedex.application.K3Application;
import com.qualedex.application.MainActivity;
import com.qualedex.application.R;
import com.qualedex.application.model.Merchant;
import com.qualedex.application.ui.K3UIKit;
import com.qualedex.application.ui.merchant.MerchantProfileActivity;
import com.qualedex.application.ui.product.ProductBrowseActivity;
import com.qualedex.application.ui.product.ProductDetailActivity;
import com.qualedex.application.ui.user.PasswordForgetAccountActivity;
import com.qualedex.application.ui.user.UserLoginActivity;
import com.qualedex.application.ui.viewmodel.UserViewModel;

import dialogs.MessageDialog;

/**
 * Where each screen's links lead.
 */
public class Navigator {

    /**
     * The picked images come back to the activity's onActivityResult under requestCode, where
     * ImagePicker.obtainResult can read them from the returned Intent.
     */
    public static void openImagePicker(Activity activity, int count, int requestCode) {
        activity.startActivityForResult(imagePickerIntent(count), requestCode);
    }

    /**
     * Same picker, but the result is delivered to the fragment's onActivityResult.
     */
    public static void openImagePickerFromFragment(Fragment fragment, int count, int requestCode) {
        fragment.startActivityForResult(imagePickerIntent(count), requestCode);
    }

    private static Intent imagePickerIntent(int count) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // count only decides whether several images may be picked: 1 gives a single pick, 9 allows
        // multiple, and no upper limit is passed to the picker.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        return intent;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // before it can start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAgreement(Context context, String type) {
        // Only the exact text "seller" picks the seller agreement; any other type, null included,
        // opens the supplier agreement.
        openUrl(context, context.getString("seller".equals(type) ? R.string.url_agreement_seller : R.string.url_agreement_supplier));
    }

    public static void openCustomerService(Context context) {
        openUrl(context, context.getString(R.string.url_customer_service));
    }

    /**
     * The provider's profile is a merchant profile.
     */
    public static void openUserProfile(Context context, String uid) {
        openMerchantDetail(context, uid);
    }

    public static void openMessageDetail(Context context, String title, String content) {
        // Shows the message in a dialog on the given context instead of opening a new screen.
        MessageDialog dialog = new MessageDialog(context, 1);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.show();
    }

    public static void startShopAuthActivity(Context context, String url) {
        // Goes through openUrl, so a non-Activity context also works here.
        openUrl(context, url);
    }

    public static void openProductDetail(Context context, String productId) {
        // Unlike openUrl, this and the other explicit screen starts below add no
        // FLAG_ACTIVITY_NEW_TASK, so they expect an Activity context.
        context.startActivity(new Intent(context, ProductDetailActivity.class).putExtra("productId", productId));
    }

    public static void startImageBrowser(Context context, ArrayList<String> images, int position) {
        // The whole list travels in the "images" extra, and the image to show first is given by
        // its index in the "position" extra.
        context.startActivity(new Intent(context, ProductBrowseActivity.class).putStringArrayListExtra("images", images).putExtra("position", position));
    }

    /**
     * Tells every screen that watches the user that the login finished.
     */
    public static void finishLogin() {
        // LiveData.setValue must run on the main thread, so finishLogin must be called there;
        // observers then receive whatever user the user manager holds at that moment.
        K3UIKit.getViewModel(UserViewModel.class).getUserLiveData().setValue(K3Application.getInstance().getUserManager().getUser());
    }

    public static void openLogin(Context context) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }

    public static void openModifyPassword(Context context) {
        context.startActivity(new Intent(context, PasswordForgetAccountActivity.class));
    }

    public static void openMerchantDetail(Context context, String id) {
        context.startActivity(new Intent(context, MerchantProfileActivity.class).putExtra("id", id));
    }

    /**
     * The merchant's pickup address in a map app, or its name when it has no address.
     */
    public static void openMerchantMap(Context context, Merchant merchant) {
        // Uri.encode escapes the query text, so an address "1 Main St" becomes "1%20Main%20St".
        // The 0,0 point lets the map app locate the place by the query alone.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(merchant.getFirstAddress() != null ? merchant.getFirstAddress() : merchant.getTitle()))));
    }

    public static void navigate(Context context) {
        // If MainActivity is already in the task, the screens above it are closed and the existing
        // instance receives onNewIntent instead of being recreated.
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
