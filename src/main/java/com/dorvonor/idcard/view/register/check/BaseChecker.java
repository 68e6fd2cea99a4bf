/*
 * Holds text to validate and the message from the last check; subclasses return 0 from toCheck on
 * success and 1 otherwise.
 */
package com.dorvonor.idcard.view.register.check;

public abstract class BaseChecker {
	protected String mStrLog;
	protected String mContent;
	public BaseChecker(String pContent){
		this.mContent = pContent;
		mStrLog = "";
	}
	
	public String getLog(){
		return mStrLog;
	}
	
	public void setLog(String pLog){
		this.mStrLog = pLog;
	}
	
	public String getContent(){
		return this.mContent;
	}
	
	public abstract int toCheck();
}
