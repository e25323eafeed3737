/*
 * Names a target activity by its simple class name and holds parameters from Param pairs in their
 * given order; with no params the map stays null.
 */
package com.lanvodor.app.msg;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvodor.app.data.Param;

import java.util.LinkedHashMap;

import lombok.Data;

@Data
public class Action {
	String activity = null;
	LinkedHashMap<String, Object> params = null;

	public Action() {
	}

	public Action(@NonNull Class<? extends Activity> clz, @Nullable Param... params) {
		activity = clz.getSimpleName();
		if (params != null) {
			this.params = new LinkedHashMap<String, Object>();
			// A repeated key keeps its first position but takes the later value.
			for (Param p : params) {
				this.params.put(p.getKey(), p.getValue());
			}
		}
	}
}
