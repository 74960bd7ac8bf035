/*
 * Shows the outcome of a payout application and lets the user share it. onViewCreated reads the
 * PayforNaviData passed under "payforNaviData", fills in the audit-days and amount text, and wires
 * three clickable views to onClick. Sharing opens a chooser. The chosen platform goes straight to
 * shareToPlatform when shortUrlReady is set. Otherwise it goes first through requestShortUrl,
 * whose MyShortUrlListener stores the shortened link in shortUrl and then shares. shortUrl starts
 * as the data's share URL, so a null shortening response still shares the full link.
 */
package com.autonavi.map.payfor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.share.ShareCallback;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.SearchRequestManager;
import com.autonavi.map.search.fragment.ExtendWebViewFragment;
import com.autonavi.minimap.activities.data.PayforNaviData;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.sdk.http.app.ConfigerHelper;
import com.autonavi.server.ShortURLResponser;

import java.io.File;

public class ApplyPayForResultFragment extends NodeFragment implements View.OnClickListener {
    /**
     * Read once in onViewCreated; its share URL, payout amount and done-days feed both the
     * on-screen text and the share messages.
     */
    PayforNaviData naviData;
    TextView payforCashText;
    View shareView;
    ProgressDlg progressDialog;
    /**
     * Pending shortening request, kept so that cancelling the progress dialog can call cancel on
     * it.
     */
    Callback.Cancelable shortUrlRequest;
    /**
     * Set only after a non-null shortening response; while it is false, every share choice sends a
     * new shortening request.
     */
    boolean shortUrlReady = false;
    /**
     * Starts as the data's share URL and is replaced by the shortened value once a response
     * carries one.
     */
    String shortUrl = null;
    View lookOverView;
    View backAmapView;

