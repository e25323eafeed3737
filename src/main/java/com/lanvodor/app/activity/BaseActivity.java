/*
 * Base activity that wires annotation-driven behaviour into every screen: @Lazy fields are saved
 * to and restored from the instance-state Bundle, @Controller classes get their views injected,
 * and @Marker fields are closed by the back key. Activity results and JavaScript calls arriving
 * through Ponto are routed by reflection, first to methods of the current jsTarget page and then
 * up this activity's class chain, matching @ActivityResult request codes or @ApiMethod names.
 * Network requests go through one lazily created RequestHandler, which reports back through
 * shouldInvoke and onResult. Navigation helpers send the user to LoginActivity with the intended
 * target when a @Controller screen needs a login.
 */
package com.lanvodor.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lanvodor.app.App;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.annotation.ApiMethod;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Lazy;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.ParamName;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.fragment.BasePage;
import com.lanvodor.app.model.ConfigLoader;
import com.lanvodor.app.msg.Action;
import com.lanvodor.app.msg.ActionList;
import com.lanvodor.app.msg.EmptyReq;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.msg.ReqBase;
import com.lanvodor.app.msg.ResBase;
import com.lanvodor.app.pay.AlipayUtils;
import com.lanvodor.app.pay.PayResultHandler;
import com.lanvodor.app.pay.WxpayUtils;
import com.lanvodor.app.utils.ActivityStack;
import com.lanvodor.app.utils.CustomToast;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.KeyboardUtils;
import com.lanvodor.app.utils.Ponto;
import com.lanvodor.app.utils.RequestHandler;
import com.lanvodor.app.utils.SmsObserver;
import com.lanvodor.app.utils.Toggleable;
import com.lanvodor.app.utils.ViewUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity implements Ponto.JsProcessor, RequestHandler.ResultFilter, RequestHandler.ResultCallback, SmsObserver.OnSmsReceivedListener {

	protected View								contentView		= null;

	/**
	 * Page asked first when routing activity results and JavaScript calls; when null or lacking a
	 * match, routing falls back to this activity.
	 */
	protected BasePage							jsTarget		= null;
	/**
	 * Created on first use by request, requestClass or onResult, and then reused for every later
	 * request of this activity.
	 */
	private RequestHandler						requestHelper	= null;
	private SmsObserver							smsObserver	= null;
	/**
	 * Replaced on every payment attempt, so only the latest payment's handler is kept here.
	 */
	private PayResultHandler					payCallback		= null;
	/**
	 * Filled by onScanResult and emptied by takeScanResult, so each scan result can be read once.
	 */
	private String								scanResult		= null;

	@SuppressWarnings("unchecked")
	private static Method findMethodByCode(Object dest, int code, boolean recursive) {
		if (dest == null) return null;
		Class<?> clazz = dest.getClass();
		Method method = null;
		while (method == null && !clazz.equals(Object.class)) {
			Method[] methods = clazz.getDeclaredMethods();
			ActivityResult result;
			if (methods != null) {
				for (Method item : methods) {
					result = item.getAnnotation(ActivityResult.class);
					if (result != null && result.requestCode() == code) {
						method = item;
						break;
					}
				}
			}
			if (!recursive || method != null) break;
			clazz = clazz.getSuperclass();
		}
		return method;
	}

	@SuppressWarnings("unchecked")
	private static Method findMethodByName(Object dest, String name, boolean recursive) {
		if (dest == null) return null;
		Class<?> clazz = dest.getClass();
		Method method = null;
		while (method == null && !clazz.equals(Object.class)) {
			Method[] methods = clazz.getDeclaredMethods();
			if (methods != null) {
				for (Method item : methods) {
					ApiMethod apiMethod = item.getAnnotation(ApiMethod.class);
					if (apiMethod != null && apiMethod.name().equals(name)) {
						method = item;
						break;
					}
				}
			}
			if (!recursive || method != null) break;
			clazz = clazz.getSuperclass();
		}
		return method;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// getDeclaredFields covers only the runtime subclass, so @Lazy fields declared in a
		// superclass are not saved.
		Field[] fields = getClass().getDeclaredFields();
		if (fields != null) {
			for (Field field : fields) {
				int modifiers = field.getModifiers();
				// Static and final fields are skipped because they cannot or need not be restored
				// per instance.
				if ((modifiers & Modifier.FINAL) != 0 || (modifiers & Modifier.STATIC) != 0) continue;

				Lazy lazy = field.getAnnotation(Lazy.class);
				if (lazy != null) {
					boolean wasAccessible = field.isAccessible();
					if (!wasAccessible) {
						field.setAccessible(true);
					}
					try {
						Object obj = field.get(this);
						Class<?> clazz = field.getType();
						String name = field.getName();
						// Each field is stored under its own field name as key; onCreate must read
						// the same keys with matching types.
						if (clazz.isPrimitive()) {
							if (char.class.equals(clazz)) {
								outState.putChar(name, (char) obj);
							}
							else if (short.class.equals(clazz)) {
								outState.putShort(name, (short) obj);
							}
							else if (int.class.equals(clazz)) {
								outState.putInt(name, (int) obj);
							}
							else if (long.class.equals(clazz)) {
								outState.putLong(name, (long) obj);
							}
							else if (float.class.equals(clazz)) {
								outState.putFloat(name, (float) obj);
							}
							else if (double.class.equals(clazz)) {
								outState.putDouble(name, (double) obj);
							}
							else if (boolean.class.equals(clazz)) {
								outState.putBoolean(name, (boolean) obj);
							}
						}
						else {
							// Null object fields are simply not written, which onCreate later sees
							// as a missing key.
							if (obj != null) {
								// Any CharSequence is flattened to a String, so on restore the
								// field receives that String text rather than the original object.
								if (CharSequence.class.isAssignableFrom(clazz)) {
									outState.putString(name, obj.toString());
								}
								else if (Character.class.equals(clazz)) {
									outState.putChar(name, (Character) obj);
								}
								else if (Short.class.equals(clazz)) {
									outState.putShort(name, (Short) obj);
								}
								else if (Integer.class.equals(clazz)) {
									outState.putInt(name, (Integer) obj);
								}
								else if (Long.class.equals(clazz)) {
									outState.putLong(name, (Long) obj);
								}
								else if (Float.class.equals(clazz)) {
									outState.putFloat(name, (Float) obj);
								}
								else if (Double.class.equals(clazz)) {
									outState.putDouble(name, (Double) obj);
								}
								else if (Boolean.class.equals(clazz)) {
									outState.putBoolean(name, (Boolean) obj);
								}
								else {
									// Any other object type is stored as its App.gson JSON text
									// and rebuilt from it in onCreate.
									String json = App.gson.toJson(obj);
									outState.putString(name, json);
								}
							}
						}
					}
					catch (IllegalAccessException ex) {
						ex.printStackTrace();
					}
					if (!wasAccessible) {
						field.setAccessible(false);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restore runs before the @Controller injection below, so @Lazy fields already hold their
		// saved values when views are injected.
		if (savedInstanceState != null) {
			Field[] fields = getClass().getDeclaredFields();
			if (fields != null) {
				for (Field field : fields) {
					int modifiers = field.getModifiers();
					if ((modifiers & Modifier.FINAL) != 0 || (modifiers & Modifier.STATIC) != 0) continue;

					Lazy lazy = field.getAnnotation(Lazy.class);
					if (lazy != null) {
						boolean wasAccessible = field.isAccessible();
						if (!wasAccessible) {
							field.setAccessible(true);
						}
						try {
							Class<?> clazz = field.getType();
							String name = field.getName();
							// For primitive fields a key missing from the Bundle yields the
							// getter's default, for example 0 for int or false for boolean.
							if (clazz.isPrimitive()) {
								if (char.class.equals(clazz)) {
									field.set(this, savedInstanceState.getChar(name));
								}
								else if (short.class.equals(clazz)) {
									field.set(this, savedInstanceState.getShort(name));
								}
								else if (int.class.equals(clazz)) {
									field.set(this, savedInstanceState.getInt(name));
								}
								else if (long.class.equals(clazz)) {
									field.set(this, savedInstanceState.getLong(name));
								}
								else if (float.class.equals(clazz)) {
									field.set(this, savedInstanceState.getFloat(name));
								}
								else if (double.class.equals(clazz)) {
									field.set(this, savedInstanceState.getDouble(name));
								}
								else if (boolean.class.equals(clazz)) {
									field.set(this, savedInstanceState.getBoolean(name));
								}
							}
							else {
								// Boxed types receive the stored value directly; a missing key
								// gives null.
								Object obj = savedInstanceState.get(name);
								if (Character.class.equals(clazz)) {
									field.set(this, obj);
								}
								else if (Short.class.equals(clazz)) {
									field.set(this, obj);
								}
								else if (Integer.class.equals(clazz)) {
									field.set(this, obj);
								}
								else if (Long.class.equals(clazz)) {
									field.set(this, obj);
								}
								else if (Float.class.equals(clazz)) {
									field.set(this, obj);
								}
								else if (Double.class.equals(clazz)) {
									field.set(this, obj);
								}
								else if (Boolean.class.equals(clazz)) {
									field.set(this, obj);
								}
								else if (obj != null) {
									String json = obj.toString();
									obj = App.gson.fromJson(json, clazz);
									field.set(this, obj);
								}
								else {
									field.set(this, null);
								}
							}
						}
						catch (IllegalAccessException ex) {
							ex.printStackTrace();
						}
						if (!wasAccessible) {
							field.setAccessible(false);
						}
					}
				}
			}
		}
		// Only @Controller activities get injected views and are pushed onto the shared
		// activityStack that goToCartAndFinish walks.
		Controller annotation = getClass().getAnnotation(Controller.class);
		if (annotation != null) {
			contentView = ViewUtils.injectActivity(this, annotation);
			activityStack.add(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-applies intent values to the existing views when the activity is reused with a new
		// Intent.
		ViewUtils.injectIntent(this, intent, contentView);
	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard before pausing so it does not stay open over the next screen.
		if (contentView != null) {
			KeyboardUtils.hideKeyboard(contentView);
		}
		super.onPause();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBackPressed() {
		Field[] fields = getClass().getDeclaredFields();
		if (EmptyUtils.isEmpty(fields)) {
			super.onBackPressed();
			return;
		}
		for (Field field : fields) {
			Marker marker = field.getAnnotation(Marker.class);
			if (marker == null) continue;

			try {
				boolean wasAccessible = field.isAccessible();
				if (!wasAccessible) {
					field.setAccessible(true);
				}
				Object obj = field.get(this);
				if (!wasAccessible) {
					field.setAccessible(false);
				}
				if (obj == null) continue;

				Class<?> clazz = field.getType();
				if (Toggleable.class.isAssignableFrom(clazz)) {
					Toggleable toggle = (Toggleable) obj;
					if (toggle.isActive()) {
						toggle.deactivate();
					}
					else {
						continue;
					}
				}
				else if (View.class.isAssignableFrom(clazz)) {
					View view = (View) obj;
					if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.GONE);
					}
					else {
						continue;
					}
				}
				else {
					throw new RuntimeException("无效的弹出对象");
				}
			}
			catch (IllegalAccessException ex) {
				ex.printStackTrace();
				continue;
			}
			return;
		}
		super.onBackPressed();
	}

	public void payByAlipay(final String amount, final String subject, final String order) {
		// Payment settings are fetched before each payment; on failure the user sees a toast and
		// no payment starts.
		App.settingsManager.fetch(new ConfigLoader.ConfigCallback() {
			@Override
			public void onSuccess(GetConfigRes.ConfigInfo data) {
				payCallback = new PayResultHandler(BaseActivity.this);
				// The fetched partner, seller and key values are written into static AlipayUtils
				// fields, so they apply to every later call of that helper too.
				AlipayUtils.partnerId = data.getAlipay_partner_no();
				AlipayUtils.sellerId = data.getAlipay_seller_name();
				AlipayUtils.privateKey = data.getAlipay_rsa_private();
				AlipayUtils.payOrder(BaseActivity.this, amount, subject, order, payCallback);

			}

			@Override
			public void onFailure() {
				showToast("获取配置数据失败，请再次尝试");
			}
		});
	}

	/**
	 * Always returns true straight away, before the configuration fetch finishes, so the result
	 * does not report whether payment started.
	 */
	public boolean payByWxpay(final String amount, final String subject, final String order) {
		App.settingsManager.fetch(new ConfigLoader.ConfigCallback() {
			@Override
			public void onSuccess(GetConfigRes.ConfigInfo data) {
				payCallback = new PayResultHandler(BaseActivity.this);
				// Converts the decimal amount string to whole hundredths, truncating: "12.5" gives
				// 1250 and "0.019" gives 1. A non-numeric amount throws NumberFormatException
				// inside the callback.
				int v = (int) (Double.valueOf(Double.parseDouble(amount)) * 100);
				String m = Integer.toString(v);
				WxpayUtils.payWithWechat(BaseActivity.this, m, subject, order, payCallback);
			}

			@Override
			public void onFailure() {
				showToast("获取配置数据失败，请再次尝试");
			}
		});
		return true;
	}

	/**
	 * 发送消息请求
	 * @param request 请求参数
	 * @param params 回调参数
	 */
	protected void request(ReqBase request, Object... params) {
		if (requestHelper == null) {
			requestHelper = new RequestHandler(this);
		}
		// Marks the request unfinished before sending; the endpoint details come from the
		// @ApiMessage on the request's own class.
		request.setFinish(false);
		ApiMessage apiMessage = request.getClass().getAnnotation(ApiMessage.class);
		RequestHandler.RequestParams rps = requestHelper.buildParams(apiMessage, params);
		requestHelper.send(request, apiMessage, rps);
	}

	protected void requestClass(Class<? extends EmptyReq> req, Object... params) {
		if (requestHelper == null) {
			requestHelper = new RequestHandler(this);
		}
		ApiMessage api = req.getAnnotation(ApiMessage.class);
		RequestHandler.RequestParams rps = requestHelper.buildParams(api, params);
		requestHelper.send(null, api, rps);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped; only RESULT_OK is routed.
		if (resultCode == Activity.RESULT_OK) {
			Object receiver = jsTarget;
			// jsTarget is searched without its superclasses; this activity is then searched up its
			// whole class chain, which is how the private onScanResult in this class is reached
			// from subclasses.
			Method method = findMethodByCode(jsTarget, requestCode, false);
			if (method == null) {
				receiver = this;
				method = findMethodByCode(this, requestCode, true);
				if (method == null) return;
			}
			try {
				boolean wasAccessible = method.isAccessible();
				if (!wasAccessible) {
					method.setAccessible(true);
				}
				// The handler is called with the result Intent as its only argument, so every
				// @ActivityResult method must take exactly one Intent parameter.
				method.invoke(receiver, data);
				if (!wasAccessible) {
					method.setAccessible(false);
				}
			}
			catch (IllegalAccessException ex) {
				ex.printStackTrace();
			}
			catch (InvocationTargetException ex) {
				ex.printStackTrace();
			}
		}
	}

	public <DATA> View inflateView(ViewGroup container, BaseItemHolder holder) {
		Controller annotation = holder.getClass().getAnnotation(Controller.class);
		if (annotation == null) throw new RuntimeException("ContentView no defined");
		View view = getLayoutInflater().inflate(annotation.layout(), container, false);
		if (view != null) {
			ViewUtils.injectViews(holder, view);
		}
		view.setTag(holder);
		return view;
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 6 has no handler in this class; a subclass or jsTarget needs an
		// @ActivityResult(requestCode = 6) method to receive the picked image.
		startActivityForResult(intent, 6);
	}

	/**
	 * The camera writes the photo to filePath; the result arrives under request code 1.
	 */
	public void captureImage(String filePath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, 1);
	}

	protected void registerSmsObserver() {
		if (smsObserver == null) {
			// The observer is created once and reused, so repeated register and unregister calls
			// act on the same instance.
			smsObserver = new SmsObserver(this, this);
		}
		smsObserver.register();
	}

	@Override
	public void onSmsReceived(String phone, String sms) {

	}

	protected void unregisterSmsObserver() {
		if (smsObserver != null) {
			smsObserver.unregister();
		}
	}

	public String takeScanResult() {
		String result = scanResult;
		scanResult = null;
		return result;
	}

	public void startScan() {
		// Request code 10 links this launch to onScanResult below.
		startActivityForResultWith(CaptureActivity.class, 10, new Param[0]);
	}

	@ActivityResult(requestCode = 10)
	private void onScanResult(Intent intent) {
		// Stores the scanner's "result" extra; callers collect it once through takeScanResult.
		scanResult = intent.getExtras().getString("result");
	}

	@Override
	public boolean shouldInvoke(ResBase res, ApiMessage api, RequestHandler.RequestParams ptr) {
		if (ptr != null) {
			if (ptr.listView != null) {
				ptr.listView.startRefresh();
			}
			if (ptr.progressBar != null) {
				ptr.progressBar.hide();
			}
			if (ptr.refreshLayout != null) {
				ptr.refreshLayout.setRefreshing(false);
			}
		}
		if (res == null) {
			if (!api.silent()) {
				String failureText = api.failureText();
				showToast(TextUtils.isEmpty(failureText) ? "发送数据失败" : failureText);
			}
			return false;
		}
		if (!"200".equals(res.getCode())) {
			if (!api.silent()) {
				String msg = res.getMsg();
				if (TextUtils.isEmpty(msg)) {
					msg = api.failureText();
					if (TextUtils.isEmpty(msg)) {
						msg = "未知错误";
					}
				}
				showToast(msg);
			}
			return false;
		}
		return true;
	}

	@Override
	public void onResult(ReqBase req, ResBase res, ApiMessage apiMessage, RequestHandler.RequestParams ptr) {
		// Creates the RequestHandler here too, since a response can arrive before this activity
		// has sent any request itself.
		if (requestHelper == null) {
			requestHelper = new RequestHandler(this);
		}
		requestHelper.dispatch(this, req, res, apiMessage, ptr, this);

	}

	@SuppressWarnings("unchecked")
	public int startActions(ActionList actions) {
		if (actions == null) return -1;
		class PendingAction {
			Class<? extends BaseActivity>	clazz	= null;
			Param[]							params;
		}
		ArrayList<PendingAction> pendings = new ArrayList<PendingAction>(actions.size());
		for (Action action : actions) {
			PendingAction pending = new PendingAction();
			// 查找类
			try {
				// Action names are short class names resolved inside com.lanvodor.app.activity,
				// for example "LoginActivity".
				pending.clazz = (Class<? extends BaseActivity>) Class.forName("com.lanvodor.app.activity." + action.getActivity());
			}
			catch (ClassNotFoundException ex) {
				ex.printStackTrace();
				return -1;
			}
			// 未登录
			if (!App.userSession.isLoggedIn()) {
				Controller controller = pending.clazz.getAnnotation(Controller.class);
				if (controller != null && controller.needsLogin()) return -2;
			}
			// 参数
			LinkedHashMap<String, Object> params = action.getParams();
			if (params != null) {
				int index = 0;
				// Entry order of the LinkedHashMap is kept, so parameters reach the Intent in the
				// order they were declared.
				pending.params = new Param[params.size()];
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					pending.params[index++] = new Param(entry.getKey(), entry.getValue());
				}
			}
			pendings.add(pending);
		}
		if (pendings.size() > 0) {
			for (PendingAction pending : pendings) {
				startActivityWith(pending.clazz, pending.params);
			}
		}
		return 0;
	}

	public void startActivityWith(@NonNull Class<? extends Activity> clazz, @Nullable Param... params) {
		Controller controller = clazz.getAnnotation(Controller.class);
		// A screen needing a login is not started directly: the target and its parameters go to
		// LoginActivity as a JSON ActionList under "gobackActivity", in the same form startActions
		// reads.
		if (controller != null && controller.needsLogin() && !App.userSession.isLoggedIn()) {
			ActionList actions = new ActionList();
			actions.add(new Action(clazz, params));
			startActivityWith(LoginActivity.class, new Param("gobackActivity", App.gson.toJson(actions)));
			return;
		}
		Intent intent = new Intent(App.getAppContext(), clazz);
		if (params != null) {
			for (Param param : params) {
				Object obj = param.getValue();
				// Parameters with null values are left out of the Intent, so the target sees them
				// as absent extras.
				if (obj != null) {
					ViewUtils.putExtra(intent, param.getKey(), obj);
				}
			}
		}
		super.startActivity(intent);
	}

	/**
	 * Same login redirect as startActivityWith; when redirected, the request code is dropped and
	 * no result comes back to this activity.
	 */
	public void startActivityForResultWith(@NonNull Class<? extends Activity> clazz, int requestCode, @Nullable Param... params) {
		Controller controller = clazz.getAnnotation(Controller.class);
		if (controller != null && controller.needsLogin() && !App.userSession.isLoggedIn()) {
			ActionList actions = new ActionList();
			actions.add(new Action(clazz, params));
			startActivityWith(LoginActivity.class, new Param("gobackActivity", App.gson.toJson(actions)));
			return;
		}
		Intent intent = new Intent(App.getAppContext(), clazz);
		if (params != null) {
			for (Param param : params) {
				if (param == null) continue;

				Object obj = param.getValue();
				if (obj != null) {
					ViewUtils.putExtra(intent, param.getKey(), obj);
				}
			}
		}
		super.startActivityForResult(intent, requestCode);
	}

	public void showToast(CharSequence text) {
		CustomToast.makeText(this, text, 1500).show();
	}

	private static final ActivityStack<BaseActivity>	activityStack	= new ActivityStack<BaseActivity>();
	/**
	 * Bound to the Looper of the thread that initialises this class; JavaScript calls with enabled
	 * false are posted here.
	 */
	private static final Handler						mainHandler		= new Handler();
	/** What invokeMethod answers when the method could not be called or threw. */
	private static final Object							invokeFailed	= new Object();

	private ParamName findJsParam(Annotation[] annotations) {
		if (annotations == null) return null;
		for (Annotation annotation : annotations) {
			if (annotation instanceof ParamName) {
				return (ParamName) annotation;
			}
		}
		return null;
	}

	/**
	 * Calls the method with accessibility raised only for the call; an exception during the call
	 * yields invokeFailed, so a real null return stays distinct from a failure.
	 */
	private Object invokeMethod(Object receiver, Method method, Object[] params) {
		try {
			boolean wasAccessible = method.isAccessible();
			if (!wasAccessible) {
				method.setAccessible(true);
			}
			Object result = method.invoke(receiver, params);
			if (!wasAccessible) {
				method.setAccessible(false);
			}
			return result;
		}
		catch (IllegalAccessException ex) {
			ex.printStackTrace();
		}
		catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		return invokeFailed;
	}

	@Override
	public Object dispatchJsCall(final String name, final String json, final String callback, final int key, final Ponto.PontoProtocol protocol)
					throws NoSuchMethodException {
		Object receiver = jsTarget;
		Method method = findMethodByName(jsTarget, name, false);
		if (method == null) {
			receiver = this;
			method = findMethodByName(this, name, true);
			if (method == null) throw new NoSuchMethodException("method name:" + name);
		}
		Class<?>[] params = method.getParameterTypes();
		Annotation[][] paramAnnos = method.getParameterAnnotations();
		ApiMethod apiMethod = method.getAnnotation(ApiMethod.class);
		Object[] objs = null;
		if (!EmptyUtils.isEmpty(params)) {
			objs = new Object[params.length];
			Gson gson = App.createGson();
			TreeMap<String, Object> args = null;
			try {
				// An empty json string means no arguments, so every parameter receives null.
				if (!TextUtils.isEmpty(json)) {
					args = gson.fromJson(json, TreeMap.class);
				}
				else {
					args = new TreeMap<String, Object>();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				// Malformed JSON ends the call here with an error reported to the script callback;
				// the handler is never invoked.
				protocol.javascriptCallback(callback, Ponto.RESPONSE_ERROR, ex.getMessage());
				return null;
			}
			int index = 0;
			for (Class<?> param : params) {
				ParamName jsParam = findJsParam(paramAnnos[index]);
				// Every handler parameter must carry @ParamName; otherwise the call fails with a
				// RuntimeException instead of passing a positional value.
				if (jsParam == null) throw new RuntimeException("方法定义有问题，没有使用JsParam注解");
				Object obj = args.get(jsParam.value());
				objs[index++] = obj;
			}

		}
		if (apiMethod.enabled()) {
			Object result = invokeMethod(receiver, method, objs);
			// The script's callback is skipped when absent or the literal "undefined"; otherwise
			// it gets an error code for invokeFailed, code 0 with no data for a null result, or
			// code 0 with the result's toString.
			if (callback != null && !callback.equalsIgnoreCase("undefined")) {
				if (result == invokeFailed) {
					protocol.javascriptCallback(callback, Ponto.RESPONSE_ERROR, null);
				}
				else if (result == null) {
					protocol.javascriptCallback(callback, 0, null);
				}
				else {
					protocol.javascriptCallback(callback, 0, result.toString());
				}
			}
			return result;
		}
		else {
			final Object finalReceiver = receiver;
			final Method finalMethod = method;
			final Object[] finalParams = objs;
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					Object result = invokeMethod(finalReceiver, finalMethod, finalParams);
					if (callback != null && !callback.equalsIgnoreCase("undefined")) {
						if (result == invokeFailed) {
							protocol.javascriptCallback(callback, Ponto.RESPONSE_ERROR, null);
						}
						else if (result == null) {
							protocol.javascriptCallback(callback, 0, null);
						}
						else {
							protocol.javascriptCallback(callback, 0, result.toString());
						}
					}
				}
			});
			return null;
		}
	}

	@ApiMethod(name = "toast")
	private void showToastJs(@ParamName(value = "title") String title) {
		if (!TextUtils.isEmpty(title)) {
			showToast(title);
		}
	}

	@ApiMethod(name = "login")
	public void openLogin() {
		Intent intent = new Intent();
		intent.setClass(App.getAppContext(), LoginActivity.class);
		// The login screen's result is returned under request code 2.
		startActivityForResult(intent, 2);
	}

	@ApiMethod(enabled = false, name = "goToCart")
	private void goToCartAndFinish() {
		// Walks the stack from the newest activity down: MainActivity switches to its cart tab and
		// every other live activity is finished, then the stack is emptied. It runs posted to
		// mainHandler because its @ApiMethod has enabled false.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			BaseActivity activity = activityStack.get(i);
			if (activity instanceof MainActivity) {
				((MainActivity) activity).showCartTab();
			}
			else if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	@ApiMethod(name = "addToCart")
	private void addToCart() {
		// Only flags the shared cart for reload; no item data is passed from the script.
		App.shopCart.setNeedRefresh(true);
	}

	@ApiMethod(name = "goToUrl")
	public void openUrl(@ParamName(value = "url") String url, @ParamName(value = "name") String name) {
		Intent intent = new Intent();
		intent.putExtra("mlUrl", url);
		intent.putExtra("name", name);
		intent.setClass(App.getAppContext(), MLWebActivity.class);
		startActivity(intent);
	}

	@ApiMethod(name = "sendMessage")
	public void sendEmail(@ParamName(value = "email") String email, @ParamName(value = "subject") String subject, @ParamName(value = "body") String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.setType("plain/text");
		// The chooser uses the subject as its title, so the user picks which app sends the
		// message.
		startActivity(Intent.createChooser(intent, subject));
	}

	public String getChannel() {
		// Reads the "CHANNEL" entry from the application's manifest meta-data.
		return getMetaData("CHANNEL");
	}

	public String getMetaData(String key) {
		PackageManager packageManager = this.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// Any failure, including an application with no meta-data bundle, is swallowed, and
			// null is returned as for a missing key.
			Object obj = applicationInfo.metaData.get(key);
			if (obj != null) {
				return obj.toString();
			}
		}
		catch (Exception e) {
		}
		return null;
	}

}
