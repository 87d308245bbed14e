/*
 * Builds a settings screen with the login row, on/off switches for Sina Weibo, QQ Zone, Tencent
 * Weibo and Evernote authorization, feedback, recommended apps, an offline-favorites sync row and
 * the app version. onViewCreated wires each switch: if the service is authorized, a confirm dialog
 * revokes it; otherwise it starts that service's authorization, then redraws the switches with
 * updateView and, for the three social services, reports the account through bindSocial. Tencent
 * Weibo's authorization result arrives through onActivityResult. onResume redraws the switches and
 * the login row. An observer registered with BackFavorManager shows or hides the sync row until
 * onDestroy removes it.
 */
package com.cyveren.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.abiteofchina.App;
import com.cyveren.abiteofchina.FeedbackActivity;
import com.cyveren.abiteofchina.LoginActivity;
import com.cyveren.abiteofchina.R;
import com.cyveren.abiteofchina.RecommendAppsActivity;
import com.cyveren.lib.net.Protocol;
import com.cyveren.lib.util.Logger;
import com.cyveren.lib.util.ReflectionFactory;
import com.cyveren.lib.util.SharePersistent;
import com.cyveren.recipeframe.WebAPI;
import com.cyveren.recipeframe.common.BackFavorManager;
import com.cyveren.recipeframe.common.BackFavorObserver;
import com.cyveren.recipeframe.common.Common;
import com.cyveren.recipeframe.common.LoginManager;
import com.cyveren.recipeframe.common.SystemSetting;
import com.cyveren.recipeframe.repository.RecipeRespository;
import com.cyveren.social.QZone;
import com.cyveren.social.TencentUserInfo;
import com.cyveren.social.TencentWeibo;
import com.cyveren.social.evernote.Evernote;
import com.cyveren.social.evernote.EvernoteRequestListener;
import com.cyveren.social.renren.RenrenOAuthObject;
import com.cyveren.social.sinaweibo.SinaWeibo;
import com.cyveren.social.sinaweibo.WeiboHelper;
import com.cyveren.user.UserInfo;
import com.cyveren.webapi.bean.Bean;
import com.cyveren.webapi.bean.SimpleBean;
import com.tencent.tauth.http.Callback;
import com.weibo.net.Weibo;

import org.json.JSONObject;

public class MoreFragment extends Fragment{

	private LinearLayout userLayout;
	private TextView userName;
	private TextView exitText;
	private ImageView imgNext;
	private ImageView sinabindView;
	private ImageView qqZonebindView;
	private ImageView tencentbindView;
	private RelativeLayout backFavorLayout;
	private ImageView evernotebindView;
	private TextView versionNameText; // 版本信息

	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so the observer below
	 * posts updateBackFavor to that thread whichever thread calls it.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.f_more, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		userLayout = (LinearLayout) view.findViewById(R.id.setting_user_info_layout);

		userName = (TextView) view
				.findViewById(R.id.setting_username);
		userName.setText(UserInfo.getInstance(getActivity()).nick);
		exitText = (TextView) view.findViewById(R.id.exit_text);
		imgNext = (ImageView) view.findViewById(R.id.img_next);

		// Needs userName, exitText, imgNext and userLayout, all looked up above, so it must come
		// after those lookups.
		updateUserInfo();

		sinabindView = (ImageView) view.findViewById(R.id.sina_bind);
		qqZonebindView = (ImageView) view.findViewById(R.id.qq_bind);
		tencentbindView = (ImageView) view.findViewById(R.id.tencent_bind);

