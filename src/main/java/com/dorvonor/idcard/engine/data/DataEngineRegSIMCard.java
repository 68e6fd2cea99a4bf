/*
 * Builds the request that registers an identity card against a phone number. setParams gathers the
 * clerk, card and client info, normalises gender, the validity period and the birthday, and signs
 * key fields with MD5. getTagNames and getTagValues then supply the request tags and their values,
 * and the handler reads the reply. setParams must run before getTagValues, because it fills in
 * every value that method returns.
 */
package com.dorvonor.idcard.engine.data;

import com.dorvonor.idcard.singleton.UserDefault;
import com.dorvonor.idcard.struct.Clerk;
import com.dorvonor.idcard.struct.ClientInfo;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.util.MD5Util;
import com.dorvonor.idcard.util.Toolkit;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataEngineRegSIMCard extends BaseDataEngine
{
	private Clerk            mClerk      = null;
	private SIMCard          mSIMCard    = null;
	private ClientInfo       m_ciData    = null;
	private String           m_strSource = "";
	private String           m_strSex    = "1";
	private String[]         m_strPeriodList = null;
	private String           m_strSignature  = "";
	private String           m_strBirthday   = "";

	/**
	 * Only the response type, code and description are kept; parseInt throws on a type or code
	 * that isn't a number.
	 */
	private DefaultHandler   mXMLHandler     = new XMLHandler()
	{
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			if (localName.equals("rsptype"))
				mRspType = Integer.parseInt(mBuilder.toString());
			else if (localName.equals("rspcode"))
				mRspCode = Integer.parseInt(mBuilder.toString());
			else if (localName.equals("rspdesc"))
				mRspMsg = mBuilder.toString();
		}
	};

	@Override
	public void setParams(Object... pParams)
	{
		// The first send reads the UserDefault singleton, which must already hold the clerk, card
		// and client info, and registers the card under the checked number (slot 4); a resend
		// hands in the clerk and a stored card, which keeps its own number in slot 4.
		mClerk   = UserDefault.getInstance().mClerk;
		mSIMCard = UserDefault.getInstance().m_riData;
		m_ciData = UserDefault.getInstance().m_ciData;
		if (2 == pParams.length)
		{
			mClerk   = (Clerk) pParams[0];
			mSIMCard = (SIMCard) pParams[1];
		}
		else
			mSIMCard.setValue(4, m_ciData.strCallNo);

		m_strSource = (m_ciData.boolLocalOperate) ? "1" : "11";

		// One of two gender literals becomes "1" and the other "0"; any other value is sent
		// unchanged.
		m_strSex = mSIMCard.getValue(9);
		if(m_strSex.equals("男"))
			m_strSex = "1";
		else if(m_strSex.equals("女"))
			m_strSex = "0";

		// A range such as 2010.01.02-2020.01.02 splits into start and end. A list that isn't two
		// entries long is replaced by the whole string as both ends. Dots then become dashes,
		// giving 2010-01-02.
		String l_strDate = mSIMCard.getValue(13);
		if(-1 != l_strDate.indexOf("-"))
		{
			m_strPeriodList = l_strDate.split("-");
		}
		if(m_strPeriodList == null || 2 != m_strPeriodList.length)
			m_strPeriodList = new String[]{l_strDate, l_strDate};
		for(int i=0; i<m_strPeriodList.length; i++)
			m_strPeriodList[i] = m_strPeriodList[i].replace(".", "-");
		// An end that isn't ten characters long, such as a word instead of a date, is replaced by
		// the start date plus 100 years, formatted by Toolkit.
		if(10 != m_strPeriodList[1].length())
		{
			Date date = Toolkit.str2date(m_strPeriodList[0]);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.YEAR, 100);
			m_strPeriodList[1] = Toolkit.date2str(calendar.getTime());
		}

		// The year and month characters become dashes and the day character is dropped, so
		// 1990年1月2日 becomes 1990-1-2.
		m_strBirthday = mSIMCard.getValue(11);
		m_strBirthday = m_strBirthday.replace("年", "-");
		m_strBirthday = m_strBirthday.replace("月", "-");
		m_strBirthday = m_strBirthday.replace("日", "");

		// The signature covers the clerk key, the clerk phone, card slot 4 and card slot 7, so
		// slot 4 must be set above first. If MD5 is unavailable, the signature keeps its previous
		// value, which starts empty.
		String l_strContent = mClerk.m_strKey
				                  + mClerk.mPhoneNum
				                  + mSIMCard.getValue(4)
				                  + mSIMCard.getValue(7);
		try
		{
			m_strSignature = MD5Util.encoderByMd5(l_strContent);
		}
		catch (NoSuchAlgorithmException e)
		{
		}
	}

	public SIMCard getSIMCard()
	{
		return mSIMCard;
	}

	@Override
	protected String[] getTagNames()
	{
		return new String[]{"svccont", "source", "region", "orgid",
																"officetel", "operatorid", "mobileno",
																"name", "certtype", "certid", "certaddress",
																"gender", "nation", "birthday",
																"issuingauthority", "certvaliddate", "certexpdate"};
	}

	@Override
	protected String[][] getTagValues()
	{
		// The second row matches, in order, the sixteen tag names after svccont; slot 4 is the
		// mobile number and the certificate type is fixed to IdCard. The third row holds the
		// signature.
		return new String[][]{{"registrealidnewforapp", "registrealidnewforapp"},
												  {m_strSource,        mClerk.mRegion,
				                    mClerk.mOrgId,       mClerk.mPhoneNum,
				                    mClerk.mOperatorId,  mSIMCard.getValue(4),
				                    mSIMCard.getValue(5), "IdCard",
				                    mSIMCard.getValue(7), mSIMCard.getValue(8),
				                    m_strSex, mSIMCard.getValue(10),
				                    m_strBirthday, mSIMCard.getValue(12),
				                    m_strPeriodList[0], m_strPeriodList[1]},
				              {m_strSignature}};
	}

	@Override
	protected DefaultHandler getXMLHandler()
	{
		return mXMLHandler;
	}
}
