/*
 * Adapts a cursor of stored SIM card records to list rows, converting the row at each position
 * into a SIMCard through SIMCardDBHelper. Each row shows a value from sl_svccont, a date built
 * from an integer date field, and a coloured state label. getItem moves the shared cursor before
 * each conversion, so getView gets its data by calling getItem for the position it is drawing.
 */
package com.dorvonor.idcard.view.query.record;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvonor.idcard.R;
import com.dorvonor.idcard.engine.database.SIMCardDBHelper;
import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.struct.State;

public class RecordListItemAdpater  extends BaseAdapter  implements State{
	
	/**
	 * Both the row count and each row's data are read from this cursor at call time, so it has to
	 * stay open while the list uses this adapter.
	 */
	private Cursor mCursor;
	private LayoutInflater mInflater;
	
	public RecordListItemAdpater(Context pContext, Cursor pCursor){
		mCursor = pCursor;
		mInflater = LayoutInflater.from(pContext);
	}
	
	@Override
	public int getCount() {
		return mCursor.getCount();
	}

	@Override
	public SIMCard getItem(int position) {
		// Positions at or past the count return null without moving the cursor, and getView then
		// leaves that row's views untouched.
		SIMCard item = null;
		if (position<getCount()){
			mCursor.moveToPosition(position);
			item = SIMCardDBHelper.get().getSIMCard(mCursor);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so an id names a slot in the current cursor rather
		// than a particular record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its three text views; a recycled row reuses the
		// holder stored in its tag, so findViewById runs once per row view.
		if (convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_query_record_item, null);
	        holder.mTxtPhoneNum = (TextView)convertView.findViewById(R.id.txt_record_item_phonenum);
	        holder.mTxtState = (TextView)convertView.findViewById(R.id.txt_record_item_state);
	        holder.mTxtData = (TextView)convertView.findViewById(R.id.txt_record_item_data);
	        // This colour is set once at inflate time because it is the same for every row.
	        holder.mTxtData.setTextColor(0xFFc5c5c5);
	        convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SIMCard item = this.getItem(position);
		if (item!=null){
			holder.mTxtPhoneNum.setText(item.sl_svccont[4][1]);
			// mSendDate is stored as yyyyMMdd
			int y = item.mSendDate / 10000;
			// The remainder mod 10000 keeps the month and day digits; dividing by 100 leaves the
			// month, and mod 100 leaves the day, each padded to two digits.
			int m = (item.mSendDate % 10000) / 100;
			int d = (item.mSendDate % 10000) % 100;
			holder.mTxtData.setText(y + "-" +
								String.format("%02d", m) + "-" +
								String.format("%02d", d));
			
			// Success is drawn in black and every listed failure in the same pink; a state missing
			// from this switch keeps the text and colour the recycled row last showed.
			switch(item.mState){
				case REGISTER_SUCCESS:
					holder.mTxtState.setTextColor(0xFF000000);
					holder.mTxtState.setText("成功登记");
					break;
		        case REGISTER_FAIL:
		        	holder.mTxtState.setTextColor(0xFFdd127b);
		        	holder.mTxtState.setText("失败登记");
		            break;
		        case SEND_FAIL:
		        	holder.mTxtState.setTextColor(0xFFdd127b);
					holder.mTxtState.setText("发送失败");
		            break;
		        case CONNECT_FAILURE:
		        	holder.mTxtState.setTextColor(0xFFdd127b);
		        	holder.mTxtState.setText("连接失败");
		            break;
		        case DATA_PACK_FAILURE:
		        	holder.mTxtState.setTextColor(0xFFdd127b);
					holder.mTxtState.setText("数据打包失败");
		            break;
		        case DATA_UNPACK_FAILURE:
		        	holder.mTxtState.setTextColor(0xFFdd127b);
					holder.mTxtState.setText("数据解包失败");
		            break;
		        case RECEIVE_FAILURE:
		        	holder.mTxtState.setTextColor(0xFFdd127b);
		        	holder.mTxtState.setText("接收失败");
		            break;
			}
			
		}
		return convertView;
	}

	/**
	 * Stored in each row's tag so the three views can be reached without searching the layout
	 * again.
	 */
	private class ViewHolder{
		TextView mTxtPhoneNum;
		TextView mTxtState;
		TextView mTxtData;
	}
	
}
