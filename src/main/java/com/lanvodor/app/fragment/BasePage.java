/*
 * Base fragment that builds its view from the @Controller annotation and routes API traffic
 * through a RequestHandler created on demand. sendRequest and sendEmptyRequest read the
 * @ApiMessage annotation and send the request. Replies come back through onResult, which passes
 * them to the handler's dispatch with this page as both filter and callback, so shouldInvoke
 * screens each reply before delivery. Subclasses hook into initViews, mark closable popups with
 * @Marker for handleBackPressed, and open screens through startPage, which detours to login when
 * the target requires it.
 */
package com.lanvodor.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.App;
import com.lanvodor.app.activity.LoginActivity;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.Action;
import com.lanvodor.app.msg.ActionList;
import com.lanvodor.app.msg.EmptyReq;
import com.lanvodor.app.msg.ReqBase;
import com.lanvodor.app.msg.ResBase;
import com.lanvodor.app.utils.CustomToast;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.RequestHandler;
import com.lanvodor.app.utils.RequestHandler.RequestParams;
import com.lanvodor.app.utils.Toggleable;
import com.lanvodor.app.utils.ViewUtils;

import java.lang.reflect.Field;

public abstract class BasePage extends Fragment implements
		RequestHandler.ResultFilter, RequestHandler.ResultCallback {

	/**
	 * 页面的内容视图
	 */
	protected View contentView = null;

	/**
	 * 负责发送请求的助手
	 */
	private RequestHandler requestHelper = null;

	/**
	 * 内容项视图装载器
	 */
	private LayoutInflater layoutInflater = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retaining the instance keeps contentView alive across configuration changes, which is
		// why an existing view is reused below.
		setRetainInstance(true);
		// A reused view may still sit in its old parent, and Android refuses to add a view that
		// already has one, so it is detached first.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		} else {
			Controller controller = getClass().getAnnotation(Controller.class);
			// Without @Controller the fragment shows no view.
			if (controller== null) {
				return null;
			}
			contentView = ViewUtils.injectFragment(this, container, controller, inflater);
			// 初始化视图
			initViews();
		}
		return contentView;
	}

	protected void initViews() {
	}

	/**
	 * Runs for every reply. It first resets whichever list, progress bar and refresh layout came
	 * in params. It then lets the reply through only when the reply exists and its code is "200".
	 * A null reply shows the API's failure text, or a default message, unless the API is silent. A
	 * non-200 reply shows its own message, falling back to the failure text, and shows nothing for
	 * silent APIs.
	 */
	@Override
	public boolean shouldInvoke(ResBase data, ApiMessage api,
			RequestParams params) {
		if (params != null) {
			if (params.listView != null) {
				params.listView.startRefresh();
			}
			if (params.progressBar != null) {
				params.progressBar.hide();
			}
			if (params.refreshLayout != null) {
				params.refreshLayout.setRefreshing(false);
			}
		}
		if (data == null) {
			if (!api.silent()) {
				String failureText = api.failureText();
				showToast(TextUtils.isEmpty(failureText) ? "发送数据失败" : failureText);
			}
			return false;
		}
		if (!"200".equals(data.getCode())) {
			if (api.silent()) {
				return false;
			}
			String msg = data.getMsg();
			if (TextUtils.isEmpty(msg)) {
				msg = api.failureText();
				if (TextUtils.isEmpty(msg)) {
					msg = "";
				}
			}
			showToast(msg);
			return false;
		}
		return true;
	}

	@Override
	public void onResult(ReqBase req, ResBase data, ApiMessage api,
			RequestParams params) {
		// The handler is created on demand here as well as in both send methods, so whichever runs
		// first sets it up.
		if (requestHelper == null) {
			requestHelper = new RequestHandler(this);
		}
		requestHelper.dispatch(this, req, data, api, params, this);
	}

	/**
	 * 发送请求
	 */
	protected void sendRequest(ReqBase request, Object... params) {
		if (requestHelper == null) {
			requestHelper = new RequestHandler(this);
		}
		// The @ApiMessage annotation on the request's class is what buildParams and send receive
		// as the API description.
		ApiMessage api = request.getClass().getAnnotation(ApiMessage.class);
		RequestParams p = requestHelper.buildParams(api, params);
		requestHelper.send(request, api, p);
	}

	/**
	 * Sends a request that has no body object: only the annotation on the given class is read, and
	 * null goes to send in place of a request instance.
	 */
	protected void sendEmptyRequest(Class<? extends EmptyReq> cls, Object... params){
		if (requestHelper == null) {
			requestHelper = new RequestHandler(this);
		}
		ApiMessage api = cls.getAnnotation(ApiMessage.class);
		RequestParams p = requestHelper.buildParams(api, params);
		requestHelper.send(null, api, p);
	}

	/**
	 * 显示toast提示
	 */
	public void showToast(String text) {
		// Toasts are dropped while the fragment is not attached to an activity.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			CustomToast.makeText(activity, text, 1500).show();
		}
	}

	/**
	 * 跳转到另外一个界面
	 */
	public void startPage(@NonNull Class<? extends Activity> cls,
			@Nullable Param... params) {
		// A target whose @Controller sets needsLogin opens LoginActivity first when no user is
		// logged in. The intended target and its params are wrapped in an ActionList, serialized
		// with Gson and passed as the gobackActivity extra.
		Controller controller= cls.getAnnotation(Controller.class);
		if(controller!= null && controller.needsLogin()){
			// 未登录时先打开登录页
			if(!App.userSession.isLoggedIn()){
				ActionList actionList= new ActionList();
				actionList.add(new Action(cls, params));
				startPage(LoginActivity.class, new Param("gobackActivity", App.gson.toJson(actionList)));
				return;
			}
		}
		Intent intent = new Intent(App.getAppContext(), cls);
		// Params with null values are skipped, and each other value is written by
		// ViewUtils.putExtra under its key.
		if (params != null) {
			for (Param param : params) {
				Object val= param.getValue();
				if(val != null){
					ViewUtils.putExtra(intent, param.getKey(), val);
				}
			}
		}
		// The intent is built with the application context but started from the host activity, so
		// nothing opens while the fragment is detached.
		Activity activity = getActivity();
		if (activity != null) {
			activity.startActivity(intent);
		}
	}

	@Override
	public void onDetach() {
		// After detaching, resets the support Fragment's private mChildFragmentManager field to
		// null by reflection. If the library lacks that field or denies access, the failure is
		// rethrown as a RuntimeException.
		super.onDetach();
		try {
			Field declaredField = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			declaredField.setAccessible(true);
			declaredField.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取返回按钮的事件处理
	 * @return 是否要交由activity处理
	 */
	public boolean handleBackPressed(){
		// Only fields declared on the concrete subclass are scanned, in the order reflection
		// returns them. The first @Marker field that holds an active Toggleable or a visible View
		// is closed, and returning false consumes the press.
		Field[] fields= getClass().getDeclaredFields();
		if(EmptyUtils.isEmpty(fields)){
			return true;
		}
		Marker marker;
		for(Field field: fields){
			marker= field.getAnnotation(Marker.class);
			if(marker== null){
				continue;
			}
			try {
				// The accessible flag is restored after the read, so the field is left as it was
				// found.
				boolean accessible= field.isAccessible();
				if(!accessible){
					field.setAccessible(true);
				}
				Object obj= field.get(this);
				if(!accessible){
					field.setAccessible(false);
				}
				// 判断当前的元素处于激活状态
				if(obj== null){
					continue;
				}
				if (Toggleable.class.isAssignableFrom(field.getType())) {
					Toggleable toggle= (Toggleable)obj;
					if(toggle.isActive()){
						toggle.deactivate();
						return false;
					}
				} else if (View.class.isAssignableFrom(field.getType())) {
					View view= (View)obj;
					if(view.getVisibility()== View.VISIBLE){
						view.setVisibility(View.GONE);
						return false;
					}
				}  else {
					// A @Marker field of any other type is treated as a programming error.
					throw new RuntimeException("无效的弹出对象");
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Nothing was open, so the activity handles the press.
		return true;
	}

	public <DATA> View inflateView(ViewGroup container, BaseItemHolder holder) {
		// The inflater is fetched from the application context once and cached.
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) App.getAppContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		Controller controller = holder.getClass().getAnnotation(
				Controller.class);
		if (controller == null) {
			throw new RuntimeException("ContentView no defined");
		}
		View view = layoutInflater.inflate(controller.layout(), container,
				false);
		if (view != null) {
			ViewUtils.injectViews(holder, view);
			view.setTag(holder);
		}
		return view;
	}

}
