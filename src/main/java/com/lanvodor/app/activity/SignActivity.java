/*
 * Shows a month calendar for daily sign-in: signed days, the points offered for today and the
 * following days, the streak, the rules and the point balance. onCreate fills the grid for the
 * device's current month and then requests the sign info. When that info arrives, it is stored and
 * the calendar jumps to the server's today, read in GMT+8. The prev and next buttons move the
 * month and year and re-render. The sign button sends a request only while today is unsigned, and
 * its result updates signInfo in place before re-rendering.
 */
package com.lanvodor.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.msg.GetUserSignInfoReq;
import com.lanvodor.app.msg.GetUserSignInfoRes;
import com.lanvodor.app.msg.SignReq;
import com.lanvodor.app.msg.SignRes;
import com.lanvodor.app.utils.CustomToast;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.MyProgressBar;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 签到
 */
@Controller(layout = R.layout.activity_sign, needsLogin=true)
public class SignActivity extends BaseActivity {
	@Bind(values={R.id.wd1, R.id.wd2, R.id.wd3, R.id.wd4, R.id.wd5, R.id.wd6, R.id.wd7})
	private TextView [] weekdayLabels;
	
	/**
	 * Seconds in one day, used to step from the month's first midnight to each day's key and to
	 * count days to today.
	 */
	private static final long DAY_SECONDS = 24*3600;
	
	@Bind(values=R.id.progress)
	private MyProgressBar progressBar;
	
	@Bind(values=R.id.date)
	private TextView dateText;

	@Bind(values=R.id.rule)
	private TextView ruleText;
	
	@Bind(values=R.id.ruleTag)
	private View ruleTag;
	
	@Bind(values=R.id.point)
	private TextView pointText;
	
	@Bind(values=R.id.pointTag)
	private View pointTag;
	
	@Bind(values=R.id.signCount)
	private TextView signCount;
	
	@Bind(values=R.id.signBtn)
	private ImageView signButton;
	
	@Tagged(values={R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6})
	private CalendarLine [] weekLines;
	
	@Controller(layout = R.layout.calendar_line)
	public static class CalendarLine extends BaseItemHolder {
		@Tagged(values={R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7})
		CalendarItem [] items;
	}
	
	@Controller(layout = R.layout.calendar_item)
	public static class CalendarItem extends BaseItemHolder {
		@Bind(values=R.id.bg)
		View background;
		@Bind(values=R.id.text)
		TextView dayText;
		@Bind(values=R.id.point)
		TextView pointText;
		@Bind(values=R.id.tick)
		ImageView tickView;
	}
	
	/**
	 * Flat view of the 42 cells in row order, so index = row*7 + column, with column 0 under
	 * weekdayLabels[0].
	 */
	private CalendarItem [] dayCells;
	
	/**
	 * The month on screen, 1 to 12, and its year; every caller passes these same fields to
	 * renderCalendar.
	 */
	private int month, year;
	
	@IntRes(value=R.color.item_label_color, type=2)
	private int itemLabelColor;
	
	@IntRes(value=R.color.pink_bg_color_selected, type=2)
	private int selectedColor;
	
	/**
	 * Null until the sign info response arrives; while null the calendar shows only day numbers
	 * and the sign button does nothing.
	 */
	private GetUserSignInfoRes.Data signInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 6 行 x 7 列的日历格子
		dayCells = new CalendarItem[42];
		int idx = 0;
		for (int i=0; i<6; i++) {
			CalendarLine ln = weekLines[i];
			for (int j=0; j<7; j++, idx++) {
				dayCells[idx] = ln.items[j];
			}
		}
		
		// Uses the device's default time zone, unlike the GMT+8 calendars used once sign info is
		// known.
		Calendar cal = Calendar.getInstance();
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
		
		dateText.setText(String.format(Locale.CHINA, "%d年%d月", year, month));
		
		renderCalendar(year, month);
		
