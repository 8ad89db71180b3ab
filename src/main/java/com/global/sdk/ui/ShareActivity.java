/*
 * Shows a share sheet that reads a ShareBean from the launching intent and sends its message and
 * link to Facebook, Twitter or Line, reporting each result through CallBackManager codes and
 * analytics events. A Facebook or Twitter click goes through createLinkAndShare, which either
 * fetches a short dynamic link asynchronously or keeps the bean's own link. share then hands that
 * link to the platform method. Facebook results reach the ShareDialog callback registered in
 * initFbInfo only because onActivityResult forwards other request codes to callbackManager.
 * Twitter results return under request code 222, and a Line share is counted when the activity
 * resumes.
 */
package com.global.sdk.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.firebase.DynamicLinkManager;
import com.global.sdk.manager.CallBackManager;
import com.global.sdk.model.ShareBean;
import com.global.sdk.util.CheckApkExist;
import com.global.sdk.util.ConfigManager;
import com.global.sdk.util.ToastUtil;
import com.gm88.gmutils.SDKLog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends Activity implements View.OnClickListener {
	private static final String TAG="ShareActivity";
	private Context mContext;
	private TextView mTvFacebookShare;
	private TextView mTvTwitterShare;
	private TextView mTvLineShare;
	private TextView mCancel;
	private View mFinish;

	/**
	 * Stays null when the intent lacks the "shareInfo" bundle or the deserialised object cannot be
	 * cast.
	 */
	private ShareBean mSb;
	private int typeShare;

	/**
	 * Compared with mSb.getLink_type() in createLinkAndShare; any other link type makes a Facebook
	 * or Twitter click do nothing.
	 */
	private final static String _PERMALINK="permalink";
	private final static String _DYNAMICLINK="dynamiclink";
	/**
	 * Request code that lets onActivityResult tell the tweet composer's result apart from results
	 * meant for the Facebook callback manager.
	 */
	private final static int _TWITTER_SHARE_RESULT=222;
	
	/**
	 * Both are created in initFbInfo during onCreate, so shareDialog exists before any click can
	 * reach doFacebookShare.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gm_share_dialog);
		if (getIntent() != null) {
			Bundle shareInfo = getIntent().getBundleExtra("shareInfo");
			if(shareInfo != null){
				try {
					// A failed cast is only printed, leaving mSb null.
					mSb = (ShareBean) shareInfo.getSerializable("shareBeanInfo");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		mTvFacebookShare = findViewById(R.id.share_facebook);
		mTvTwitterShare = findViewById(R.id.share_twitter);
		mTvLineShare=findViewById(R.id.share_line);
		mCancel= findViewById(R.id.share_cancel);
		mFinish=findViewById(R.id.share_finish);
		// A share type setting of "2" hides Facebook and "3" hides Twitter; any other value shows
		// both.
		if (Config.getInstance().getSettingShareType().equals("2")){
			mTvFacebookShare.setVisibility(View.GONE);
		}
		if (Config.getInstance().getSettingShareType().equals("3")){
			mTvTwitterShare.setVisibility(View.GONE);
		}
		mTvLineShare.setOnClickListener(this);

		mTvFacebookShare.setOnClickListener(this);
		mTvTwitterShare.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		initFbInfo();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_facebook) {

			// Without the Facebook app, failure code 502 is reported and the sheet stays open
			// rather than finishing.
			if (!CheckApkExist.checkFacebookExist(this)) {
				CallBackManager.makeCallBack(502, "0");
				// Test-mode toasts go to the activity held by GMSDK, not to this sheet.
				if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
					ToastUtil.toast(GMSDK.getActivity(),"分享失败");
				}
				ToastUtil.toast(ShareActivity.this, getResources().getString(R.string.gm_no_facebook));
				return;
			}

			AfFbEvent.doEvent("fb_share_facebook", "af_share_facebook", "fire_share_facebook", null, null, null);
			typeShare=1;
			createLinkAndShare("facebook");
		} else if (id == R.id.share_twitter) {
			AfFbEvent.doEvent("fb_share_twitter", "af_share_twitter", "fire_share_twitter", null, null, null);
			typeShare=2;
			createLinkAndShare("twitter");
		}else if (id == R.id.share_line) {
			AfFbEvent.doEvent("fb_share_line", "af_share_line", "fire_share_line", null, null, null);
			shareTextToLine();
		}else if (id == R.id.share_cancel) {
			if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
				ToastUtil.toast(GMSDK.getActivity(),"分享取消");
			}
			AfFbEvent.doEvent("fb__share_userClose", "af__share_userClose", "fire__share_userClose", null, null, null);
			finish();
		}else if (id == R.id.share_finish) {
			if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
				ToastUtil.toast(GMSDK.getActivity(),"分享取消");
			}
			AfFbEvent.doEvent("fb__share_userClose", "af__share_userClose", "fire__share_userClose", null, null, null);
			finish();
		}
	}

	
	
	private void createLinkAndShare(final String sharetype){
		if(mSb != null){
			// The dynamic link path is asynchronous, and its onFailed does nothing, so a failed
			// link leaves the sheet open with no callback code.
			if(mSb.getLink_type().equals(_DYNAMICLINK)){
				DynamicLinkManager.getInstance().getShortLink(mSb, new DynamicLinkManager.ShortLinkCallback() {
					@Override
					public void onSuccess(Uri shortLink) {
						share(shortLink,sharetype);
					}
					@Override
					public void onFailed() {
					}
				});
			}else if(mSb.getLink_type().equals(_PERMALINK)){
				// Passing null makes the platform methods fall back to mSb.getLink().
				share(null,sharetype);
			}
		}
	}

	private void share(Uri shortLink,String shareType){
		if(null != mSb){
			SDKLog.i(TAG, Uri.parse(shortLink==null ? mSb.getLink() : shortLink.toString())+"");
		}
		if (shareType.equals("facebook")){
			doFacebookShare(shortLink);
		}else if (shareType.equals("twitter")){
			doTwitterShare(shortLink);
		}
	}


	/**
	 * 调用facebook分享
	 */
	private void doFacebookShare(Uri shortLink) {
		if(null != mSb){
			// The quote is the bean message; the content URL is the short link when present,
			// otherwise the bean link.
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setQuote(mSb.getMessage())
					.setContentUrl(Uri.parse(shortLink==null ? mSb.getLink() : shortLink.toString()))
					.build();
			// The outcome arrives later in the callback registered in initFbInfo, once
			// onActivityResult forwards it.
			shareDialog.show(content);
		}

	}

	/**
	 * twitter 
	 */
	private void doTwitterShare(Uri shortLink) {
		try {
			// If the chosen link is not a valid URL, MalformedURLException is only printed and no
			// composer opens.
			TweetComposer.Builder builder = new TweetComposer.Builder(this)
					.text(mSb.getMessage())
					.url(shortLink==null ? new URL(mSb.getLink()) : new URL(shortLink.toString()))
					.image(Uri.parse(mSb.getPhoto_url()));
			// The result comes back in onActivityResult under _TWITTER_SHARE_RESULT.
			startActivityForResult(builder.createIntent(), _TWITTER_SHARE_RESULT);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set after Line is launched, so that the next onResume reports the share.
	 */
	private boolean goToLineShare=false;
	private void shareTextToLine () {
		try {

			// Targets Line's chat selection activity by explicit component; any exception while
			// building or launching the intent shows an install prompt instead.
			ComponentName cn = new ComponentName("jp.naver.line.android",
					"jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, mSb.getTitle());
			// Line gets the message, a space and the bean link; no dynamic link is created for
			// Line.
			intent.putExtra(Intent.EXTRA_TEXT, mSb.getMessage() + " " + mSb.getLink());
			intent.setComponent(cn);
			startActivity(Intent.createChooser(intent, ""));
			// Set only after startActivity returns, so a launch that throws never reports success.
			goToLineShare=true;
		} catch (Exception e) {
			ToastUtil.toast(ShareActivity.this, " Please install the Line app first for further action.");
		}
	}


	private void initFbInfo() {
		// Callback codes used here are 501 with "1" for success, 502 with "0" for failure and 503
		// with "0" for a Facebook cancel.
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				AfFbEvent.doEvent("fb_share_complete", "af_share_complete", "fire_share_complete", null, null, null);
				AfFbEvent.doEvent("fb_share_facebook_complete", "af_share_facebook_complete", "fire_share_facebook_complete", null, null, null);

				SDKLog.d(TAG, "share success");
				CallBackManager.makeCallBack(501, "1");
				if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
					ToastUtil.toast(GMSDK.getActivity(), "分享成功");
				}
				finish();
			}
			
			@Override
			public void onError(FacebookException exception) {
				// The failure event with the error message is logged only for a non-null
				// exception, but code 502 is always reported.
				if (exception != null) {
					SDKLog.d(TAG, "share error  :    " + exception);
					
					Bundle FB_params = new Bundle();
					FB_params.putString("fb_share_error", exception.getMessage());
					Map<String, Object> Af_params = new HashMap<String, Object>();
					Af_params.put("af_share_error", exception.getMessage());
					Bundle Firebase_params = new Bundle();
					Firebase_params.putString("fire_share_error", exception.getMessage());
					AfFbEvent.doEvent("fb_share_facebook_failure", "af_share_facebook_failure", "fire_share_facebook_failure", FB_params, Af_params, Firebase_params);
				
				}
				CallBackManager.makeCallBack(502, "0");
				if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
					ToastUtil.toast(GMSDK.getActivity(),"分享失败");
				}
				finish();
			}
			
			@Override
			public void onCancel() {
				SDKLog.d(TAG, "share cancel");
				AfFbEvent.doEvent("fb_share_facebook_userClose", "af_share_facebook_userClose", "fire_share_facebook_userClose", null, null, null);
				if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
					ToastUtil.toast(GMSDK.getActivity(),"分享取消");
				}
				CallBackManager.makeCallBack(503, "0");
				finish();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Line returns no result, so any return to this activity after launching it is counted as
		// success with code 501.
		if (goToLineShare){
			CallBackManager.makeCallBack(501, "1");
			if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
				ToastUtil.toast(GMSDK.getActivity(), "分享成功");
			}
			goToLineShare=false;
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent from the composer is taken as a cancel and reported as 502; any
		// non-null intent counts as success with 501.
		if(requestCode==_TWITTER_SHARE_RESULT){
			SDKLog.e(TAG,"_TWITTER_SHARE_RESULT");
			if (data==null){
				SDKLog.e(TAG,"取消");
				AfFbEvent.doEvent("fb_share_twitter_userClose", "af_share_twitter_userClose", "fire_share_twitter_userClose", null, null, null);
				CallBackManager.makeCallBack(502, "0");
				if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
					ToastUtil.toast(GMSDK.getActivity(),"分享取消");
				}

			}else {
				AfFbEvent.doEvent("fb_share_complete", "af_share_complete", "fire_share_complete", null, null, null);
				AfFbEvent.doEvent("fb_share_twitter_complete", "af_share_twitter_complete", "fire_share_twitter_complete", null, null, null);
				CallBackManager.makeCallBack(501, "1");
				if (GMSDK.getActivity() != null && ConfigManager.getInstance().autoTestStatus()) {
					ToastUtil.toast(GMSDK.getActivity(),"分享成功");
				}
				SDKLog.e(TAG,"确定");
			}
			finish();
		}else{
			// Other request codes are forwarded so the ShareDialog callback from initFbInfo
			// receives its result.
			if (callbackManager != null) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

}
