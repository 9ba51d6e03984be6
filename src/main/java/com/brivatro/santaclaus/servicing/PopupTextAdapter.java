/*
 * Adapts a fixed array of strings to list rows that each show the text and a state icon. The icon
 * is checked for the row at MainActivity.curTimeIndex and pressed for all others. Rows are
 * inflated once and reused through a ViewHolder kept in the view's tag. Each bind also stores the
 * holder in mHodler and in holderArr at that position.
 */
package com.brivatro.santaclaus.servicing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatro.santaclaus.videocall.MainActivity;
import com.brivatro.santaclaus.videocall.R;

public class PopupTextAdapter extends BaseAdapter {
	Context mContext;
	private String[] textArr;
	private ViewHolder[] holderArr;
	// 缓存的当前holder
	public ViewHolder mHodler;

	public PopupTextAdapter(Context context, String[] textArr) {
		this.mContext = context;
		this.textArr = textArr;
		
		// One slot per string; a slot stays null until its row is first bound in getView.
		holderArr = new ViewHolder[textArr.length];
	}

	@Override
	public int getCount() {
		return textArr.length;
	}

	@Override
	public Object getItem(int position) {
		return textArr[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.spinner_text_adapter, null);
			mHodler = new ViewHolder(convertView);
			convertView.setTag(mHodler);
		} else {
			// 取Holder
			mHodler = (ViewHolder) convertView.getTag();
		}
		if (mHodler != null) {
			
			// Example: with curTimeIndex 1, row 1 gets the checked drawable and rows 0 and 2 get
			// pressed.
			mHodler.getIv().setBackgroundResource( 
					(position == MainActivity.curTimeIndex) ? R.drawable.checked : R.drawable.pressed );

			mHodler.getTv().setText(textArr[position]);

			holderArr[position] = mHodler;
		}

		return convertView;
	}

	static public class ViewHolder {
		public TextView getTv() {
			return tv;
		}

		public ImageView getIv() {
			return iv;
		}

		TextView tv;
		ImageView iv;

		public ViewHolder(View convertView) {
			this.tv = convertView
					.findViewById(R.id.spinner_select_content);
			this.iv = convertView
					.findViewById(R.id.spinner_select_state);
		}
	}

}