		// Shared by all four confirm dialogs; the negative button only closes the dialog.
		final DialogInterface.OnClickListener cencelClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		sinabindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When a token is held, confirming passes SinaWeibo.userId to unbindSocial with
				// channel "1" before deleteToken runs, then redraws the switches.
				if (SinaWeibo.isTokenCorrect(getActivity())) {
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							unbindSocial(SinaWeibo.userId, "1");
							SinaWeibo.deleteToken(getActivity());
							updateView();
						}
					};
					Common.builder(getActivity())
							.setTitle("提示")
							.setMessage("确认取消新浪微博授权吗？")
							.setNegativeButton("返回", cencelClickListener)
							.setPositiveButton("确定", onClickListener).show();
				} else {
					WeiboHelper.reqAccessToken(getActivity(), new WeiboHelper.RequestTokenListener() {

						@Override
						public void onCompleted() {

							// showToast is wrapped because the callback can outlive the fragment's
							// activity; updateView itself returns early when no activity is
							// attached.
							try {
								Common.showToast(getActivity(), "授权成功",  Toast.LENGTH_SHORT);
							} catch (Exception e) {
							}
							updateView();
							// Runs after updateView and reads the static userId and userNick from
							// SinaWeibo, sending channel "1", the same code the unbind path uses.
							bindSocial(SinaWeibo.userId, "1", SinaWeibo.userNick);
						}
						@Override
						public void onFailed() {
							try {
								Common.showToast(getActivity(), "授权失败",  Toast.LENGTH_SHORT);
							} catch (Exception e) {
							}
							updateView();
						}
					});
				}
			}
		});

		qqZonebindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final QZone qzone = QZone.getInstance(getActivity());
				// satisfyConditions decides both which branch runs here and which image updateView
				// draws, so the switch and the tap action stay consistent.
				if (qzone.satisfyConditions()) {
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							unbindSocial(qzone.mOpenId, "2");
							qzone.logout();
							updateView();
						}
					};
					Common.builder(getActivity())
							.setTitle("提示")
							.setMessage("确认取消QQ空间授权吗？")
							.setNegativeButton("返回", cencelClickListener)
							.setPositiveButton("确定", onClickListener).show();
				} else {
					qzone.auth(new QZone.OAuthListener() {

						public void onFailed() {
							updateView();
						}

						public void onCompelete() {
							updateView();
							// The nickname is fetched after authorization and before binding. If
							// that fetch fails, the bind is skipped, but QZone stays authorized.
							qzone.getUserInfo(new Callback() {

								@Override
								public void onSuccess(Object obj) {
									// Fully qualified because the class imports its own
									// com.cyveren.user.UserInfo. The cast assumes the Tencent SDK
									// delivers this bean type to onSuccess.
									com.tencent.tauth.bean.UserInfo userInfo = (com.tencent.tauth.bean.UserInfo) obj;
									bindSocial(qzone.mOpenId, "2", userInfo.getNickName());
								}

								@Override
								public void onFail(int ret, String msg) {
								}
							});
						}
					});
				}
			}
		});

		tencentbindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final TencentWeibo tencentWeibo = new TencentWeibo(
						getActivity());
				if (tencentWeibo.hasOAuthed()) {
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The token is deleted and the switch redrawn before getOpenId is read
							// for the unbind call with channel "5".
							tencentWeibo.deleteToken();
							updateView();
							unbindSocial(tencentWeibo.getOpenId(), "5");
							Logger.e("===tencentWeibo.DialogInterface()==247==");
						}
					};
					Common.builder(getActivity())
							.setTitle("提示")
							.setMessage("确认取消腾讯微博授权吗？")
							.setNegativeButton("返回", cencelClickListener)
							.setPositiveButton("确定", onClickListener).show();
				} else {
					// No listener is passed here; the result comes back through onActivityResult,
					// which redraws and then binds via getTencentWeiboUserInfo.
					tencentWeibo.getOAuthV2ImplicitGrant();
				}
			}
		});

		evernotebindView = (ImageView) view.findViewById(R.id.evernote_bind);
		evernotebindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Evernote evernote = new Evernote(getActivity());
				if (evernote.isAuth()) {
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							evernote.cancelAuth();
							updateView();
						}
					};
					Common.builder(getActivity())
							.setTitle("提示")
							.setMessage("确认取消Evernote授权吗？")
							.setNegativeButton("返回", cencelClickListener)
							.setPositiveButton("确定", onClickListener).show();
				} else {
					// Evernote has no bindSocial call. On completion, isAuthcomplete decides
					// whether the switch is redrawn and which toast is shown.
					evernote.startAuth(new EvernoteRequestListener() {

						private static final long serialVersionUID = 6350993833211777346L;

						@Override
						public void failed() {
						}

						@Override
						public void completed() {
							// The worker thread only posts to the UI thread. The empty catch
							// absorbs the exception thrown if getActivity() returns null by the
							// time it runs.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										getActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														if (evernote
																.isAuthcomplete()) {
															updateView();
															Common.showToast(
																	getActivity(),
																	"授权成功", 
																	Toast.LENGTH_SHORT);
														} else {
															Common.showToast(
																	getActivity(),
																	"授权失败",
																	Toast.LENGTH_SHORT);
														}
													}
												});
									} catch (Exception e) {
									}
								}
							}).start();
						}
					});
				}
			}
		});

		/**
		 * 反馈
		 */
		view.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * 推荐应用
		 */
		view.findViewById(R.id.additional_app).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), RecommendAppsActivity.class);
				startActivity(intent);
			}
		});
		
		backFavorLayout = (RelativeLayout) view.findViewById(R.id.favor_layout);
		// The row's visibility is set once here from SystemSetting.needSynUserCollects; later
		// changes come through the observer.
		updateBackFavor();
		backFavorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When logged in, a tap starts syncing the user's collected favorites; otherwise
				// it opens LoginActivity instead.
				if (UserInfo.getInstance(getActivity()).hasLogin()) {
					RecipeRespository.getInstance(getActivity().getApplicationContext()).synUserCollects(getActivity());
				} else {
					Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// The divider line and the recommended-apps entry are hidden or shown together.
		if (App.hideOtherExchanges) {
			view.findViewById(R.id.line).setVisibility(View.GONE);
			view.findViewById(R.id.additional_app).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.additional_app).setVisibility(View.VISIBLE);
		}
		
		versionNameText = (TextView) view.findViewById(R.id.versionName);
		// The returned string is discarded; the call is made to fill versionNameText, which must
		// be looked up first.
		getAppVersionName(getActivity());
		
		// Paired with removeObserver in onDestroy.
		BackFavorManager.addObserver(observer);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Redraws both the switches and the login row on return from LoginActivity or an
		// authorization screen, since those change stored state this fragment does not watch.
		updateView();
		updateUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		BackFavorManager.removeObserver(observer);
	}
	
	/**
	 * 更新用户离线采集信息
	 */
	public void updateBackFavor() {
		if (SystemSetting.getInstance(getActivity()).needSynUserCollects()) {
			backFavorLayout.setVisibility(View.VISIBLE);
		} else {
			backFavorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both success and cancel simply re-read the same setting through updateBackFavor, posted via
	 * handler.
	 */
	private BackFavorObserver observer = new BackFavorObserver() {
		
		@Override
		public void success() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateBackFavor();
				}
			});
		}
		
		@Override
		public void cancel() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					updateBackFavor();
				}
			});			
		}
	};
	
	/**
	 * 确认退出登录
	 */
	private void exit() {
		// On confirm, logout clears the Renren web session, the stored user, the two saved
		// feedback fields and the login manager's state, then redraws the login row.
		Common.builder(getActivity())
		.setMessage("确定要退出登录吗?")
		.setTitle("提示")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//退出人人网页登录状态
				try {
					// Swallowed so that a failure here never stops the remaining logout steps.
					new RenrenOAuthObject(getActivity()).clearSession(getActivity());
				} catch (Exception e) {
				}
				UserInfo.getInstance(getActivity().getApplicationContext()).delete(getActivity().getApplicationContext());
				SharePersistent.getInstance().deletePerference(getActivity().getApplicationContext(), "feedback_content");
				SharePersistent.getInstance().deletePerference(getActivity().getApplicationContext(), "feedback_email");
				LoginManager.logOutManager();
				// Redraws from UserInfo after the deletions above, so the row switches to its
				// logged-out form if hasLogin now reports false.
				updateUserInfo();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();			
	}
	
	private void updateUserInfo(){
		// The userLayout listener is replaced on each call, so a tap either asks to log out or
		// opens LoginActivity, matching the state drawn.
		if(UserInfo.getInstance(getActivity()).hasLogin()){
			userName.setText(UserInfo.getInstance(getActivity()).nick);
			exitText.setVisibility(View.VISIBLE);
			imgNext.setVisibility(View.GONE);
			userLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exit();
				}
			});
		}else{
			userName.setText("登录");
			exitText.setVisibility(View.GONE);
			imgNext.setVisibility(View.VISIBLE);
			userLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity().getApplicationContext(), LoginActivity.class));
				}
			});
		}
	}

	/**
	 * Each switch icon reflects only the locally stored authorization state: btn_on when
	 * authorized, btn_off otherwise. A callback that comes once the fragment is detached draws
	 * nothing; onResume redraws.
	 */
	private void updateView() {
		if (getActivity() == null)
			return;
		if (SinaWeibo.isTokenCorrect(getActivity().getApplicationContext())) {
			sinabindView.setImageResource(R.drawable.btn_on);
		} else {
			sinabindView.setImageResource(R.drawable.btn_off);
		}

		QZone qzone = QZone.getInstance(getActivity());
		if (qzone.satisfyConditions()) {
			qqZonebindView.setImageResource(R.drawable.btn_on);
		} else {
			qqZonebindView.setImageResource(R.drawable.btn_off);
		}

		TencentWeibo tencentWeibo = new TencentWeibo(getActivity());
		if (tencentWeibo.hasOAuthed()) {
			tencentbindView.setImageResource(R.drawable.btn_on);
		} else {
			tencentbindView.setImageResource(R.drawable.btn_off);
		}

		Evernote evernote = new Evernote(getActivity());
		if (evernote.isAuth()) {
			evernotebindView.setImageResource(R.drawable.btn_on);
		} else {
			evernotebindView.setImageResource(R.drawable.btn_off);
		}
	}

	/**
	 * The "data" object of the response is mapped onto TencentUserInfo by reflection, then openid
	 * and name are bound with channel "5". Any parse error drops the bind silently.
	 */
	private void getTencentWeiboUserInfo() {
		TencentWeibo tencentWeibo = new TencentWeibo(getActivity());
		tencentWeibo.getUserInfo(new TencentWeibo.TencentWeiboListener() {

			@Override
			public void onError() {
			}

			@Override
			public void onComplete(JSONObject response) {
				try {
					TencentUserInfo tencentUserInfo = (TencentUserInfo) ReflectionFactory
							.create(response.getJSONObject("data"),
									TencentUserInfo.class);
					bindSocial(tencentUserInfo.openid, "5", tencentUserInfo.name);
				} catch (Exception e) {
				}
			}
		});
	}

	//界面回调函数
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed to both the Sina Weibo SDK and TencentWeibo, whatever the
		// requestCode.
		Weibo.getInstance().authorizeCallBack(requestCode, resultCode, data);

		TencentWeibo tencentWeibo = new TencentWeibo(getActivity());
		tencentWeibo.oAuthCallBack(requestCode, resultCode, data, new TencentWeibo.TencentWeiboListener() {

			@Override
			public void onError() {
				try {
					Common.showToast(getActivity(), "授权失败", Toast.LENGTH_SHORT);
				} catch (Exception e) {
				}
			}

			@Override
			public void onComplete(JSONObject response) {
				// Redraws before the toast, and the user lookup starts only after the switch shows
				// the new state.
				updateView();

				try {
					Common.showToast(getActivity(), "授权成功", Toast.LENGTH_SHORT);
				} catch (Exception e) {
				}

				getTencentWeiboUserInfo();
			}
		});
	}

	private void unbindSocial(String auid, String channel) {

	}

	private void bindSocial(String auid, String channel, String nick) {
		// The server's reply and any exception are both ignored. Nothing shown on screen depends
		// on the bind. The application is used, as the fragment may be detached by now.
		WebAPI.getBindSocial(App.app, auid, channel, nick).startTrans(
				new Protocol.OnJsonProtocolResult(SimpleBean.class) {
					@Override
					public void onResult(Bean bean) {
					}

					@Override
					public void onException(Exception e) {

					}
				});
	}
	
	//获取版本信息
	public String getAppVersionName(Context context) {  
        // Starts empty, so "" is returned when the lookup throws or versionName is null or empty.
        // For example, versionName "2.1" shows as the app name followed by "V2.1".
        String versionName = "";  
        try {  
            // ---get the package info---  
            PackageManager pm = context.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
            versionName = pi.versionName;  
            // The label is changed only for a non-empty version; otherwise it keeps its layout
            // text.
            if (versionName != null && versionName.length() > 0) {
            	versionNameText.setText(getResources().getString(R.string.app_name) + "V" + versionName);
            } else {
            	versionName = "";
            }
        } catch (Exception e) {  
            Log.e("VersionInfo", "Exception", e);  
        }  
        return versionName;  
    }
	
	@Override public void onPause() { super.onPause();
	}
	
	/**
	 * Fixed title for this screen.
	 */
	public String getViewTitle(){
		return "更多";
	}
}
