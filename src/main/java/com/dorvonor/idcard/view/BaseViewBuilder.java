package com.dorvonor.idcard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorvonor.idcard.R;
import com.dorvonor.idcard.view.widget.LoadingDialog;
import com.dorvonor.idcard.view.widget.PromptDialog;

/**
 * 
 *  BaseViewBuilder is the base class for all views in the package, provide mParent which contains all 
 *  ui elements of the view, and some basic methods 
 */
public abstract class BaseViewBuilder {
	
	/** store mParent's reference */
	protected View mParent = null;
	
	/** the context of the inflated view */
	protected Context mContext = null;
	
	/** the general dialog UI */
	protected LoadingDialog mLoadingDialog = null;
	protected PromptDialog mPromptDialog = null;
	
	/** layout inflater for subclass; it is set before init() is called */
	protected LayoutInflater mInflater = null;
	
	/** the webservice url for android client */
	public static final String URL = "https://service.example/CmsService";
	
	/** constructor, need a context given to pContext */
	public BaseViewBuilder(Context pContext) {
		// init() runs inside this constructor, before any subclass constructor body or field
		// initializer; subclasses must not rely on their own fields being set when init() runs.
		mContext = pContext;
		mLoadingDialog = new LoadingDialog(mContext , R.style.dialog_style);
		mPromptDialog = new PromptDialog(mContext);
		// mInflater is assigned before init() so subclasses can inflate mParent from it.
		mInflater = LayoutInflater.from(pContext);
		
		// mParent cannot be null, subclasses set it in their init() method
		// mInflater cannot be null too
		init();
	}
	
	/** show general Loading dialog */
	public void showLoadingDialog() {
		// Every call resets the message, so a message set by another caller on the shared dialog
		// is overwritten.
		mLoadingDialog.setMessage(mContext.getResources().getString(R.string.loading_info));
		mLoadingDialog.show();
	}
	
	public LoadingDialog getLoadingDialog() {
		return mLoadingDialog;
	}
	
	public PromptDialog getPromptDialog() {
		return mPromptDialog;
	}
	
	/** dismiss general loading dialog */
	public void dismissLoadingDialog() {
		mLoadingDialog.dismiss();
	}
	
	/** view's parent layout  */
	public View getView() {
		// Null until a subclass's init() assigns it.
		return mParent;
	}
	
	/** return activity instance in BaseViewBuilder, every ViewBuilder should implement it */
	public abstract Context getActivity();
	/** every ViewBuilder must implemented by subclass of BaseViewBuilder 
	 *  and this method must be called in BaseViewBuilder Constructor,
	 *  if use VIEW_LISTENER design pattern, listener callbacks must be
	 *  implemented in ViewBuilder, too
	 */
	protected abstract void init();
}
