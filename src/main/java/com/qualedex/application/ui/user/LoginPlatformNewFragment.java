/*
 * Binds a phone number to the third-party account held in the user manager, after which the app
 * logs in through that platform. The host activity's login type picks the flow. Type 1 shows the
 * shop fields, checks the shop name, registers a merchant and then goes to identity verification.
 * Any other type logs in by phone and finishes the login. Either way, on success the platform
 * login saves the user. One Handler runs the SMS resend countdown and the delayed shop-name check.
 * The shopChecked flag links the text watcher, the check callbacks and submit, so a merchant can
 * only register once the current name has passed a check.
 */
package com.qualedex.application.ui.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;
import com.qualedex.application.databinding.FragmentLoginPlatformNewBinding;
import com.qualedex.application.model.ShareUser;
import com.qualedex.application.model.User;
import com.qualedex.application.ui.base.BaseBindingFragment;
import com.qualedex.application.util.ImageLoader;
import com.qualedex.application.util.SharePlatform;
import com.qualedex.application.util.SpanUtils;

import utils.DisplayUtils;

import http.ApiRequest;
import http.RequestCallback;

import image.ImageOptions;

import navigation.Navigator;

import api.ShopNameCheckRequest;
import api.MerchantRegisterRequest;
import api.PhoneLoginRequest;
import api.PlatformLoginRequest;
import api.SendSmsCodeRequest;
import api.UnionLoginRequest;

public class LoginPlatformNewFragment extends BaseBindingFragment<FragmentLoginPlatformNewBinding> implements View.OnClickListener {

    /**
     * Handler message codes. The value 1 is also passed as a literal by CaptchaCallback, so the
     * two must stay equal.
     */
    private final int msgCountdown = 1;
    private final int msgCheckShop = 2;

    /**
     * Set to null in onDestroyView, after which getHandler returns null.
     */
    private Handler handler;
    private int userType;
    /**
     * True only after a check passed for the text now in the field. Every edit and every failed
     * check clears it, and submitMerchantRegister will not register while it is false.
     */
    private boolean shopChecked;
    /**
     * Seconds left before a new code can be requested. Each countdown message lowers it by one,
     * and it is reset to 60 when it reaches 0.
     */
    private int countdown = 60;

    public LoginPlatformNewFragment() {
        super();
        // The no-argument Handler constructor binds to the Looper of the thread that builds the
        // fragment, and handleMessage touches views, so that has to be the main thread.
        this.handler = new CountdownHandler();
        this.shopChecked = false;
    }

