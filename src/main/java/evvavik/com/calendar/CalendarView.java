/*
 * Draws a month grid as an Android image view and decorates each day with readings looked up in a
 * local SQLite table. The current month is held in a MonthDisplayHelper; `nextMonth`,
 * `previousMonth`, `goToday` and layout passes all rebuild the 6×7 cell array through `initCells`,
 * which queries the database twice for every cell. `setDataBase` must be called before the first
 * layout, because cell building reads through `dbCreater`. Drawing relies on static state in Cell,
 * which `onDraw` computes before painting and clears afterwards. Long presses are hit-tested
 * against the cells and reported to a listener.
 */
package evvavik.com.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evvavik.dev.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;

public class CalendarView extends ImageView implements GestureDetector.OnGestureListener
{
	public interface OnCellTouchListener
	{
		public void onTouch(Cell cell);
	}

	private DBConnection dbCreater;
	/**
	 * Static, so every instance shares this handle; each query method reopens it and closes it
	 * before returning.
	 */
	private static SQLiteDatabase db;
	/**
	 * Cell geometry is static and shared by all instances; `setBound`, `init` and `onLayout`
	 * overwrite these values.
	 */
	private static int CELL_MARGIN_TOP = 92;
	private static int CELL_MARGIN_LEFT = 39;
	private static int CELL_WIDTH = 58;
	private static int CELL_HEIGH = 53;

	private static float CELL_TEXT_SIZE;

	private Calendar mRightNow = null;
	private Cell mToday = null;
	private Cell[][] mCells = new Cell[6][7];
	private OnCellTouchListener mOnCellTouchListener = null;
	/**
	 * Holds the yyyy-MM-dd date of the cell being built, so that `Read_SQL_Date` can fall back to
	 * it when the day has no row.
	 */
	private static String setDate = "";
	Drawable mDecoration = null;
	Drawable menses_today = null;
	Drawable menses = null;
	Drawable fertility_today = null;
	Drawable fertility = null;
	/**
	 * The view is its own gesture listener; of the callbacks, only `onLongPress` acts.
	 */
	private GestureDetector detector = new GestureDetector(this);
	MonthDisplayHelper mHelper;

	public CalendarView(Context context)
	{
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mDecoration = context.getResources().getDrawable(R.drawable.calender_bg);

		menses = context.getResources().getDrawable(R.drawable.calender_mense);
		menses_today = context.getResources().getDrawable(R.drawable.calender_mense_today);

		fertility = context.getResources().getDrawable(R.drawable.calender_fertility);
		fertility_today = context.getResources().getDrawable(R.drawable.calender_fertility_today);
		init();
	}

	/**
	 * Returns the first row of the day in time order as {pressure, ipd, id}; pressure comes from
	 * systonic or diastonic depending on `ProductRef.Scale`. With no matching row, all three
	 * entries stay 0.
	 */
	public int[] Read_SQL_Data(String selection)
	{
		int[] temp = new int[3];
		db = dbCreater.getReadableDatabase();
		Cursor c = db.query("resultdata", null, selection, null,
				null, null, "mydatetime ASC");
		if (c.moveToNext())
		{
			if (ProductRef.Scale)
			{ // use systonic
				temp[0] = c.getInt(c.getColumnIndex("systonic"));
			}
			else
			{ // use diastonic
				temp[0] = c.getInt(c.getColumnIndex("diastonic"));
			}
			temp[1] = c.getInt(c.getColumnIndex("ipd")) * 1;
			temp[2] = c.getInt(c.getColumnIndex("id"));
			Log.d("Read_SQL_Data", "=================================================");
			Log.d("Read_SQL_Data", "temp[0]:" + temp[0]);
			Log.d("Read_SQL_Data", "temp[1]:" + temp[1]);
			Log.d("Read_SQL_Data", "temp[2]:" + temp[2]);
			Log.d("Read_SQL_Data", "=================================================");
		}
		c.close();
		db.close();
		return temp;
	}

