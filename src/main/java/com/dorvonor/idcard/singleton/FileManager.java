/*
 * Sets up the app's folders on external storage and copies streams into files there. Every init
 * call builds a new instance, which creates the main folder and the language-package folder inside
 * it while storage is mounted. isInited reports whether that setup ran, and get returns null
 * before init. Every path is built from the storage root, ending in
 * tesseract/tessdata/chi_sim.traineddata for the language package.
 */
package com.dorvonor.idcard.singleton;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager
{

	private Context mContext;

	private boolean isInited;

	private static FileManager sFileMgr;

	private FileManager(Context pContext)
	{

		isInited = false;

		mContext = pContext;

		// When storage is not mounted, no folders are made and a toast is shown. That needs a
		// context and thread able to show a toast.
		if(isExistSDCard())
		{

			// 检查创建文件夹是否存在
			String strPathname = getAppMainDirectory();
			File f1 = new File(strPathname);
			if(!f1.exists())
			{
				// mkdir makes only one level, so the main folder must exist before tessdata. Its
				// result is not checked, so isInited is set even if creation fails.
				f1.mkdir();
			}

			// 检查创建语言包文件夹是否存在
			f1 = new File(getLanPackageDirectory());
			if(!f1.exists())
			{
				f1.mkdir();
			}

			isInited = true;
		}
		else
		{
			Toast.makeText(mContext, "SDCard不存在", Toast.LENGTH_SHORT).show();
			isInited = false;
		}

	}

	public static void init(Context pContext)
	{

		// Each call replaces the instance and checks the folders again, unlike the other init
		// methods, which keep the first instance.
		sFileMgr = new FileManager(pContext);
	}

	public static FileManager get()
	{

		return sFileMgr;
	}

	public boolean isInited()
	{

		return isInited;
	}

	public boolean isExistSDCard()
	{

		// Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as absent.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public String getSDCardDirectory()
	{

		return Environment.getExternalStorageDirectory().toString();
	}

	public String getAppMainDirectory()
	{

		return getSDCardDirectory() + "/tesseract";
	}

	public String getLanPackageDirectory()
	{

		return getAppMainDirectory() + "/tessdata";
	}

	public String getExceptionLogDirectory()
	{

		// The constructor does not create this crash folder.
		return getAppMainDirectory() + "/crash";
	}

	public String getLanPackageName()
	{

		return "chi_sim.traineddata";
	}

	public String getLanPackagePath()
	{

		return getLanPackageDirectory() + "/" + getLanPackageName();
	}

	public boolean isExistLanPackage()
	{

		// Checks only that the file exists, not its size or content.
		return new File(getLanPackagePath()).exists();
	}

	public void copyFile(InputStream pInput, String pOutPath) throws IOException
	{

		BufferedInputStream inBuff = new BufferedInputStream(pInput);
		FileOutputStream output = new FileOutputStream(pOutPath);
		BufferedOutputStream outBuff = new BufferedOutputStream(output);

		// Transfer bytes from in to out
		byte[] buf = new byte[5 * 1024];
		int len;
		while((len = inBuff.read(buf)) != -1)
		{
			outBuff.write(buf, 0, len);
		}

		// Flushes before closing, and also closes the caller's input stream, so that stream cannot
		// be reused afterward.
		outBuff.flush();
		inBuff.close();
		outBuff.close();
		output.close();
		pInput.close();
	}

}