    @Override
    protected FragmentLoginPlatformNewBinding createFragmentBinding() {
        return FragmentLoginPlatformNewBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Only a LoginPlatformAuthActivity may host this fragment, or the cast fails. The value is
        // read once here, and every later branch on userType uses it.
        userType = ((LoginPlatformAuthActivity) getActivity()).getLoginType();
        // The builder collects the prefix and the clickable agreement links for the chosen flow.
        // They are written to tvAgreement only when create() is called after both branches.
        SpanUtils spanUtils = SpanUtils.with(binding.tvAgreement)
                .append("我已阅读并同意");
        if (userType == 1) {
            binding.tvTips.setText("在系统为您创建一个新的厂家账号之前，需要您先完成手机号的绑定!");
            binding.layoutShop.setVisibility(View.VISIBLE);
            binding.etShopName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Leaving the field starts a silent check, with no loading dialog. A name that
                    // already passed is not checked again.
                    if (!hasFocus && !shopChecked) {
                        verifyShopName(binding.etShopName.getText().toString(), false);
                    }
                }
            });
            binding.etShopName.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // 输入店招时监听变化
                    shopChecked = false;
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Pending checks are cancelled before a new one is queued, so fast typing
                    // sends one request. For example, three keystrokes 300 ms apart give a single
                    // check 1 s after the last one.
                    shopChecked = false;
                    if (handler.hasMessages(msgCheckShop)) {
                        handler.removeMessages(msgCheckShop);
                    }

                    // An emptied field clears the derived short name and queues no check, since
                    // verifyShopName would only show an empty-name toast.
                    if (TextUtils.isEmpty(editable)) {
                        binding.etShopShortName.setText("");
                    } else {
                        // 延时1秒查询店招合法性，防止过于频繁调用
                        handler.sendEmptyMessageDelayed(msgCheckShop, 1000);
                    }
                }
            });

            binding.btnSubmit.setText("提交并进入下一步");
            // Each append adds a red clickable span, and applySpan attaches it to the text just
            // appended, so the order of the appends is the order of the links.
            spanUtils.append(getString(R.string.supplier_agreement)).setClickSpan(ContextCompat.getColor(getActivity(), R.color.red), false, new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View widget) {
                    Navigator.openAgreement(getActivity(), "supplier");
                }
            }).applySpan();
            // 商家违规行为管理规则
            spanUtils.append(getString(R.string.seller_conduct_agreement)).setClickSpan(ContextCompat.getColor(getActivity(), R.color.red), false, new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View widget) {
                    Navigator.openUrl(getActivity(), "http://notice.shop.example/seller_conduct.html");
                }
            }).applySpan();
        } else {
            binding.tvTips.setText("在系统为您创建一个新的卖家账号之前，需要您先完成手机号的绑定!");
            // Non-merchants never see the shop fields, and shopChecked is never consulted on their
            // path.
            binding.layoutShop.setVisibility(View.GONE);
            binding.btnSubmit.setText("确定");

            spanUtils.append(getString(R.string.seller_agreement)).setClickSpan(ContextCompat.getColor(getActivity(), R.color.red), false, new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View widget) {
                    Navigator.openAgreement(getActivity(), "seller");
                }
            }).applySpan();
        }

        spanUtils.create();

        // The authorised third-party profile may be absent. In that case the header keeps its
        // layout defaults, and loginWithPlatform will later refuse to go on.
        ShareUser authUser = K3Application.getInstance().getUserManager().getShareUser();
        if (authUser != null) {
            binding.tvNickname.setText(authUser.getUserName());
            ImageLoader.loadImage(getActivity(),binding.ivAvatar, authUser.getUserIcon(), ImageOptions.withPlaceholder(R.mipmap.ic_head_img));
        }

        binding.btnSmsCode.setOnClickListener(this);
        binding.btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // The same listener serves both buttons, so the view id picks the action.
        switch (v.getId()) {
            case R.id.btnSmsCode:
                sendSmsCode();
                break;

            case R.id.btnSubmit:
                submitRegister();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        String mobile = binding.etMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return;
        } else if (mobile.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        // Passing msgCountdown means a successful send starts the countdown. The first attempt
        // carries no captcha, and one is asked for only if the server rejects the request.
        sendSmsRequest(msgCountdown, mobile, null);
    }

    //提交注册
    private void submitRegister() {
        String mobile = binding.etMobile.getText().toString();
        String password = binding.etPassword.getText().toString();
        String passwordRepeat = binding.etPasswordConfirm.getText().toString();
        String smsCode = binding.etSmsCode.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码");
            return;
        } else if (mobile.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }

        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // toast at a time.
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        } else if (TextUtils.isEmpty(passwordRepeat)) {
            showToast("请输入确认密码");
            return;
        } else if (password.length() < 6) {
            showToast("密码不能小于6位");
            return;
        } else if (!password.equals(passwordRepeat)) {
            showToast("两次输入密码不一致");
            return;
        }

        if(TextUtils.isEmpty(smsCode)){
            showToast("请输入验证码");
            return;
        }else if(smsCode.length()<4){
            showToast("请输入正确的验证码");
            return;
        }

        if (!binding.cbAgreement.isChecked()) {
            showToast("请阅读并勾选协议");
            return;
        }

        if (userType == 1) { // 厂商
            submitMerchantRegister(mobile, password, smsCode);
        } else {
            loginWithPhone(mobile, password, smsCode);
        }
    }

    // 提交商家注册
    private void submitMerchantRegister(String mobile, String password, String smsCode) {
        // An unchecked name starts a check with a loading dialog and returns. Registration does
        // not resume on its own, so the user must tap submit again once the check passes.
        if (!shopChecked){
            verifyShopName(binding.etShopName.getText().toString(), true);
            return;
        }

        // These are read only after the check gate, so the short name is the one the last passing
        // check filled in.
        String shopName = binding.etShopName.getText().toString();
        String shopShortName = binding.etShopShortName.getText().toString();
        String address = binding.etAddress.getText().toString();

        if (TextUtils.isEmpty(shopName)) {
            showToast("请输入店招");
        } else if (TextUtils.isEmpty(shopShortName)) {
            showToast("请输入店招简称");
        } else if (TextUtils.isEmpty(address)) {
            showToast("请输入地址");
        } else {
            // A successful registration does not save the returned user. It chains into the
            // platform login with the same mobile and password, and that login saves the user.
            ApiRequest<User> request = new MerchantRegisterRequest(password, mobile, smsCode, shopName, shopShortName, address, "", "");
            request.setCallback(new RequestCallback<User>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDefaultLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(User user) {
                    loginWithPlatform(mobile, password);
                }

                @Override
                public void onFailure(int errorNo, String errorMessage) {
                    showToast(errorMessage);
                }
            });
            request.execute(LoginPlatformNewFragment.this);
        }
    }

    /**
     * 发送验证码短信请求
     *
     * @param msgType   发送成功后交给Handler的消息类型
     * @param mobile    手机号
     * @param captchaCode 弹框中输入的验证码，可为空
     */
    void sendSmsRequest(final int msgType, final String mobile, String captchaCode) {
        // Each request gets a new SmsCodeCallback, which holds the message type and phone so that
        // a captcha retry can resend with the same values.
        ApiRequest<String> request = new SendSmsCodeRequest(mobile, "signup", captchaCode);
        request.setCallback(new SmsCodeCallback(this, msgType, mobile));
        request.execute(LoginPlatformNewFragment.this);
    }

    /**
     * 检测店招合法性
     *
     * @param shopName 待检测的店招名称
     * @param showLoading 是否显示loading框
     */
    private void verifyShopName(final String shopName, final boolean showLoading) {
        // An empty name shows a toast without touching shopChecked, which is already false after
        // any edit.
        if (TextUtils.isEmpty(shopName)) {
            showToast("店招不能空");
            return;
        }

        // Checks start on a typing pause, on focus loss and on submit. Overlapping checks are not
        // cancelled; a pass for a name the user has since changed is ignored.
        ApiRequest<String> request = new ShopNameCheckRequest(shopName);
        request.setCallback(new RequestCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (showLoading) {
                    showLoadingWithMessage("正在检查店招...");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showLoading) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String data) {
                if (!shopName.equals(binding.etShopName.getText().toString())) {
                    return;
                }
                // The server's response becomes the short name, so the short-name field is filled
                // by the check, not only by the user.
                binding.etShopShortName.setText(data);
                if (showLoading) {
                    DisplayUtils.showToast("店招检测通过");
                }
                shopChecked = true;
            }

            @Override
            public void onFailure(int errorNo, String errorMessage) {
                // Unlike success, a failure is applied even if the name has changed since the
                // request started. It clears the short name and the pass flag.
                binding.etShopShortName.setText("");
                DisplayUtils.showToast(errorMessage);
                shopChecked = false;
            }
        });
        request.execute(LoginPlatformNewFragment.this);
    }

    /**
     * 用户账号密码登录
     *
     * @param mobile   手机号
     * @param password 密码
     */
    private void loginWithPhone(String mobile, String password, String smsCode) {
        // On success the phone login is not the end of the flow. It continues into
        // loginWithPlatform, which binds the third-party account and saves the user.
        ApiRequest<User> request = new PhoneLoginRequest("", password, mobile, smsCode, "");
        request.setCallback(new RequestCallback<User>() {
            @Override
            public void onStart() {
                super.onStart();
                showDefaultLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(User user) {
                loginWithPlatform(mobile, password);
            }

            @Override
            public void onFailure(int errorNo, String errorMessage) {
                showToast(errorMessage);
            }
        });
        request.execute(LoginPlatformNewFragment.this);
    }

    /**
     * 第三方登录授权后二次确认绑定
     *
     * @param mobile   手机号
     * @param password 密码
     */
    private void loginWithPlatform(String mobile, String password) {
        // The profile is read again, not cached from initView, and without it no binding request
        // can be built.
        ShareUser authUser = K3Application.getInstance().getUserManager().getShareUser();
        if (authUser == null) {
            showToast("未获取到第三方账号授权信息，无法登录");
            return;
        }

        // The platform name picks the request. The PLATFORM_NO_UNION_ID case sends no union id,
        // while every other platform sends authUser.getUnionid() as well.
        if (authUser.getPlatformName().equals(SharePlatform.PLATFORM_NO_UNION_ID)) {
            ApiRequest<User> requestLogin = new PlatformLoginRequest(authUser.getUserId(), authUser.getUserName(), authUser.getUserGender(), authUser.getUserIcon(), mobile, password);
            requestLogin.setCallback(new RequestCallback<User>() {
                @Override
                public void onStart() {
                    showLoadingWithMessage("登录中，请稍后...");
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(User user) {
                    saveUser(user);
                }

                @Override
                public void onFailure(int errorNo, String errorMessage) {
                    showToast(errorMessage);
                }
            });
            requestLogin.execute(LoginPlatformNewFragment.this);
        } else {
            ApiRequest<User> requestLogin = new UnionLoginRequest(authUser.getUserId(), authUser.getUnionid(), authUser.getUserName(), authUser.getUserGender(), authUser.getUserIcon(), mobile, password);
            requestLogin.setCallback(new RequestCallback<User>() {
                @Override
                public void onStart() {
                    showLoadingWithMessage("登录中，请稍后...");
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(User user) {
                    saveUser(user);
                }

                @Override
                public void onFailure(int errorNo, String errorMessage) {
                    showToast(errorMessage);
                }
            });
            requestLogin.execute(LoginPlatformNewFragment.this);
        }
    }

    /**
     * The user is stored and finishLogin posts it to UserViewModel before this screen is left.
     */
    private void saveUser(User user) {
        // The user is stored first, so the identity screen or any screen shown after finishLogin
        // finds the logged-in user.
        K3Application.getInstance().getUserManager().saveUser(user);
        Navigator.finishLogin();
        // Merchants continue to identity verification, and the host activity is finished so the
        // user does not come back to this form.
        if (userType == 1) { // 商家登录 提交完资料后跳到实名认证
            showToast("资料提交成功");
            startActivity(new Intent(getActivity(), MerchantIdentityAuthActivity.class));
            getActivity().finish();
        } else {
            showToast("注册绑定成功");
            Navigator.finishLogin();
        }
    }

    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each countdown message lowers the count and queues the next one a second later.
            // Starting from 60, the button shows 59 down to 1, and on the 60th message the count
            // is back at 60 and the button is enabled again.
            switch (msg.what) {
                case msgCountdown:
                    countdown--;
                    if (countdown <= 0) {
                        countdown = 60;
                        binding.btnSmsCode.setEnabled(true);
                        binding.btnSmsCode.setText(R.string.register_check_code);
                    } else {
                        binding.btnSmsCode.setEnabled(false);
                        binding.btnSmsCode.setText(countdown + getResources().getString(R.string.register_retry_code));
                        sendEmptyMessageDelayed(msgCountdown, 1000);
                    }
                    break;

                case msgCheckShop:
                    // This is the delayed check queued by the text watcher. It reads the field at
                    // the moment it fires and shows no loading dialog.
                    verifyShopName(binding.etShopName.getText().toString(), false);
                    break;
            }
        }
    }

    /**
     * Package-private so that SmsCodeCallback can start the countdown after a successful send.
     */
    Handler getHandler() {
        return handler;
    }

    @Override
    public void onDestroyView() {
        // Pending countdown and check messages are removed so that none of them fires against a
        // destroyed view's binding.
        if (handler != null) {
            handler.removeMessages(msgCountdown);
            handler.removeMessages(msgCheckShop);
            handler = null;
        }
        super.onDestroyView();
    }
}
