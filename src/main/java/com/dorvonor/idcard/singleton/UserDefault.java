/*
 * Holds the app's shared state in one instance: a private preferences file named "clerk" with a
 * single editor, plus in-memory Clerk, ClientInfo and SIMCard objects and an address map. Callers
 * read and write these public fields directly. init keeps the first instance, and getInstance
 * returns null before it runs.
 */
package com.dorvonor.idcard.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvonor.idcard.struct.Clerk;
import com.dorvonor.idcard.struct.ClientInfo;
import com.dorvonor.idcard.struct.SIMCard;

import java.util.HashMap;
import java.util.Map;

public class UserDefault
{
	
	private static UserDefault sUserDefault;
	public SharedPreferences mSharedPreferences;
	public SharedPreferences.Editor mEditor;
	public Clerk mClerk;
	public Map<String, String>	mIdCardAddress;
	public ClientInfo m_ciData;
	public SIMCard	m_riData;
	
	public boolean DEBUG;
	
	private UserDefault(Context pContext)
	{
		mSharedPreferences = pContext.getSharedPreferences("clerk", Context.MODE_PRIVATE);
		// Every caller shares this one editor, and changes are saved only when commit or apply is
		// called on it.
		mEditor = mSharedPreferences.edit();
		mClerk = new Clerk();
		mIdCardAddress = new HashMap<String, String>();
		m_ciData = new ClientInfo();
		m_riData = new SIMCard();
		// Each new process starts with DEBUG set to false.
		DEBUG = false;
	}
	
	public static void init(Context pContext)
	{
		if(sUserDefault == null)
		{
			sUserDefault = new UserDefault(pContext);
		}
	}
	
	public static UserDefault getInstance()
	{
		return sUserDefault;
	}
	
}
