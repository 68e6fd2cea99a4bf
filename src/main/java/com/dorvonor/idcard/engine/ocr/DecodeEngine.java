package com.dorvonor.idcard.engine.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvonor.idcard.struct.IField;
import com.dorvonor.idcard.util.StringFilter;
import com.yunmai.android.engine.OcrEngine;
import com.yunmai.android.vo.IDCard;

import java.io.ByteArrayOutputStream;

/**
 * Runs the JPEG through OcrEngine and returns eight fields in a fixed order callers index by
 * position, or null when recognition ran out of memory.
 */
public class DecodeEngine implements IField{
	private Context mContext;
	public DecodeEngine(Context pContext)
	{
		mContext	= pContext;
	}
	
	public String[] decode( byte[] data ) 
	{
		IDCard idcard = null;
		try
		{
			Bitmap bitmap 	= BitmapFactory.decodeByteArray(data, 0, data.length);  
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encodes at JPEG quality 50 before recognition, which shrinks the buffer handed to
			// the engine.
			bitmap.compress( Bitmap.CompressFormat.JPEG, 50, baos );

			OcrEngine ocrengine = new OcrEngine();
			idcard 	= ocrengine.recognize( mContext, baos.toByteArray(), null );
		}
		catch (OutOfMemoryError e) 
		{
			e.printStackTrace();
		}
		// 未识别出证件时返回 null
		if (idcard == null)
		{
			return null;
		}
		
		// 返回的识别结果
		return new String[]{
							StringFilter.nameFilter(idcard.getName()),
							StringFilter.idFilter(idcard.getCardNo()),
							StringFilter.addressFilter(idcard.getAddress()),
							idcard.getSex(),
							idcard.getEthnicity(),
							idcard.getBirth(),
							idcard.getAuthority(),
							idcard.getPeriod(),
							}; 	 
	} 
}
