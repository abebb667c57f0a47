/*
 * Invitation screen that shows the current user's QR code and shares a fixed invite text and link.
 * Sharing goes to WeChat friends or Moments through the Umeng social SDK, or the SMS app opens
 * with the same text for a typed number. The fragment stays registered on EventBus from onCreate
 * to onDestroy, so when btnContact opens MobilePhoneFragment and a contact is tapped, onEvent
 * fills the phone field although this fragment was paused meanwhile. layoutInit sizes the share
 * buttons, adds both WeChat handlers to the SDK and renders the QR code, and share2WXScene relies
 * on those handlers being registered.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.utils.ViewUtils;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.network.task.TaskException;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SmsClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand.bean.MobileBean;

public class RecommandFragment extends ABaseFragment implements View.OnClickListener {

	   @ViewInject(click = "onClick",id = R.id.btnWXSceneSession)
	   Button btnWXSceneSession;

	   @ViewInject(click = "onClick",id = R.id.btnWXSceneTimeline)
	   Button btnWXSceneTimeline;

	   @ViewInject(click = "onClick",id = R.id.btnSend)
	   Button btnSend;

	   @ViewInject(click = "onClick",id = R.id.btnContact)
	   Button btnContact;

		@ViewInject(id = R.id.editPhone)
		EditText editPhone;
	   
 
 
	   @ViewInject(id = R.id.imgQRCode)
	   ImageView imgQRCode;
	   
	   /**
	    * QR image built from the user's qr_code in layoutInit; it stays null if that step throws.
	    */
	   Bitmap codeBitmap;
	   
	   /**
	    * WeChat API instance, created and registered under Constans.WX_APP_ID in onCreate.
	    */
	   IWXAPI wxApi;
	  
		/**
		 * 启动此Fragment
		 */
		
		public static void launch(ABaseFragment from, int requestCode) {
			// Opens this screen in FragmentContainerActivity with the caller's request code and no
			// arguments.
			FragmentContainerActivity.launchForResult(from, RecommandFragment.class, null, requestCode);
		}
		 

	   @Override
		public void onDestroy() {
			super.onDestroy();
		    // Balances the register call in onCreate. Without it, EventBus would keep a reference
		    // to the destroyed fragment and keep calling onEvent on it.
		    EventBus.getDefault().unregister(this);

		}
	   
	   @Override
		public void onResume() {
			super.onResume();
			
		}
	   
	   @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Registered in onCreate rather than onResume so the subscription lasts while
			// MobilePhoneFragment is on top. EventBus requires the public onEvent(MobileBean)
			// below to exist.
			EventBus.getDefault().register(this);
			
			wxApi = WXAPIFactory.createWXAPI(getActivity(), Constans.WX_APP_ID,
					false);
			wxApi.registerApp(Constans.WX_APP_ID);

		}
	 
	   @Override
		protected int inflateContentView() {
			return R.layout.fragment_recommand;
		}
	   
		@Override
		protected void layoutInit(LayoutInflater inflater,Bundle savedInstanceSate) {
			super.layoutInit(inflater, savedInstanceSate);
			
			BaseActivity activity = (BaseActivity) getActivity();
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			activity.showLayoutBack(true);
			activity.getSupportActionBar().setTitle("");
			activity.setToolbarTitle("分享工友");

			// setUI must run before any share, because it adds the WeChat handlers that both share
			// targets use.
			setUI();
			
			try {
				// The user's qr_code string is encoded as a 300×300 QR. Any exception, from a
				// missing user or from encoding, is swallowed and the image stays empty.
				codeBitmap = Create2DCode(ZFWAppContext.getUser().getQr_code());
				imgQRCode.setImageBitmap(codeBitmap);
			} catch (Exception e) {
			}
		}
		
		private void setUI(){
			LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) btnWXSceneSession.getLayoutParams();
			// Each side is 136 scaled by the inherited RATE factor; with RATE 1.5 that is
			// (int)204.0 = 204 px.
			params.width = (int) (RATE*(136.0));
			params.height = (int) (RATE*(136.0));
			
		    params = (LinearLayout.LayoutParams) btnWXSceneTimeline.getLayoutParams();
			params.width = (int) (RATE*(136.0));
			params.height = (int) (RATE*(136.0));

			// 微信
			UMWXHandler wxHandler = new UMWXHandler(getActivity(), Constans.WX_APP_ID, Constans.WX_AppSecret);
			// Handler for one-to-one WeChat sharing, SHARE_MEDIA.WEIXIN.
			wxHandler.addToSocialSDK();

			//支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), Constans.WX_APP_ID, Constans.WX_AppSecret);
			// A second handler with setToCircle(true) serves Moments, SHARE_MEDIA.WEIXIN_CIRCLE;
			// both handlers use the same app id and secret.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

		}


		@Override
		public void onClick(View v) {
			// Scene 0 is a friend chat and scene 1 is Moments. The contact button opens the picker
			// with request code 0, and its result arrives through onEvent.
			switch (v.getId()) {
			   // 发送
			case R.id.btnSend:
				 doSend();
				break;
			// 分享好友
			case R.id.btnWXSceneSession:
				share2WXScene(0);
				break;
			// 分享朋友圈
			case R.id.btnWXSceneTimeline:
				share2WXScene(1);
				break;
			// 通讯录
			case R.id.btnContact:
				MobilePhoneFragment.launch(this,0);
				break;
			default:
				break;
			}
		}

	/**
	 * Shared Umeng controller. share2WXScene sets its content and then posts, so postShare sends
	 * whatever content was set last.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
		 * 分享到微信，scene 为 0 时分享给好友，为 1 时分享到朋友圈
		 */
		private void share2WXScene(int scene) {
			// Scenes other than 0 and 1 do nothing. Both branches share the same text, title, link
			// and app icon, and differ only in content class and target platform.
			switch (scene) {
			//分享到微信好友
				case 0:{
					//设置微信分享内容
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareContent("我正在使用开工宝来赚钱~你快点来加入吧！http://app.download.example");
					weixinContent.setTitle("开工宝");
					weixinContent.setTargetUrl("http://app.download.example");
					weixinContent.setShareImage(new UMImage(getActivity(), R.drawable.a_icon_b));
					mController.setShareMedia(weixinContent);

					// The listener callbacks are empty, so the outcome of the share is not shown
					// to the user.
					mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {


						}

						@Override
						public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {


						}
					});

				}
				break;
				//分享到微信朋友圈
				case 1:{
					//设置朋友圈分享的内容
					CircleShareContent circleMedia = new CircleShareContent();
					circleMedia.setShareContent("我正在使用开工宝来赚钱~你快点来加入吧！http://app.download.example");
					circleMedia.setTitle("开工宝");
					circleMedia.setShareImage(new UMImage(getActivity(), R.drawable.a_icon_b));
					circleMedia.setTargetUrl("http://app.download.example");
					mController.setShareMedia(circleMedia);

					mController.postShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {


						}
						@Override
						public void onComplete(SHARE_MEDIA share_media, int stCode, SocializeEntity socializeEntity) {

						}
					});
				}
				break;
			}

		}

	    public Bitmap Create2DCode(String str) throws WriterException {
	    	//生成二维矩阵,编码时指定大小
	        BitMatrix matrix = new MultiFormatWriter().encode(str,
	                BarcodeFormat.QR_CODE, 300, 300);
	        // Dimensions are read back from the matrix rather than assumed to be 300.
	        int width = matrix.getWidth();
	        int height = matrix.getHeight();
	        //二维矩阵转为一维像素数组
	        int[] pixels = new int[width * height];
	        // Pixels start at 0, which in ARGB_8888 is fully transparent, so only set modules
	        // become opaque black and the view background shows through elsewhere. Indexing is
	        // row-major: x = 5, y = 2 with width 300 gives 2*300+5 = 605.
	        for (int y = 0; y < height; y++) {
	        	for (int x = 0; x < width; x++) {
	        		if(matrix.get(x, y)){
	        			pixels[y * width + x] = Color.BLACK;
	        		}
	        		
	        	}
	        }
	 
	        Bitmap bitmap = Bitmap.createBitmap(width, height,
	                Bitmap.Config.ARGB_8888);
	        // The stride equals width because the array holds rows back to back with no padding.
	        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	        return bitmap;
	    }
	    
	    private void doSend(){
	    	// The number is checked with StringUtils.isMobileNO. A valid number opens the default
	    	// SMS app through ACTION_SENDTO with an smsto: URI and the invite in sms_body, so
	    	// nothing is sent until the user confirms there.
	    	String phone = editPhone.getEditableText().toString();
	    	if(!StringUtils.isMobileNO(phone)){
	             showMessage("请输入有效的手机号码");
	    	}else{
				Uri smsToUri = Uri.parse("smsto:" + phone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "我正在使用开工宝来赚钱~你快点来加入吧！http://app.download.example");
				getActivity().startActivity(intent);
	    		// Cleared once the SMS app is started, whether or not the user then sends.
	    		editPhone.setText("");
	    	}
	    }
	    

		/**
		 * Server-side SMS send: onPrepare shows a progress dialog, and workInBackground calls
		 * SmsClient.sendPhone with params[0] as the number plus the current token. onFinished
		 * dismisses that dialog. Callers must pass the phone number as the first parameter.
		 */
		class SMScodeTask extends WorkTask<String, Integer, Object> {

			@Override
			protected void onPrepare() {
				super.onPrepare();
				ViewUtils.createProgressDialog(getActivity(),
						getString(R.string.comm_request_loading),
						ThemeUtils.getThemeColor()).show();
			}

			@Override
			public Object workInBackground(String... params) throws TaskException {
				return SmsClient
						.sendPhone(params[0], ZFWAppContext.getToken(), SMSBean.class);
			}

			@Override
			protected void onSuccess(Object o) {
				super.onSuccess(o);
				SMSBean obj = (SMSBean) o;

				// Error code "00" means success and clears the field; any other code shows the
				// server's msg.
				if (obj.getErrorcode().equals("00")) {
					editPhone.setText("");
					editPhone.clearFocus();
				} else {
					showMessage(obj.getMsg());
				}
			}

			@Override
			protected void onFailure(TaskException exception) {
				super.onFailure(exception);
				showMessage(exception.getMessage());
			}

			@Override
			protected void onFinished() {
				super.onFinished();
				ViewUtils.dismissProgressDialog();

			}
		}


		/**
		 * EventBus callback for the MobileBean posted by MobilePhoneFragment.onItemClick. That
		 * post is made on the main thread, so setText runs there too.
		 */
		public void onEvent(MobileBean event) {
			editPhone.setText(event.getPhone());
		}
}
