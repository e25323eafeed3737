/*
 * Reflection-driven injection. injectActivity and injectFragment inflate the controller's layout
 * and call injectViews, which walks the target's class chain, fills @Bind, @IntRes and @Tagged
 * fields, and wires @Ids, @Refresh and @EditorAction methods through MethodCaller. injectIntent
 * fills @FieldInfo fields from the extras with convert, the reverse of putExtra. Private members
 * are reached through setAccessible, and reflection failures surface as unchecked
 * RuntimeException; the dp helpers and setCompoundIcon stand apart from the injection.
 */
package com.lanvodor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.EditorAction;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Refresh;
import com.lanvodor.app.annotation.Tagged;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads the view annotations. Fields and methods are looked up in the target's class and its
 * superclasses up to the first android or java class. A view id of -1 (View.NO_ID) stands for the
 * root view of the injection. Listeners are set only on views that are found.
 */
public class ViewUtils {

	/**
	 * Sets the activity's content from controller.level, then injects the views and the intent
	 * extras. Returns the root view of the layout.
	 */
	public static View injectActivity(Activity activity, Controller controller) {
		// The layout id comes from controller.layout(); setting it first puts the layout under
		// android.R.id.content, where getContentView looks.
		activity.setContentView(controller.layout());
		View view = getContentView(activity);
		// Views are bound before the extras are read, so both are in place once this returns.
		injectViews(activity, view);
		// A null intent is handled inside injectIntent.
		injectIntent(activity, activity.getIntent(), view);
		return view;
	}

	public static View injectFragment(Fragment fragment, ViewGroup container, Controller controller, LayoutInflater inflater) {
		// With attachToRoot false, the call returns the layout root itself; container only
		// supplies layout params, and fragments get no intent injection.
		View view = inflater.inflate(controller.layout(), container, false);
		injectViews(fragment, view);
		return view;
	}