		requestClass(GetUserSignInfoReq.class, progressBar);
	}
	
	
	private void renderCalendar(int year, int month) {
		dateText.setText(String.format(Locale.CHINA, "%d年%d月", this.year, this.month));
		// Headers and cells are reused across months, so everything is reset first or today's
		// highlight and old ticks would carry over.
		weekdayLabels[0].setTextColor(itemLabelColor);
		weekdayLabels[1].setTextColor(itemLabelColor);
		weekdayLabels[2].setTextColor(itemLabelColor);
		weekdayLabels[3].setTextColor(itemLabelColor);
		weekdayLabels[4].setTextColor(itemLabelColor);
		weekdayLabels[5].setTextColor(itemLabelColor);
		weekdayLabels[6].setTextColor(itemLabelColor);
		for (CalendarItem itm : dayCells) {
			itm.dayText.setText("");
			itm.background.setVisibility(View.INVISIBLE);
			itm.tickView.setVisibility(View.INVISIBLE);
			itm.pointText.setText("");
			itm.pointText.setVisibility(View.INVISIBLE);
		}
		
		int todayDay=-1, todayMonth=-1, todayYear=-1;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		String[] signExamples = null;
		Map<String, Integer> signInfoList = null;
		int numberOfExamples = 0;
		
		if (signInfo != null) {
			
			// getToday is in epoch seconds, hence the factor of 1000.
			cal.setTimeInMillis(signInfo.getToday() * 1000);

			todayYear = cal.get(Calendar.YEAR);
			todayMonth = cal.get(Calendar.MONTH) + 1;
			todayDay = cal.get(Calendar.DAY_OF_MONTH);
			
			if (signInfo.getContinue_sign_number() > 0) {
				signCount.setText("累计签到" + signInfo.getContinue_sign_number() + "天啦~");
				signCount.setVisibility(View.VISIBLE);
			}
			
			String rule = signInfo.getSign_rule_info();
			if (TextUtils.isEmpty(rule)) {
				ruleTag.setVisibility(View.GONE);
			} else {
				ruleTag.setVisibility(View.VISIBLE);
				ruleText.setText(rule);
			}
			
			pointTag.setVisibility(View.VISIBLE);
			pointText.setText(signInfo.getAmount());
			
			if (signInfo.getIs_today_sign() != 0) {
				signButton.setBackgroundResource(R.drawable.signed_btn);
			}
			
			// An empty example array leaves numberOfExamples at 0 so no point labels appear; an
			// empty map becomes null so the tick lookup is skipped.
			signExamples = signInfo.getSign_example();
			if (!EmptyUtils.isEmpty(signExamples)) {
				numberOfExamples = signExamples.length;
			}
			
			signInfoList = signInfo.getSign_info_list();
			if (EmptyUtils.isEmpty(signInfoList)) {
				signInfoList = null;
			}
		}
		
		// Milliseconds are not cleared here, but the division by 1000 below drops them.
		cal.set(year, month-1, 1, 0, 0, 0);
		
		long monthStartSeconds = cal.getTime().getTime() / 1000;
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
		// column with Sunday first. For example, a month starting on Wednesday (4) puts the 1st in
		// dayCells[3]. With at most 6 leading blanks and 31 days, the last index is 36, inside the
		// 42 cells.
		int idx = cal.get(Calendar.DAY_OF_WEEK);
		int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day=1;
		if (idx > 1) 
			idx = idx-1;
		else
			idx = 0;
		while (day<=daysInMonth) {
			final CalendarItem cell = dayCells[idx];
			cell.dayText.setText(String.format(Locale.CHINA, "%d", day));
			
			// The key is the day's midnight in epoch seconds, in decimal. For example, the 3rd is
			// monthStartSeconds + 2*86400. GMT+8 has no daylight saving, so every day is exactly 86400.
			String key = Long.toString(monthStartSeconds + (day-1)*DAY_SECONDS);
			
			if (signInfo != null) {
				
				
				if (signInfoList != null) {
					// A tick shows when the map has an entry keyed by this day's midnight.
					if (signInfoList.get(key) != null) {
						cell.tickView.setVisibility(View.VISIBLE);
					}
				}

				// Whole days from today to this cell; if today is the 10th at midnight, the 12th
				// gives 2 and shows signExamples[2], while earlier days give negative values and
				// get no label.
				long daysToToday = (monthStartSeconds + (day-1)*DAY_SECONDS - signInfo.getToday()) / DAY_SECONDS;
				
				if (daysToToday >= 0 && daysToToday < numberOfExamples) {
					cell.pointText.setText(signExamples[(int)daysToToday]);
					cell.pointText.setVisibility(View.VISIBLE);
					cell.pointText.setBackgroundColor(Color.TRANSPARENT);
					cell.pointText.setTextColor(selectedColor);
					
					// Today's label is inverted, white on the selected color, only while today is
					// still unsigned.
					if (daysToToday == 0) {
						if (signInfo.getIs_today_sign() == 0) {
							cell.pointText.setTextColor(Color.WHITE);
							cell.pointText.setBackgroundColor(selectedColor);
						}
					}
				}
			}
			
			// Highlights the cell and its weekday header only when the shown month is today's
			// month.
			if (todayDay == day && month == todayMonth && year == todayYear) {
				cell.background.setVisibility(View.VISIBLE);
				weekdayLabels[idx%7].setTextColor(selectedColor);
			}
			idx++;
			day ++;
		}
	}
	
	@Ids(ids=R.id.prevMonth)
	private void showPrevMonth() {
		// Wraps month 1 of year Y to month 12 of year Y-1.
		month -- ;
		if (month < 1) {
			year --;
			month = 12;
		}
		
		renderCalendar(year, month);
	}

	@Ids(ids=R.id.nextMonth)
	private void showNextMonth() {
		month ++ ;
		if (month > 12) {
			year ++;
			month = 1;
		}
		
		renderCalendar(year, month);
	}
	
	@Ids(ids=R.id.signBtn)
	private void onSignClick() {
		// Ignored until sign info has loaded, and again once today is signed.
		if (signInfo != null && signInfo.getIs_today_sign() == 0) {
			requestClass(SignReq.class);
		}
	}
	
	@Responses(responses=SignRes.class)
	private void onSignResult(SignRes res) {
		// Updates the loaded signInfo in place instead of refetching it: streak, balance, today, a
		// new map entry keyed by today's seconds, and the signed flag. This relies on signInfo and
		// its sign map being non-null.
		SignRes.Data data = res.getData();
		CustomToast.makeSignToast(this, "+" + data.getPoint().toString(), 1000).show();
		signInfo.setContinue_sign_number(data.getContinue_sign_number());
		Long dataToday = data.getToday();
		signInfo.setAmount(data.getAmount());
		signInfo.setToday(dataToday);
		signInfo.getSign_info_list().put(dataToday.toString(), data.getPoint());
		signInfo.setIs_today_sign(1);
		
		// Returns to today's month, since the user may have browsed to another month before
		// signing.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
		cal.setTimeInMillis(signInfo.getToday() * 1000);

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		renderCalendar(year, month);
		
		signButton.setBackgroundResource(R.drawable.signed_btn);
	}
	
	@Responses(responses=GetUserSignInfoRes.class)
	private void onSignInfoLoaded(GetUserSignInfoRes res) {
		// Replaces any earlier info and shows the month that holds today, converted from epoch
		// seconds in GMT+8.
		signInfo = res.getData();
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
		
		cal.setTimeInMillis(signInfo.getToday() * 1000);
		
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		
		renderCalendar(year, month);
	}
}
