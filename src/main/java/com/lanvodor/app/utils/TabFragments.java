/*
 * Hands out one page instance per bottom-tab id, keeping each instance in a static field so that
 * repeated calls for the same tab return the same object. getTabFragment maps each tab id to a
 * page class and stores whatever getOrCreateTab returns back into that tab's field. The cached
 * instances remain until clearCachedTabs drops all five.
 */
package com.lanvodor.app.utils;

import com.lanvodor.app.R;
import com.lanvodor.app.fragment.BasePage;
import com.lanvodor.app.fragment.CategoryFragment;
import com.lanvodor.app.fragment.MeFragment;
import com.lanvodor.app.fragment.ShopCartFragment;
import com.lanvodor.app.fragment.Tab1Fragment;
import com.lanvodor.app.fragment.ZhiboListFragment;

public class TabFragments {
	
	/**
	 * The fields are static, so cached pages are shared across the whole process and outlive any
	 * single caller. clearCachedTabs is the only reset.
	 */
	private static BasePage tab1Fragment = null;
	private static BasePage tab2Fragment = null;
	private static BasePage tab3Fragment = null;
	private static BasePage tab4Fragment = null;
	private static BasePage tab5Fragment = null;
	
	public static void clearCachedTabs(){
		tab3Fragment = null;
		tab1Fragment = null;
		tab4Fragment = null;
		tab2Fragment = null;
		tab5Fragment = null;
	}
	
	/**
	 * Any id other than the five tab ids returns null. A null from a failed creation is stored as
	 * well, so the next call for that tab tries creation again.
	 */
	public static BasePage getTabFragment(int tabId){
		BasePage tabFragment = null;
		switch (tabId) {
			case R.id.tab1:
				tabFragment = getOrCreateTab(tab1Fragment, Tab1Fragment.class);
				tab1Fragment = tabFragment;
				break;
			case R.id.tab2:
				tabFragment = getOrCreateTab(tab2Fragment, CategoryFragment.class);
				tab2Fragment = tabFragment;
				break;
			case R.id.tab3:
				tabFragment = getOrCreateTab(tab3Fragment, ShopCartFragment.class);
				tab3Fragment = tabFragment;
				break;
			case R.id.tab5:
				tabFragment = getOrCreateTab(tab5Fragment, ZhiboListFragment.class);
				tab5Fragment = tabFragment;
				break;
			case R.id.tab4:
				tabFragment = getOrCreateTab(tab4Fragment, MeFragment.class);
				tab4Fragment = tabFragment;
				break;
		}
		return tabFragment;
	}
	
	// returns the cached page, or a new instance of the class when none is cached
	private static BasePage getOrCreateTab(BasePage cachedFragment, Class<? extends BasePage> tabFragmentClass){
		BasePage tabFragment = null;
		try {
			// newInstance needs an accessible no-argument constructor. Any exception it throws is
			// swallowed, and null is returned instead.
			tabFragment = (cachedFragment != null) ? cachedFragment : tabFragmentClass.newInstance();
		} catch (Exception e) {
		}
		return tabFragment;
	}
	

}
