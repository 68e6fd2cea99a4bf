/*
 * Start-up screen that initializes the shared singletons, then loads a table mapping province
 * codes to addresses from an asset spreadsheet on a background thread and moves on to
 * ActivityHome.
 */
package com.dorvonor.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.singleton.FileManager;
import com.dorvonor.idcard.singleton.MobileInfo;
import com.dorvonor.idcard.singleton.UserDefault;

import jxl.Sheet;
import jxl.Workbook;

public class ActivitySplash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		MobileInfo.init(this.getApplication());
		FileManager.init(this.getApplication());
		SIMCardDBHelper.init(this.getApplication());
		// These run on the main thread before the loader starts, so UserDefault exists when the
		// thread fills mIdCardAddress.
		UserDefault.init(this.getApplicationContext());

		GetIDCardAddrThread addrThread = new GetIDCardAddrThread();
		addrThread.start();
	}


	private class GetIDCardAddrThread extends Thread {

		@Override
		public void run() {
			try {
				Workbook book = Workbook.getWorkbook(getAssets().open("code_of_province.xls"));
				Sheet sheet = book.getSheet(0);
				int index = 0;
				// Reads rows from index 0 until column 0 is empty; each row maps the code in
				// column 0 to the address in column 1.
				while (!"".equals(sheet.getCell(0, index).getContents())) {
					String code = sheet
							.getCell(0, index).getContents();
					String addr = sheet
							.getCell(1, index++).getContents();
					UserDefault.getInstance().mIdCardAddress.put(code, addr);
				}
				book.close();
				// Keeps the splash visible for one more second after loading.
				sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Intent intent = new Intent(ActivitySplash.this, ActivityHome.class);
				startActivity(intent);
				finish();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the default key handling, so Back does not
		// close the splash.
		return false;
	}
}
