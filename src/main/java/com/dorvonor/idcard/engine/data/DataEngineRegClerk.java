package com.dorvonor.idcard.engine.data;

import com.dorvonor.idcard.struct.Clerk;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Request engine that asks the server to text a random check code to the clerk's office phone; the
 * reply carries response code, type and description, and the code itself (tag sms).
 */
public class DataEngineRegClerk extends BaseDataEngine
{
	private String  mRandCode = "";
	private XMLHandler mXMLHandler = new XMLHandler()
	{
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			// The three response tags and the code are read; any other element is ignored, and a
			// non-numeric code or type makes parseInt throw during parsing.
			if (localName.equals("rspcode"))
				mRspCode = Integer.parseInt(mBuilder.toString());
			else if (localName.equals("rsptype"))
				mRspType = Integer.parseInt(mBuilder.toString());
			else if (localName.equals("rspdesc"))
				mRspMsg = mBuilder.toString();
			else if (localName.equals("sms"))
				mRandCode = mBuilder.toString();
		}
	};

	private Clerk mClerk = new Clerk();

	@Override
	public String toString()
	{
		return "DataEngineRegClerk [mRspCode=" + mRspCode
								+ ", mRspMsg=" + mRspMsg
								+ ", mRspType=" + mRspType
								+ ", mRandCode=" + mRandCode
								+ ", mClerk=" + mClerk.toString()
								+ ", mXMLHandler=" + mXMLHandler
								+  "]";
	}

	public Clerk getClerk()
	{
		return mClerk;
	}

	@Override
	public void setParams(Object... pParams)
	{
		// Only the first parameter is used, and it must be non-null because toString is called on
		// it.
		mClerk.mPhoneNum = pParams[0].toString();
	}

	public String getRandCode()
	{
		return mRandCode;
	}

	@Override
	protected String[] getTagNames()
	{
		// Each tag name pairs with the row of the same index in getTagValues, so both arrays must
		// keep the same order.
		return new String[]{"svccont", "officetel"};
	}

	@Override
	protected String[][] getTagValues()
	{
		return new String[][]{{"sndrndchkcodesmsforapp", "sndrndchkcodesmsforapp"},
														{mClerk.mPhoneNum}};
	}

	@Override
	protected DefaultHandler getXMLHandler()
	{
		return mXMLHandler;
	}
}
