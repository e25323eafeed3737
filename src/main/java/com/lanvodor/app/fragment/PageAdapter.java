/*
 * Supplies a ViewPager with one FirstPageSection view per category, titled from the shared
 * HomeFeed. addItem creates sections and clearItems drops them, after which the pager is told to
 * rebuild. Each section is itself the page object, which is why isViewFromObject compares by
 * identity.
 */
package com.lanvodor.app.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvodor.app.R;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

class PageAdapter extends PagerAdapter {
	
	private List<FirstPageSection> items= new LinkedList<FirstPageSection>();
	
	private HomeFeed tabTitles;
	
	public PageAdapter(HomeFeed tabTitles){
		super();
		this.tabTitles= tabTitles;
	}
	
	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position){
		return tabTitles.getCategoryName(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view== object;
	}
	
	/**
	 * Returning POSITION_NONE for every page makes the pager drop and re-create all pages on
	 * notifyDataSetChanged, so a cleared and refilled list appears.
	 */
	@Override
	public int getItemPosition(Object object){
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		FirstPageSection section= items.get(position);
		container.addView(section);
		return section;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }
	
	public FirstPageSection getItem(int index){
		// Indexes out of range, such as -1 or one past the end, give null instead of throwing.
		return index< items.size() && index>= 0? items.get(index): null;
	}
	
	public void clearItems(){
		items.clear();
	}
	
	public void addItem(Tab1Fragment fragment, int catId, LayoutInflater inflater){
		FirstPageSection section= new FirstPageSection(fragment.getActivity());
		// With attachToRoot set to true, the layout is inflated into the section, and the section
		// itself is returned and bound.
		ViewUtils.injectViews(section,
			inflater.inflate(R.layout.first_page_item, section, true));
		section.setup(fragment, catId);
		items.add(section);
	}
	


	public int indexOf(FirstPageSection section){
		if(section== null){
			return -1;
		}
		int index= 0;
		for(FirstPageSection item: items){
			// Matches by identity, not by equals.
			if(item== section){
				return index;
			}
			index++;
		}
		return -1;
	}

}
