/*
 * Caches display metrics, screen size and the app version name from the context given to the first
 * init, and get returns null before that. On top of this cache it offers dp and pixel conversion,
 * status bar height, the current date as an integer, and a MAC address string that callers set.
 * Phone number and IMSI come back as the stored values, which start empty.
 */
package com.dorvonor.idcard.singleton;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileInfo
{

	private PackageManager mPackMgr;

	private PackageInfo mPackInfo;

	private DisplayMetrics mDisplayMetrics;

	private Point mScreenSize;

	private String mVersionName = "";

	private static MobileInfo _instance;

	/** 客户端手机号码 */
	private String mPhoneNum = "";

	/** 客户端IMSI号码 */
	private String mIMSI = "";

	private MobileInfo(Context pContext)
	{

		// 获取屏幕显示参数信息
		mDisplayMetrics = pContext.getResources().getDisplayMetrics();

		// 获取屏幕参数信息
		WindowManager manager = (WindowManager) pContext.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Width and height are read in pixels once, at construction, and are not refreshed later,
		// for example after the screen rotates.
		mScreenSize = new Point(display.getWidth(), display.getHeight());

		// 获得包管理器
		try
		{
			mPackMgr = pContext.getPackageManager();
			// Flags 0 request no extra package data. If the lookup throws, mVersionName stays "".
			mPackInfo = mPackMgr.getPackageInfo(pContext.getPackageName(), 0);
			mVersionName = mPackInfo.versionName;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Phone number and IMSI are never filled in; they stay empty.
			mPhoneNum = "";
			mIMSI = "";
		}
	}

	public static void init(Context pContext)
	{

		// Later calls with a different context are ignored.
		if(_instance == null)
		{
			_instance = new MobileInfo(pContext);
		}
	}

	public static MobileInfo get()
	{

		return _instance;
	}

	public Point getScreenSize()
	{

		return mScreenSize;
	}

	/**
	 * The context must be an Activity because of the cast, and the window must already be laid
	 * out. If the decor view is 1920 px tall and the visible frame 1845 px, the result is 75.
	 */
	public int getStatusBarHeight(Context pContext)
	{

		Rect lRect = new Rect();
		View lView = ((Activity)pContext).getWindow().getDecorView();
		lView.getWindowVisibleDisplayFrame(lRect);
		return lView.getHeight() - lRect.height();
	}

	public int convertDip2Px(int dip)
	{

		final float scale = mDisplayMetrics.density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
		return (int)(dip * scale + 0.5f);
	}

	public int convertPx2Dip(int px)
	{

		// Integer division truncates the result: 5 px at 240 dpi gives 800 / 240 = 3.
		return px * 160 / mDisplayMetrics.densityDpi;
	}

	public String getClerkPhoneNum()
	{

		return mPhoneNum;
	}

	public String getClerkIMSI()
	{

		return mIMSI;
	}

	public int getCurDate()
	{

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyyMMdd");
		// The eight digits yyyyMMdd, in the default time zone, fit in an int, so a later day
		// always gives a larger number.
		return Integer.parseInt(format.format(date));
	}

	public String getVersionName()
	{

		return mVersionName;
	}

	/**
	 * Stays empty until setMacAddress is called.
	 */
	private String m_strMacAddress = "";

	public void setMacAddress(String strMac)
	{

		m_strMacAddress = strMac;
	}

	public String getMacAddress()
	{

		return m_strMacAddress;
	}
}