	/**
	 * Returns {date, time} taken from the first matching row's mydatetime. With no row, entry 0 is
	 * the static `setDate` and entry 1 stays null.
	 */
	public String[] Read_SQL_Date(String selection)
	{
		Log.d("Read_SQL_Data", "selection:" + selection);
		String[] date_time = new String[2];
		date_time[0] = setDate;
		db = dbCreater.getReadableDatabase();
		Cursor c = db.query("resultdata", null, selection, null,
				null, null, "mydatetime ASC");
		if (c.moveToNext())
		{
			date_time[0] = DBConnection
					.getDateTimeFormat(c.getString(c
							.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			date_time[1] = DBConnection
					.getDateTimeFormat(c.getString(c
							.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
			Log.d("Read_SQL_Data", "=================================================");
			Log.d("Read_SQL_Data", "date_time[0]:" + date_time[0]);
			Log.d("Read_SQL_Data", "date_time[1]:" + date_time[1]);
			Log.d("Read_SQL_Data", "=================================================");
		}
		c.close();
		db.close();

		return date_time;
	}

	/**
	 * Splits the given area into 7 columns and 6 rows, e.g. width 420 gives cells 60 wide, and
	 * removes the top margin.
	 */
	public void setBound(int width, int height)
	{
		CELL_WIDTH = width / 7;
		CELL_MARGIN_TOP = 0;
		CELL_HEIGH = height / 6;
	}

	public void setDataBase(DBConnection dbCreater)
	{
		this.dbCreater = dbCreater;
	}

	private void init()
	{
		mRightNow = Calendar.getInstance();
		Resources r = this.getResources();
		CELL_MARGIN_LEFT = (int) r.getDimension(R.dimen.cell_margin_left);
		CELL_TEXT_SIZE = r.getDimension(R.dimen.cell_text_size);
		this.setBackgroundResource(R.drawable.background);
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));
	}

	/**
	 * Builds all 42 cells from the helper's month, tagging days outside it so they draw gray and
	 * are dated to the neighbouring month.
	 */
	private void initCells()
	{
		class _calendar
		{
			public int day;
			public boolean thisMonth;

			public _calendar(int day, boolean thisMonth)
			{
				this.day = day;
				this.thisMonth = thisMonth;
			}

			public _calendar(int day)
			{
				this(day, false);
			}
		}
		_calendar[][] _calendars = new _calendar[6][7];

		for (int _row = 0; _row < _calendars.length; _row++)
		{
			int[] _rows = mHelper.getDigitsForRow(_row);
			for (int _col = 0; _col < _rows.length; _col++)
			{
				// MonthDisplayHelper fills leading and trailing slots with days of the adjacent
				// months; only in-month days are flagged true.
				if (mHelper.isWithinCurrentMonth(_row, _col))
					_calendars[_row][_col] = new _calendar(_rows[_col], true);
				else
					_calendars[_row][_col] = new _calendar(_rows[_col]);
			}
		}

		Calendar _currDate = Calendar.getInstance();

		int _day = 0;

		mToday = null;

		// Today is only marked when the displayed month is the current month; otherwise `_day`
		// stays 0, no cell matches it, and `mToday` stays null.
		if (mHelper.getYear() == _currDate.get(Calendar.YEAR) && mHelper.getMonth() == _currDate.get(Calendar.MONTH))
		{
			_day = _currDate.get(Calendar.DAY_OF_MONTH);
		}

		int _year = getYear();
		int _month = getMonth();
		int _dayOfMonth = 0;

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

		@SuppressWarnings("deprecation")
		Date mDate = new Date();
		@SuppressWarnings("deprecation")
		Date setselect = new Date();
		Rect bound = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP, CELL_MARGIN_LEFT + CELL_WIDTH, CELL_MARGIN_TOP
				+ CELL_HEIGH);
		for (int row = 0; row < mCells.length; row++)
		{
			for (int col = 0; col < mCells[row].length; col++)
			{
				// Year and month are reset for every cell because the gray-cell branch shifts
				// them.
				_year = getYear();
				_month = getMonth();
				if (_calendars[row][col].thisMonth)
				{
					// Columns 0 and 6 are the weekend columns and get the bold RedCell style.
					if (col == 0 || col == 6)
						mCells[row][col] = new RedCell(_calendars[row][col].day, new Rect(bound), CELL_TEXT_SIZE);
					else
					{
						mCells[row][col] = new Cell(_calendars[row][col].day, new Rect(bound), CELL_TEXT_SIZE);
					}
					_dayOfMonth = mCells[row][col].getDayOfMonth();
				}
				else
				{ // pre or next month

					mCells[row][col] = new GrayCell(_calendars[row][col].day, new Rect(bound), CELL_TEXT_SIZE);
					_dayOfMonth = mCells[row][col].getDayOfMonth();
					// A leading gray cell carries a high day number and a trailing one a low day
					// number. For example, day 3 in the last row moves the month forward, and day
					// 29 in the first row moves it back, wrapping the year at the ends.
					if (_dayOfMonth < 15)
					{
						if (_month == 12)
						{
							_year++;
							_month = 1;
						}
						else
						{
							_month++;
						}

					}
					else
					{
						if (_month == 1)
						{
							_year--;
							_month = 12;
						}
						else
						{
							_month--;
						}
					}

				}
				// `bound` is advanced after each cell was built from a copy of it, so every cell
				// keeps its own rectangle.
				bound.offset(CELL_WIDTH, 0);
				if (_calendars[row][col].day == _day && _calendars[row][col].thisMonth)
				{
					mToday = mCells[row][col];
					// The decoration drawable takes today's rectangle here; `onDraw` draws it
					// without setting its bounds again.
					mDecoration.setBounds(mToday.getBound());
				}

				mDate.setDate(1);
				mDate.setYear(_year - 1900);
				mDate.setMonth(_month);
				mDate.setDate(_dayOfMonth);
				setselect.setDate(1);
				setselect.setYear(_year - 1900);
				setselect.setMonth(_month);
				setselect.setDate(_dayOfMonth);

				Log.d("mDayOfMonth", "_month:" + _month + "    _year:" + _year);
				Cell.setPeroid(_year, _month);

				// Must be set before `Read_SQL_Date` runs, because that method uses it as the
				// fallback date.
				setDate = fmt.format(setselect);
				// Selection covers the whole calendar day from midnight through 23:59:59.999,
				// matched with BETWEEN on mydatetime.
				String dateset = "mydatetime BETWEEN '" + fmt.format(mDate) + " 00:00:00.000' AND '"
						+ fmt.format(mDate) + " 23:59:59.999'";
				mCells[row][col].setTemp(Read_SQL_Data(dateset));
				mCells[row][col].setDate(Read_SQL_Date(dateset));
			}
			// Moves down one row and puts the rectangle back at the left margin for the next row.
			bound.offset(0, CELL_HEIGH);
			bound.left = CELL_MARGIN_LEFT;
			bound.right = CELL_MARGIN_LEFT + CELL_WIDTH;
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Fixes the left margin before the rebuild, so every layout pass rebuilds the cells,
		// including their database reads, with this margin.
		CELL_MARGIN_LEFT = 3;
		initCells();
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setTimeInMillis(long time)
	{
		mRightNow.setTimeInMillis(time);
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));
		initCells();
		invalidate();
	}

	public int getYear()
	{
		return mHelper.getYear();
	}

	public int getMonth()
	{
		return mHelper.getMonth();
	}

	/**
	 * Moves the helper one month, then rebuilds and redraws the grid.
	 */
	public void nextMonth()
	{
		mHelper.nextMonth();
		initCells();
		invalidate();
	}

	public void previousMonth()
	{
		mHelper.previousMonth();
		initCells();
		invalidate();
	}

	/**
	 * True when `day` equals the number of days in the displayed month.
	 */
	public boolean lastDay(int day)
	{
		return (mHelper.getNumberOfDaysInMonth() == day);
	}

	public boolean firstDay(int day)
	{
		return (day == 1);
	}

	/**
	 * Replaces the helper with one for the current year and month, so the grid returns to the
	 * month that holds today.
	 */
	public void goToday()
	{
		Calendar myCalendar = Calendar.getInstance();
		mHelper = new MonthDisplayHelper(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH));
		initCells();
		invalidate();
	}