    // Shortens the share URL behind a progress dialog, then shares to the chosen platform.
    private void requestShortUrl(String toastString, int platform) {
        try {
            // Closes any earlier dialog first, so repeated share choices don't stack dialogs.
            dismissProgressDialog();
            // A null message is turned into an empty string before it reaches ProgressDlg.
            if (TextUtils.isEmpty(toastString)) {
                toastString = "";
            }
            this.progressDialog = new ProgressDlg(CC.getTopActivity(), toastString, "");
            // Cancelable so the user can back out; the listener below then calls cancel on the
            // pending request.
            this.progressDialog.setCancelable(true);
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (ApplyPayForResultFragment.this.shortUrlRequest != null) {
                        ApplyPayForResultFragment.this.shortUrlRequest.cancel();
                    }
                }
            });
            this.progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The listener carries the chosen platform so the share can continue once the response
        // arrives.
        this.shortUrlRequest = SearchRequestManager.shortUrl("1", this.shortUrl, new MyShortUrlListener(platform));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activities_apply_pay_for_result_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.naviData = (PayforNaviData) getNodeFragmentArguments().getObject("payforNaviData");
        // 8 is View.GONE, so the title's left button is hidden on this result page.
        view.findViewById(R.id.title_btn_left).setVisibility(8);
        this.backAmapView = view.findViewById(R.id.back_amap);
        this.lookOverView = view.findViewById(R.id.look_over_activities);
        ((TextView) view.findViewById(R.id.title_text_name)).setText("申请结果");
        ((TextView) view.findViewById(R.id.txt_payfor_audit_tips)).setText(getString(R.string.activities_applied_payfor_audit_tips, new Object[]{Integer.valueOf(this.naviData.doneDays)}));
        this.payforCashText = (TextView) view.findViewById(R.id.payforCashTv);
        this.shareView = view.findViewById(R.id.shareTv);
        ((TextView) view.findViewById(R.id.friends_text)).setText(Html.fromHtml(getString(R.string.activities_friends)));
        if (this.backAmapView != null) {
            this.backAmapView.setOnClickListener(this);
        }
        if (this.lookOverView != null) {
            this.lookOverView.setOnClickListener(this);
        }
        if (this.shareView != null) {
            this.shareView.setOnClickListener(this);
        }
        // Sharing falls back to this unshortened URL until a shortening response replaces it.
        this.shortUrl = this.naviData.shareUrl;
        if (this.naviData != null && this.payforCashText != null) {
            double moneyApplied = this.naviData.moneyMaypayed;
            // When isNeedShowMoney rejects the amount, a fixed string without the figure is shown
            // instead.
            if (PayforNaviData.isNeedShowMoney(moneyApplied)) {
                this.payforCashText.setText(Html.fromHtml(getString(R.string.activities_apply_maypayed_money_html, new Object[]{Double.valueOf(moneyApplied)})));
            } else {
                this.payforCashText.setText(R.string.activities_apply_maypayed_money_html_without_count);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.backAmapView) {
            // Both exit paths first clear every fragment above the root; the look-over path then
            // opens a web page on top of it.
            finishAllFragmentsWithoutRoot();
        } else if (view == this.lookOverView) {
            finishAllFragmentsWithoutRoot();
            // The page address is the configured activities base URL with a fixed path appended.
            String url = ConfigerHelper.getInstance().getActivitiesUrl() + "activity/payError/index.html";
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putString("url", url);
            bundle.putBoolean("show_right_btn_for_other", false);
            bundle.putBoolean("show_bottom_bar", false);
            bundle.putBoolean("show_loading_anim", false);
            startFragment(ExtendWebViewFragment.class, bundle);
        } else if (view == this.shareView) {
            ShareType shareType = new ShareType();
            // Only entries 5, 3 and 4 are offered, which match the three branches of
            // shareToPlatform.
            shareType.setVisibleEntries(5, 3, 4);
            CC.Ext.openShare(shareType, new ShareCallback() {
                @Override
                public final void onShareEntryChoose(int platform) {
                    // The first share shortens the URL; later shares reuse the stored short link
                    // without a request.
                    if (!ApplyPayForResultFragment.this.shortUrlReady) {
                        ApplyPayForResultFragment.this.requestShortUrl("正在加载…", platform);
                    } else {
                        ApplyPayForResultFragment.this.shareToPlatform(platform);
                    }
                }

                @Override
                public final int getFromPageID() {
                    return 0;
                }
            });
        }
    }

    /**
     * Builds content for the chosen platform; any value other than 5, 3 or 4 does nothing.
     */
    private void shareToPlatform(int platform) {
        if (platform == 5) {
            // The picture is copied from app resources into the cache dir only if it is missing
            // there, and the copy is reused on later shares; a failed copy shows a failure tip and
            // aborts.
            File weiboPic = new File(FileUtil.getCacheDir(), "activities_weibo_share_pic.jpg");
            if (!weiboPic.exists()) {
                try {
                    FileUtil.copy(getContext(), "drawable/activities_weibo_share_pic.jpg", weiboPic);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                    CC.showLongTips("分享失败");
                    return;
                }
            }
            String shareUrl = this.naviData.shareUrl;
            // This platform goes through an explicit intent to a fixed package, carrying the
            // picture path, a message that includes the amount, and the short URL followed by a
            // tag.
            Intent weiboIntent = new Intent("plugin.user.WeiBo");
            weiboIntent.setPackage("com.autonavi.user");
            Bundle bundle = new Bundle();
            bundle.putString("pic_path", weiboPic.getAbsolutePath());
            bundle.putString("content", "#你敢用，我敢赔#我参与了示例导航“你敢用，我敢赔”活动并已成功申请赔付，赔付金额" + this.naviData.moneyMaypayed + "元。出行用示例导航，目的地找不到，可获全程赔付。地图史上第一次！猛戳查看详情+活动链接");
            bundle.putString("short_url", this.shortUrl + " #示例导航# ");
            weiboIntent.putExtras(bundle);
            CC.open(weiboIntent);
        } else if (platform == 3) {
            // Platforms 3 and 4 use the same URL, title, text and icon and differ only in the last
            // argument, 0 or 1.
            CC.Ext.getShareController().sharePayForContentToWxCircle(this.shortUrl, "示例导航，你敢用，我敢赔！", "我已成功申请" + this.naviData.moneyMaypayed + "元赔付，用示例导航，再也不怕找不到目的地了！", BitmapFactory.decodeResource(getResources(), R.drawable.pay_for_share_icon), 0);
        } else if (platform == 4) {
            CC.Ext.getShareController().sharePayForContentToWxCircle(this.shortUrl, "示例导航，你敢用，我敢赔！", "我已成功申请" + this.naviData.moneyMaypayed + "元赔付，用示例导航，再也不怕找不到目的地了！", BitmapFactory.decodeResource(getResources(), R.drawable.pay_for_share_icon), 1);
        }
    }

    final void dismissProgressDialog() {
        // The null check makes this a no-op when no dialog is open; clearing the field stops a
        // second dismiss on the same dialog.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Receives the shortening result; position is the platform picked in the share chooser.
     */
    class MyShortUrlListener implements Callback<ShortURLResponser> {
        private final int position;

        MyShortUrlListener(int position) {
            this.position = position;
        }

        @Override
        public void callback(ShortURLResponser response) {
            ApplyPayForResultFragment.this.dismissProgressDialog();
            // A null response still shares using the current shortUrl, but leaves shortUrlReady
            // false, so the next share retries shortening.
            if (response == null) {
                ApplyPayForResultFragment.this.shareToPlatform(this.position);
                return;
            }
            ApplyPayForResultFragment.this.shortUrlReady = true;
            ApplyPayForResultFragment.this.shortUrl = response.value_url;
            ApplyPayForResultFragment.this.shareToPlatform(this.position);
        }

        @Override
        public void error(Throwable ex, boolean isOnCallback) {
            // On error nothing is shared; the dialog closes and a failure tip is shown.
            ApplyPayForResultFragment.this.dismissProgressDialog();
            CC.showLongTips("分享失败");
        }
    }
}