	/**
	 * Fills the @FieldInfo fields from the intent extras. A missing extra leaves the field as it is,
	 * or sets it to null when the field is nullable. An extra of another type is converted: numbers
	 * and strings to the number or boolean type of the field, a JSON string (or any other object)
	 * to an object of the field type through Gson.
	 */
	public static void injectIntent(Activity activity, Intent intent, View view) {
		// With no extras, every annotated field counts as missing.
		Bundle extras = intent != null ? intent.getExtras() : null;
		// Subclass fields are handled before superclass fields; the walk stops at the first
		// android. or java. class.
		for (Class<?> clazz = activity.getClass(); isAppClass(clazz); clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				FieldInfo info = field.getAnnotation(FieldInfo.class);
				if (info == null) continue;
				// Bundle.get returns the boxed value of whatever type was put in.
				Object value = extras != null ? extras.get(info.name()) : null;
				if (value != null) {
					// For example, the string "42" in an int field becomes 42, while "abc" there
					// throws NumberFormatException.
					setField(field, activity, convert(value, field));
				}
				else if (info.nullable() && !field.getType().isPrimitive()) {
					setField(field, activity, null);
				}
			}
		}
	}

	/**
	 * Strings and boxed primitives go in as they are, any other object as its JSON text.
	 */
	public static void putExtra(Intent intent, String key, Object value) {
		// Each cast picks the primitive putExtra overload, so injectIntent reads the value back as
		// the same type; Short, Character, lists and beans all go in as JSON text, which convert
		// parses with the field's generic type.
		if (value instanceof String) intent.putExtra(key, (String) value);
		else if (value instanceof Integer) intent.putExtra(key, (int) (Integer) value);
		else if (value instanceof Long) intent.putExtra(key, (long) (Long) value);
		else if (value instanceof Boolean) intent.putExtra(key, (boolean) (Boolean) value);
		else if (value instanceof Float) intent.putExtra(key, (float) (Float) value);
		else if (value instanceof Double) intent.putExtra(key, (double) (Double) value);
		else intent.putExtra(key, App.gson.toJson(value));
	}

	/**
	 * Injects target from the views under root: @Bind views, @IntRes resources, @Tagged
	 * sub-holders (each injected into the view of its id, created when the field is null), then
	 * @Ids clicks, @Refresh and @EditorAction listeners that call the annotated method. A
	 * ViewHolder target gets root as its view.
	 */
	public static void injectViews(Object target, View root) {
		// Set first, so the holder has its view even when it has no @Bind fields.
		if (target instanceof ViewHolder) {
			((ViewHolder) target).setView(root);
		}
		// All resources, animations and inflaters below come from the root's context.
		Context context = root.getContext();
		for (Class<?> clazz = target.getClass(); isAppClass(clazz); clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				Bind bind = field.getAnnotation(Bind.class);
				if (bind != null) {
					bindViews(target, field, root, bind);
				}
				IntRes res = field.getAnnotation(IntRes.class);
				if (res != null) {
					// The field type is checked before res.type(): a LayoutInflater field ignores
					// the resource id, and an Animation field loads it as an animation.
					Class<?> type = field.getType();
					if (LayoutInflater.class.equals(type)) {
						setField(field, target, LayoutInflater.from(context));
					}
					else if (Animation.class.isAssignableFrom(type)) {
						setField(field, target, AnimationUtils.loadAnimation(context, res.value()));
					}
					else if (res.type() == 2) {
						// A res.type() of 2 reads a color; any other type reads an integer
						// resource.
						setField(field, target, context.getResources().getColor(res.value()));
					}
					else {
						setField(field, target, context.getResources().getInteger(res.value()));
					}
				}
				Tagged tagged = field.getAnnotation(Tagged.class);
				if (tagged != null) {
					// Nested holders are injected only under their own views, so their ids are
					// searched in that subtree.
					injectHolders(target, field, root, tagged.values());
				}
			}
			// Declared methods include private ones; MethodCaller makes them callable.
			for (Method method : clazz.getDeclaredMethods()) {
				Ids ids = method.getAnnotation(Ids.class);
				if (ids != null) {
					// Each id gets its own listener; ids whose view is absent are skipped.
					for (int id : ids.ids()) {
						View view = findView(root, id);
						// The action argument is unused for clicks.
						if (view != null) view.setOnClickListener(new MethodCaller(target, method, 0));
					}
				}
				Refresh refresh = method.getAnnotation(Refresh.class);
				if (refresh != null) {
					View view = findView(root, refresh.id());
					// A view of any other type, or a missing view, gets no listener.
					if (view instanceof SwipeRefreshLayout) {
						((SwipeRefreshLayout) view).setOnRefreshListener(new MethodCaller(target, method, 0));
					}
				}
				EditorAction action = method.getAnnotation(EditorAction.class);
				if (action != null) {
					View view = findView(root, action.id());
					// EditText is a TextView, so input fields qualify.
					if (view instanceof TextView) {
						((TextView) view).setOnEditorActionListener(new MethodCaller(target, method, action.action()));
					}
				}
			}
		}
	}

	/**
	 * The view that the activity's setContentView set.
	 */
	public static View getContentView(Activity activity) {
		// The first child of the content frame is the root that setContentView put there; before
		// setContentView this returns null.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static int dpToPx(float dp) {
		// Uses the system density, so no context is needed; the +0.5f rounds, so 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		// Same rounding, but with the context's density, which can differ from the system's.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		// 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, truncated to 3 dp.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Puts a size x size icon on the button at position (0 left, 1 top, 2 right, 3 bottom): the
	 * selected image while the button is checked, the normal image otherwise.
	 */
	public static void setCompoundIcon(int size, int normalRes, int selectedRes, int position, CompoundButton button) {
		Context context = button.getContext();
		StateListDrawable icon = new StateListDrawable();
		// The checked state must be added first: a StateListDrawable takes the first matching
		// entry, and the empty state set matches every state.
		icon.addState(new int[] { android.R.attr.state_checked }, context.getResources().getDrawable(selectedRes));
		icon.addState(new int[] {}, context.getResources().getDrawable(normalRes));
		// setCompoundDrawables draws with the drawable's own bounds, so without this the icon
		// would have no size.
		icon.setBounds(0, 0, size, size);
		// The array holds left, top, right and bottom; only the chosen slot changes, and position
		// must be 0 to 3.
		Drawable[] drawables = button.getCompoundDrawables();
		drawables[position] = icon;
		button.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	private static boolean isAppClass(Class<?> clazz) {
		// The prefix test also stops at support-library classes such as
		// android.support.v4.app.Fragment; the null check guards the end of the chain.
		return clazz != null && !clazz.getName().startsWith("android.") && !clazz.getName().startsWith("java.");
	}

	private static View findView(View root, int id) {
		return id == View.NO_ID ? root : root.findViewById(id);
	}

	private static void bindViews(Object target, Field field, View root, Bind bind) {
		// Missing views stay null in the result rather than causing a failure.
		int[] ids = bind.values();
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			views[i] = findView(root, ids[i]);
			if (views[i] == null) continue;
			// A visibility of -1 leaves the view as it is; enabled can only turn a view off, never
			// on.
			if (bind.visibility() != -1) views[i].setVisibility(bind.visibility());
			if (!bind.enabled()) views[i].setEnabled(false);
		}
		Class<?> type = field.getType();
		if (type.isArray()) {
			// The array is typed by the field's component type, so a TextView[] field gets a
			// TextView[]; a view of another type makes Array.set throw IllegalArgumentException.
			Object array = Array.newInstance(type.getComponentType(), views.length);
			for (int i = 0; i < views.length; i++) {
				Array.set(array, i, views[i]);
			}
			setField(field, target, array);
		}
		else {
			// A single field takes the view of the first id; an empty id list throws
			// ArrayIndexOutOfBoundsException here.
			setField(field, target, views[0]);
		}
	}

	private static void injectHolders(Object target, Field field, View root, int[] ids) {
		Class<?> type = field.getType();
		if (type.isArray()) {
			// An array already in the field is reused, so it must have at least ids.length
			// entries; only null entries get new holders.
			Object holders = getField(field, target);
			if (holders == null) {
				holders = Array.newInstance(type.getComponentType(), ids.length);
				setField(field, target, holders);
			}
			for (int i = 0; i < ids.length; i++) {
				Object holder = Array.get(holders, i);
				// Existing holders keep their state across re-injection.
				if (holder == null) {
					holder = newHolder(type.getComponentType(), target);
					Array.set(holders, i, holder);
				}
				View view = findView(root, ids[i]);
				// A holder whose view is missing is still created but is not injected.
				if (view != null) injectViews(holder, view);
			}
		}
		else {
			// The single-holder case follows the same rule: an existing holder is kept, and a null
			// field gets a new one.
			Object holder = getField(field, target);
			if (holder == null) {
				holder = newHolder(type, target);
				setField(field, target, holder);
			}
			View view = findView(root, ids[0]);
			if (view != null) injectViews(holder, view);
		}
	}

	/**
	 * An inner (non-static) holder class gets the target as its outer instance.
	 */
	private static Object newHolder(Class<?> clazz, Object outer) {
		try {
			Constructor<?> constructor;
			// A non-static member class's constructor takes the enclosing instance first, so outer
			// must be an instance of that enclosing class.
			if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
				constructor = clazz.getDeclaredConstructor(clazz.getEnclosingClass());
				constructor.setAccessible(true);
				return constructor.newInstance(outer);
			}
			constructor = clazz.getDeclaredConstructor();
			// setAccessible lets a private no-argument constructor be used.
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		catch (InvocationTargetException ex) {
			// The constructor's own exception becomes the cause, unchanged.
			throw new RuntimeException(ex.getCause());
		}
		catch (ReflectiveOperationException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static Object convert(Object value, Field field) {
		Class<?> type = field.getType();
		String text = value.toString();
		boolean number = value instanceof Number;
		// Numbers narrow as Java casts do, so a Double 3.7 into an int field gives 3; other values
		// parse their text.
		if (type == int.class || type == Integer.class) return number ? ((Number) value).intValue() : Integer.valueOf(text);
		if (type == long.class || type == Long.class) return number ? ((Number) value).longValue() : Long.valueOf(text);
		if (type == float.class || type == Float.class) return number ? ((Number) value).floatValue() : Float.valueOf(text);
		if (type == double.class || type == Double.class) return number ? ((Number) value).doubleValue() : Double.valueOf(text);
		// Only "true", in any letter case, is true; "1" or "yes" gives false.
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
		// Reached only for non-number, non-boolean field types: a value already of the field type,
		// such as a String into a String field, goes in as it is.
		if (type.isInstance(value)) return value;
		// Any other value in a String field becomes its toString, so an Integer 5 becomes "5".
		if (type == String.class) return text;
		// A String is parsed as JSON, and any other object is first written to JSON; the generic
		// type lets a List<Foo> field get Foo elements.
		return App.gson.fromJson(value instanceof String ? text : App.gson.toJson(value), field.getGenericType());
	}

	private static Object getField(Field field, Object target) {
		try {
			// setAccessible reaches private fields; the checked IllegalAccessException is rethrown
			// unchecked.
			field.setAccessible(true);
			return field.get(target);
		}
		catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static void setField(Field field, Object target, Object value) {
		try {
			// Same as getField; a value of the wrong type still throws IllegalArgumentException
			// from Field.set.
			field.setAccessible(true);
			field.set(target, value);
		}
		catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Calls an annotated method of the target: on a click, on a pull to refresh, or on the editor
	 * action given. A method with one parameter gets the view.
	 */
	private static class MethodCaller implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
					TextView.OnEditorActionListener {
		private final Object	target;
		private final Method	method;
		/**
		 * The editor action id that triggers the call; it is 0 for clicks and refreshes.
		 */
		private final int		action;

		MethodCaller(Object target, Method method, int action) {
			this.target = target;
			this.method = method;
			this.action = action;
		}

		@Override
		public void onClick(View view) {
			call(view);
		}

		@Override
		public void onRefresh() {
			// A refresh comes with no view, so a one-parameter method gets null.
			call(null);
		}

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Other action ids return false so the default handling still runs; the matching id is
			// consumed.
			if (actionId != action) return false;
			call(view);
			return true;
		}

		private void call(View view) {
			try {
				method.setAccessible(true);
				// The method must take either no parameter or one that accepts the view; any other
				// signature fails at invoke.
				if (method.getParameterTypes().length == 0) {
					method.invoke(target);
				}
				else {
					method.invoke(target, view);
				}
			}
			catch (InvocationTargetException ex) {
				Throwable cause = ex.getCause();
				// Unwrapping lets the method's own RuntimeException or Error surface unchanged;
				// only checked exceptions get wrapped.
				if (cause instanceof RuntimeException) throw (RuntimeException) cause;
				if (cause instanceof Error) throw (Error) cause;
				throw new RuntimeException(cause);
			}
			catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		}
	}
}