	public Calendar getDate()
	{
		return mRightNow;
	}

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		Log.d("detector", "onTouchEvent");
		// Feeds every event to the gesture detector first, so long presses are recognised, and
		// still lets ImageView handle the event.
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void setOnCellTouchListener(OnCellTouchListener p)
	{
		this.mOnCellTouchListener = p;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 有經期資料在執行
		Cell.findMounth();
		Cell.ComputerPeroid();
		Log.d("calendarMC", "fertilityDates:" + Cell.fertilityDates);

		for (Cell[] cells : mCells)
		{
			for (Cell c : cells)
			{
				// Only the today cell uses the today drawables; the null check keeps months
				// without a today cell out of this branch.
				if (mToday == c && mToday != null)
				{
					// Status bit value 8 picks the menses drawable for this cell.
					if ((c.getStatus() & 8) == 8)
					{ // 有經期資料
						menses_today.setBounds(c.getBound());
						menses_today.draw(canvas);
					}
					else
					{
						mDecoration.draw(canvas);
					}
					Log.d("showSex", "date1:" + c.getDateStr());
				}
				else
				{

					Log.d("showSex", "date2:" + c.getDateStr());

					if ((c.getStatus() & 8) == 8)
					{
						menses.setBounds(c.getBound());
						menses.draw(canvas);
					}

				}
				// The cell's own content is drawn last, over any background drawable.
				c.draw(canvas);
			}
		}
		Cell.thisM = "";
		Cell.defineMonth.clear();
		Cell.fertilityDates.clear();
	}

