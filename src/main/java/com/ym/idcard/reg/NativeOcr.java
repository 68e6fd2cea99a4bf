/*
 * Loads a native recognition library when the class is first used and declares its entry points as
 * native methods, which exchange handles as long values and text as byte arrays. A static progress
 * value and cancel flag sit alongside them and are shared by every instance in the process.
 */
package com.ym.idcard.reg;

import android.util.Log;

/*
 * Native OCR interface for IDCard engine 
 */
public class NativeOcr {
	 private static final String TAG = "NativeOcr";
	 /**
	  * System.loadLibrary maps this name to the platform file name, so on Android it looks for
	  * libIDCardengine.so.
	  */
	 static private final String LIB="IDCardengine";
	 /**
	  * Only Progress writes this after static initialisation, and getProgress reads it.
	  */
	 private static int mProgress;
	 private static boolean mCancel;
	 static {
		  try {
				System.loadLibrary(LIB);
		  } catch (Exception e) { 
			   Log.e("ocrengine", "", e);
		  }
		  mProgress=0;
		  mCancel=false;		  
	 }

	  @Override
	  public void finalize() {
	  }

	  static public int getProgress() {
	        return mProgress;
	   }

	  // a non-zero relative adds progress to the current value, otherwise it replaces it
	  static public int Progress(int progress, int relative) {
	                // With mProgress at 30, Progress(20, 1) returns 50, while Progress(20, 0)
	                // returns 20.
	                if (relative!=0){
		                mProgress+=progress;
		          }
		            else{
		                mProgress=progress;
		        } 
	          return mProgress;
	  }

    // Create an image from inputimage
	public native long DupImage(long hvs,int[] bCopy);
	// destory image
	public native int 	freeImage(long hvs,long[] bCleanVS);
	// save image
	public native long 	SaveImage(long hbcr,long hvs,byte[] strImage);
	// set image from in memory image
	public native long  loadImageMem(long hbcr,long hvs,int bOEM,int nWidth,int nHeight);
	public native int  startBCR(long[] BCR,byte[] strImage,byte[] idtype,int userid,byte[] pwd);
	public native int  doImageBCR(long hvs,long BCR,long[] hField);
	public native int  getFieldRect(long psl,int[] plrect);
	public native int  getFieldText(long hField,byte[] pswchar,int cbtext);
	public native int  setoption(long hVS,byte[] strOption,byte[] strVal);
	public native int  closeBCR(long[] BCR);
	public native void freeBField(long BCR,long pvoid,int code);
	public native long getheadImgRect(long iout,int[] lrect);
	public native 	int getFieldId(long h);
	public native long getNextField(long h);
	public native int  getLastErr(long BCR, byte[] stri,int max);
	public native void setProgressFunc(long hbcr, boolean bf);
	public native int  LicenseStr(byte[] licensestr);
	public native int codeConvert( long hfield, byte[] dest, int maxsize);
	public native int startBCRBeiJing(long[] BCR,byte[] strImage,byte[] idtype,int userid,byte[] pwd);
	public native int imageChecking(long hvs, long bcr,int userid);
}
