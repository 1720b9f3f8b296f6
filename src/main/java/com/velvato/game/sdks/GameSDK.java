/*
 * Bridges the Unity game and EfunSDK on Android. Each GameSDKInterface call from the game is
 * posted to the activity's UI thread. There it parses any JSON payload, updates the cached account
 * and role fields, and sends a request or tracking event to EfunSDK. Login results flow the other
 * way: into userId, sign and timestamp, then to the game through HaoyueUtils, while screen
 * requests go to the Unity object "driver" through UnitySendMessage. The role fields written by
 * createRole, enterScene, roleUpgrade and the vipUp branch are what upLoadingInfo attaches to
 * every event, so each event reports whichever role was cached last.
 */
package com.velvato.game.sdks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.efun.core.callback.EfunPayCallBack;
import com.efun.core.tools.EfunToast;
import com.efun.interfaces.feature.share.util.EfunFacebookShare;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.EfunLogoutListener;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
import com.efun.sdk.callback.EfunShareCallback;
import com.efun.sdk.callback.EfunWebviewCallback;
import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.constant.EfunPayType;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunLogoutEntity;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.efun.sdk.entrance.entity.EfunPlatformEntity;
import com.efun.sdk.entrance.entity.EfunShareEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.efun.sdk.entrance.entity.EfunWebPageEntity;
import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK extends GameSDKInterface {
	
	private static final String TAG = "Unity";
	
	/**
	 * Read once from the static GameActivity.This when the instance is built, and later changes to
	 * that field are not seen. If it is null at that moment, every method that calls runOnUiThread
	 * fails.
	 */
	private Activity activity = GameActivity.This;

	/**
	 * Written only by a successful login callback. userId goes into payments, tracking events and
	 * the platform view, and sign and timestamp are used only in the bind URL.
	 */
	private String userId = "";	
	private String sign = "";
	private String timestamp = "";
	private boolean isLogin = false;	
	/**
	 * Cached role snapshot, overwritten by each role call and read by upLoadingInfo. roleLevel
	 * stays 1 until the game reports a level.
	 */
	private String roleId = "";
	private String roleName = "";
	private int roleLevel = 1;
	private String serverId = "";
	private String serverName = "";
	private int diamond = 0;
	private String guildName = "";
	private int vipLevel = 0;
	private int regTime = 0;
	
	
	@Override
	public void init() {
		// Reports readiness to the game at once with "1_success"; EfunSDK itself is set up in
		// init2, not here.
		showLog("---init---");
		showLog("游戏初始化成功");
		UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
	}
	
	@Override
	public void init2(final Bundle bundle) {
		showLog("---OnCreate---");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// initial runs before onCreate, both on the UI thread, with the Bundle passed
				// through unchanged.
				EfunSDK.getInstance().initial(activity);
				EfunSDK.getInstance().onCreate(activity, bundle);
			}
		});
	}

	@Override
	public void login() {
		showLog("---login---");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EfunLoginEntity loginEntity = new EfunLoginEntity(
						new OnEfunLoginListener() {
							@Override
							public void onFinishLoginProcess(
									LoginParameters params) {
								if ("1000".equals(params.getCode()) || "1006".equals(params.getCode()) ) {		// 登录成功（1000、1006）
									isLogin = true;
									// The +"" turns the returned values into Strings before they
									// are stored.
									userId = params.getUserId()+"";
									sign = params.getSign();
									timestamp = params.getTimestamp()+"";
									String fbid = params.getFbId();
									String icon = params.getUserIconUrl();
									showLog("userId="+userId+",time="+timestamp
													+",fbid="+fbid+",icon="+icon);
									// Hands the new userId and sign to the game. Any other result
									// code changes no state and sends nothing.
									HaoyueUtils.unitySendLoginInfo(userId, sign);
								} else if ("1101".equals(params.getCode())) {
					
								} else {
					
								}
							}
						});
				EfunSDK.getInstance().efunLogin(activity, loginEntity);
				// The announcement page is opened right after efunLogin is requested, not from the
				// login callback, so it does not wait for the login result.
				EfunWebPageEntity announceEntity = EfunWebPageEntity.getAnnounceEntity(new EfunWebviewCallback() {
					@Override
					public void onFinish() {
					}
				});
				EfunSDK.getInstance().efunOpenWebPage(activity, announceEntity);			
			}
		});
	}

	@Override
	public void logout() {
		showLog("---logout---");
		activity.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() { 
				EfunLogoutEntity logoutEntity = new EfunLogoutEntity(
						new EfunLogoutListener() {
							@Override
							public void afterLogout() {
								// Role fields are not cleared here, so the logoutRole event below
								// carries the role that was cached last.
								isLogin = false;
								upLoadingInfo("logoutRole");
								UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView", "other");
								// After a one-second pause on a new thread, login runs again.
								// login posts its own work to the UI thread, so calling it from
								// this background thread is allowed.
								new Thread(new Runnable(){
									@Override
									public void run() {
										try {
											Thread.sleep(1000);
											login();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});
				EfunSDK.getInstance().efunLogout(activity, logoutEntity);
		    } 
		}); 
	}

	@Override
	public void pay(final String data) {
		showLog("---pay---");
		activity.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() {
		    	try {
		    		// Every key is required. A missing key or a wrong type throws JSONException,
		    		// which is logged, and no payment starts.
		    		JSONObject json = new JSONObject(data);
					final String productId = json.getString("goodsCode");
					final String orderId = json.getString("orderId");
					final String productNum = json.getString("productNum");
					final String productName = json.getString("productName");
					final int amount = json.getInt("amount");
					// These locals shadow the role fields for the payment entity only; the fields
					// themselves are left unchanged.
					final String roleId = json.getString("roleId");
					final String roleName = json.getString("roleName");
					final int roleLevel = json.getInt("roleLevel");
					final String serverId = json.getString("serverId");
					final String serverName = json.getString("serverName");
					// The SDK type from GameSDKManager travels with the payment as its
					// pass-through value.
					final String extParam = GameSDKManager.getSDKType();
					// amount is in hundredths: 499 becomes 4.99f and then the string "4.99".
					final String price = String.valueOf((float)amount/100);						
					Log.e(TAG, "支付参数->productId:"+productId+",order:"+orderId
							+",amount:"+amount+"price="+price+",productNum:"+productNum
							+",productName:"+productName
							+",roleId:"+roleId+",roleName:"+roleName+",roleLevel:"+roleLevel
							+",serverId:"+serverId+",serverName:"+serverName
							+",extParam:"+extParam);
					// userId here is the field set by the last successful login, not a value from
					// the pay JSON.
					EfunPayEntity efunGPayEntity = new EfunPayEntity(EfunPayType.PAY_GOOGLE,
							userId,
							serverId, // 区服id
							roleId, // 角色id
							roleName, // 角色名称
							""+roleLevel, // 角色等级
							extParam, // 透传参数
							productId, // 产品编号
							productNum,
							price, // 货币金额
							new EfunPayCallBack() {
								@Override
								public void onPaySuccess(Bundle arg0) {
						            Log.i("efun", "===========success==============");
									// The month card is recognised by either its product id or its
									// product name. This path reports "monthcard" without checking
									// monthcardUnreported.
									if (productId.equals("se.cktx.4usd.mc") || productName.equals("月卡")){
										GameSDK.showLog("pay_monthcard");	
										// upLoadingInfo reads the cached role fields, not the role
										// values parsed from this payment's JSON.
										GameSDK.this.upLoadingInfo("monthcard");
						 	       }
								}
								@Override
								public void onPayFailure(Bundle arg0) {
						            Log.i("efun", "===========failure==============");
								}
							});
					 // Only reached when every key parsed, since any JSONException jumps past this
					 // call.
					 EfunSDK.getInstance().efunPay(GameSDK.this.activity, efunGPayEntity);
		    	} catch (JSONException e) {
		    		Log.e(TAG, "支付数据解析异常->data:"+data);
		    		e.printStackTrace();
		    	}				
		    } 
		}); 
	}

	/**
	 * Builds one tracking event named parentEvent from the cached role, server and user fields,
	 * with an empty extra Bundle, and sends it. diamond, guildName, vipLevel and regTime are not
	 * included.
	 */
	private void upLoadingInfo(String parentEvent){
		final Bundle bundle = new Bundle();
		EfunTrackingEventEntity trackingEventEntity =
				new EfunTrackingEventEntity.TrackingEventBuilder(parentEvent)
		                .setRoleInfo(roleId, roleName, roleLevel+"")//角色信息
		                .setServerInfo(serverId, serverName)//区服信息
		                .setTrackingChannel(126)//统计渠道
		                .setUserId(userId)
		                .setExtraData(bundle)
		                .build();
		EfunSDK.getInstance().efunTrackEvent(activity, trackingEventEntity);
	}
	
	@Override
	public void createRole(final String data) {
		showLog("---createRole---");
		activity.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() {
		    	try {
					// The level key is "level" here, while pay reads "roleLevel". If a later key
					// is missing, the fields assigned before the JSONException keep their new
					// values.
					JSONObject obj = new JSONObject(data);
					roleId = obj.getString("roleId");
					roleName = obj.getString("roleName");
					roleLevel = obj.getInt("level");
					serverId = obj.getString("serverId");
					serverName = obj.getString("serverName");
					diamond = obj.getInt("diamond");
					guildName = obj.getString("guildName");
					vipLevel =  obj.getInt("vipLevel");
					regTime = obj.getInt("regTime");
					
					showLog("createRole->roleId:"+roleId+",roleName:"+roleName+",roleLevel:"+roleLevel
							+",serverId:"+serverId+",serverName:"+serverName+",diamond:"+diamond
							+",vipLevel:"+vipLevel+",regTime:"+regTime+",guildName:"+guildName);				
					// The event is sent only after all nine keys have parsed.
					upLoadingInfo("createdRole");
		    	} catch (JSONException e) {
		    		Log.e(TAG, "创建角色异常->data:"+data);
					e.printStackTrace();
				}				
		    } 
		}); 
	}

	@Override
	public void enterScene(final String data) {
		showLog("---enterScene---");
		activity.runOnUiThread(new Runnable() {
		    @Override 
		    public void run() {
		    	try {
					JSONObject obj = new JSONObject(data);
					roleId = obj.getString("roleId");
					roleName = obj.getString("roleName");
					roleLevel = obj.getInt("level");
					serverId = obj.getString("serverId");
					serverName = obj.getString("serverName");
					diamond = obj.getInt("diamond");
					guildName = obj.getString("guildName");
					vipLevel =  obj.getInt("vipLevel");
					regTime = obj.getInt("regTime");
					
					showLog("enterScene->roleId:"+roleId+",roleName:"+roleName+",roleLevel:"+roleLevel
							+",serverId:"+serverId+",serverName:"+serverName+",diamond:"+diamond
							+",vipLevel:"+vipLevel+",regTime:"+regTime+",guildName:"+guildName);				
					// loginRole is tracked first, then the platform view opens for the now-cached
					// user and role, with the last argument passed as an empty string.
					upLoadingInfo("loginRole");		
					EfunPlatformEntity entity = new EfunPlatformEntity(
							userId,
							serverId,
							roleId, 
							roleName, 
							""+roleLevel, 
							"");
					EfunSDK.getInstance().efunShowPlatform(activity,entity); 		    	
		    	} catch (JSONException e) {
		    		Log.e(TAG, "进入游戏异常->data:"+data);
					e.printStackTrace();
				}				
		    } 
		}); 
	}

	@Override
	public void roleUpgrade(final String data) {
		showLog("---roleUpgrade---");
		activity.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() {
		    	try {
					JSONObject obj = new JSONObject(data);
					roleId = obj.getString("roleId");
					roleName = obj.getString("roleName");
					roleLevel = obj.getInt("level");
					serverId = obj.getString("serverId");
					serverName = obj.getString("serverName");
					diamond = obj.getInt("diamond");
					guildName = obj.getString("guildName");
					vipLevel =  obj.getInt("vipLevel");
					regTime = obj.getInt("regTime");
					showLog("roleUpgrade->roleId:"+roleId+",roleName:"+roleName+",roleLevel:"+roleLevel
							+",serverId:"+serverId+",serverName:"+serverName+",diamond:"+diamond
							+",vipLevel:"+vipLevel+",regTime:"+regTime+",guildName:"+guildName);	
					
					// Only exact milestone levels send an event. Level 7 sends nothing, and a jump
					// from level 5 to level 7 skips the l6 event. Levels 101, 201 and 301 send
					// events named l100, l200 and l300.
					if(roleLevel == 6){
						upLoadingInfo("upgradeRole_l6");
					}else if(roleLevel == 12){
						upLoadingInfo("upgradeRole_l12");
					}else if(roleLevel == 25){
						upLoadingInfo("upgradeRole_l25");
					}else if(roleLevel == 30){
						upLoadingInfo("upgradeRole_l30");
					}else if(roleLevel == 33){
						upLoadingInfo("upgradeRole_l33");
					}else if(roleLevel == 37){
						upLoadingInfo("upgradeRole_l37");
					}else if(roleLevel == 45){
						upLoadingInfo("upgradeRole_l45");
					}else if(roleLevel == 60){
						upLoadingInfo("upgradeRole_l60");
					}else if(roleLevel == 70){
						upLoadingInfo("upgradeRole_l70");
					}else if(roleLevel == 75){
						upLoadingInfo("upgradeRole_l75");
					}else if(roleLevel == 90){
						upLoadingInfo("upgradeRole_l90");
					}else if(roleLevel == 101){
						upLoadingInfo("upgradeRole_l100");
					}else if(roleLevel == 130){
						upLoadingInfo("upgradeRole_l130");
					}else if(roleLevel == 150){
						upLoadingInfo("upgradeRole_l150");
					}else if(roleLevel == 201){
						upLoadingInfo("upgradeRole_l200");
					}else if(roleLevel == 250){
						upLoadingInfo("upgradeRole_l250");
					}else if(roleLevel == 301){
						upLoadingInfo("upgradeRole_l300");
					}
		    	} catch (JSONException e) {
		    		Log.e(TAG, "角色升级异常->data:"+data);
					e.printStackTrace();
				}				
		    } 
		}); 
	}
	/**
	 * Each flag lets its event be sent at most once per GameSDK instance; nothing in this class
	 * sets them back to true.
	 */
	private boolean monthcardUnreported = true;
	private boolean daily50Unreported = true;
	private boolean daily100Unreported = true;
	private boolean daily200Unreported = true;
	private boolean daily300Unreported = true;
	@Override
	public void extFunc(final String type, final String data) {
		showLog("---extFunc---");
		activity.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() { 
				// Type names not listed below fall through to default and do nothing.
				switch (type) {
				case "fbShare":
					showLog("fbshare start");
					facebookLocalPicShare();
					break;
				case "switch":
					showLog("选服界面切换账号");
					// Unlike logout, this listener does not start login again. It asks driver for
					// SwitchShowSDKLoginView instead.
					EfunLogoutEntity logoutEntity = new EfunLogoutEntity(
							new EfunLogoutListener() {
								@Override
								public void afterLogout() {
									isLogin = false;
									upLoadingInfo("logoutRole");
									UnityPlayer.UnitySendMessage("driver", "SwitchShowSDKLoginView", "other");
								}
							});
					EfunSDK.getInstance().efunLogout(activity, logoutEntity);
					break;
				case "toBind":
					showLog("---绑定手机---" + data);
					try{
						JSONObject obj = new JSONObject(data);
						String url = obj.getString("url");
						String gameCode = obj.getString("gameCode");
						String language = "en_US";
						// sign, timestamp and userId come from the last successful login and keep
						// their initial values if none has succeeded. They are appended as they
						// are, with the language fixed to en_US.
						String bindUrl = url + "?sign=" + sign + "&timestamp=" + timestamp +"&uid=" + userId + "&language=" + language + "&gameCode=" + gameCode;
						showLog("bindUrl:"+url);
						Intent intent = new Intent();        
				        intent.setAction(Intent.ACTION_VIEW);    
				        Uri content_url = Uri.parse(bindUrl);   
				        intent.setData(content_url);  
				        // Opens the URL in whatever app handles ACTION_VIEW. Any exception,
				        // including having no such app, is caught below and logged.
				        activity.startActivity(intent);
					}catch(Exception e){
						Log.e(TAG, "绑定手机异常->data:"+data);
						e.printStackTrace();
					}
					break;
				case "vipUp":
					showLog("---vipUp---" + data);
					try{
						JSONObject obj = new JSONObject(data);
						// vipUp refreshes only the role, server and VIP fields; diamond, guildName
						// and regTime keep earlier values.
						roleId = obj.getString("roleId");
						roleName = obj.getString("roleName");
						roleLevel = obj.getInt("level");
						serverId = obj.getString("serverId");
						serverName = obj.getString("serverName");
						vipLevel =  obj.getInt("vipLevel");
						showLog("vipUp->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
								+ ",serverId:" + serverId + ",serverName:" + serverName +
								",vipLevel:" + vipLevel);

						// Only VIP levels 1, 2, 4, 7 and 9 are reported; any other level is parsed
						// and cached but sends nothing.
						if (vipLevel == 1){
							showLog("---vipUp1---" + vipLevel);
							upLoadingInfo("vip1");
						}else if (vipLevel == 2){
							showLog("---vipUp2---" + vipLevel);
							upLoadingInfo("vip2");
						}else if (vipLevel == 4){
							showLog("---vipUp4---" + vipLevel);
							upLoadingInfo("vip4");
						}else if (vipLevel == 7){
							showLog("---vipUp7---" + vipLevel);
							upLoadingInfo("vip7");
						}else if (vipLevel == 9){
							showLog("---vipUp9---" + vipLevel);
							upLoadingInfo("vip9");
						}

					}catch(JSONException e){
						Log.e(TAG, "角色vip升级异常->data:"+data);
						e.printStackTrace();
					}

					break;
					case "monthcard":
						if (monthcardUnreported) {
							// The flag is cleared before sending, so a repeated call with the same
							// type does nothing.
							monthcardUnreported = false;
							showLog("monthcard");
						    upLoadingInfo("monthcard");
						}
					break;	
					case "daily50":
						// The same once-only pattern holds for each daily tier, each with its own
						// flag.
						if (daily50Unreported) {
							daily50Unreported = false;
							showLog("daily50");
							upLoadingInfo("daily50");
						}
					break;	
					case "daily100":
						if (daily100Unreported) {
							daily100Unreported = false;
							showLog("daily100");
							upLoadingInfo("daily100");
						}
					break;			
					case "daily200":
						if (daily200Unreported) {
							daily200Unreported = false;
							showLog("daily200");
							upLoadingInfo("daily200");
						}
					break;
					case "daily300":
						if (daily300Unreported) {
							daily300Unreported = false;
							showLog("daily300");
							upLoadingInfo("daily300");
						}
					break;
				default:
					break;

				}
		    } 
		}); 
	}

	private void facebookLocalPicShare() { 
		// Called from extFunc, which already runs on the UI thread, so runOnUiThread runs this at
		// once rather than queuing it.
		activity.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() {
		    	Bitmap[] bitmaps = new Bitmap[1]; 
				// nextInt(3) returns 0, 1 or 2, so fb0.jpg, fb1.jpg or fb2.jpg is picked from the
				// fbimage assets folder.
				String filename = "fbimage/fb" + new Random().nextInt(3)
						+ ".jpg";
				showLog("imageFile:" + filename); 
		    	Bitmap bitmap = Bitmap.createBitmap(100, 100,Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.RED);
				try {
					// If the asset cannot be opened, the stack trace is printed and bitmaps[0]
					// stays null; the share request below still goes out.
					InputStream is = activity.getAssets().open(filename);
					bitmap = BitmapFactory.decodeStream(is);
					bitmaps[0] = bitmap; 
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	EfunShareEntity efunShareEntity = EfunFacebookShare.getFBLocalPicShareEntity(bitmaps, new EfunShareCallback() {
					@Override
					public void onShareSuccess(Bundle arg0) {
						// Both outcomes only show a short toast; nothing is sent back to the game.
						EfunToast.showS(activity, "onShareSuccess");
					}
					
					@Override
					public void onShareFail(Bundle arg0) {
						EfunToast.showS(activity, "onShareFail");
					}
				});
		    	EfunSDK.getInstance().efunShare(activity, efunShareEntity);
		    } 
		}); 
	}

	@Override
	public void quitGame() {
		showLog("---quitGame---");
		activity.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() { 
		    	// Only asks the game to show its quit view; EfunSDK is not called.
		    	UnityPlayer.UnitySendMessage("driver", 	
		    			"ShowQuitView", 
		    			"");
		    } 
		}); 
	}
	
	private static void showLog(String msg) {
		// All logging goes out at debug level under the Unity tag.
		Log.d(TAG, msg);
	}
	
	@Override
	public void start() {
		// Each lifecycle hook runs the base class first, then the matching EfunSDK hook with the
		// captured activity.
		super.start();
		EfunSDK.getInstance().onStart(activity);
	}
	
	@Override
	public void restart() {
		super.restart();
		EfunSDK.getInstance().onRestart(activity);
		
	}
	
	@Override
	public void resume() {
		super.resume();
		EfunSDK.getInstance().onResume(activity);
	}
	
	@Override
	public void pause() {
		super.pause();
		EfunSDK.getInstance().onPause(activity);
	}
	
	@Override
	public void stop() {
		super.stop();
		EfunSDK.getInstance().onStop(activity);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		EfunSDK.getInstance().onDestroy(activity);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to EfunSDK, whatever its requestCode.
		EfunSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}
	
}