	/**
	 * Both paints are set to bold at size 54, which replaces the size passed to the constructor.
	 */
	private class RedCell extends Cell
	{
		public RedCell(int day, Rect bound, float size)
		{
			super(day, bound, size);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setTextSize(54);

			uPaint.setTypeface(Typeface.DEFAULT_BOLD);
			uPaint.setTextSize(54);
		}
	}

	public class GrayCell extends Cell
	{
		public GrayCell(int day, Rect bound, float size)
		{
			super(day, bound, size);
			mPaint.setColor(Color.LTGRAY);
		}
	}

	@Override public boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	/**
	 * Reports a long-pressed cell only when its date is on or before today's cell date.
	 */
	@Override public void onLongPress(MotionEvent e)
	{

		if (mOnCellTouchListener != null)
		{

			try
			{

				for (Cell[] cells : mCells)
				{
					for (Cell c : cells)
					{
						if (c.hitTest((int) e.getX(), (int) e.getY()))
						{
							String date = c.getDateStr();
							// Today's date comes from the clock, so months without a today
							// cell are compared as well.
							String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
							Log.d("dateCompare", "date:" + date);
							Log.d("dateCompare", "today:" + today);
							boolean dateBool = false;
							try
							{
								dateBool = dateCompare(date, today);
							}
							catch (ParseException e1)
							{

								e1.printStackTrace();
							}
							if (dateBool)
							{ // C.Date <= today.Date
								mOnCellTouchListener.onTouch(c);
							}
						}
					}
				}

			}
			catch (Exception e1)
			{
				// comparison failed: accept any hit cell
				if (mOnCellTouchListener != null)
				{

					for (Cell[] cells : mCells)
					{
						for (Cell c : cells)
						{
							if (c.hitTest((int) e.getX(), (int) e.getY()))
							{
								mOnCellTouchListener.onTouch(c);
							}
						}

					}

				}
			}

		}

	}

	/**
	 * Parses both strings as yyyy-MM-dd and returns true when the cell date is before today or the
	 * same day. A cell one day after today falls to the `after` branch and yields false.
	 */
	private static boolean dateCompare(String Cdate, String today)
			throws ParseException
	{
		boolean bool;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Log.d("dateCompare", "Cdate:" + Cdate);
		Log.d("dateCompare", "today:" + today);

		Date date_1 = fmt.parse(Cdate); // Cdate
		Date date_2 = fmt.parse(today); // today
		if (date_1.before(date_2))
		{ // date_1 < date_2
			bool = true;
		}
		else if (date_1.equals(date_2))
		{ // date_1 = date_2
			bool = true;
		}
		else if (date_1.after(date_2))
		{ // date_1 > date_2
			bool = false;
		}
		else
		{
			bool = false;
		}
		return bool;
	}

	@Override public void onShowPress(MotionEvent e)
	{

	}

	@Override public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
}
