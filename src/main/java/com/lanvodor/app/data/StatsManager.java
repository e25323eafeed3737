/*
 * Persists a single enabled flag in init_data.json through FileUtils, and falls back to a fresh
 * InitData, enabled by default, when nothing loads.
 */
package com.lanvodor.app.data;

import com.lanvodor.app.utils.FileUtils;

public class StatsManager {

	private InitData data;

	public void load(){
		data= FileUtils.loadObject(InitData.class, "init_data.json", true);
		if(data== null){
			data= new InitData();
		}
	}

	public void save(){
		FileUtils.saveObject(data, "init_data.json", true);
	}

	/**
	 * load must run first, because data stays null until then.
	 */
	public boolean isEnabled(){
		return data.enabled;
	}

	public void setEnabled(boolean value){
		data.enabled= value;
		save();
	}

	public static class InitData{
		boolean enabled= true;
	}

}
