/*
 * Lists the entries of MusicService.musicMap as rows showing a title and a state icon, and marks
 * the row at curPosition as checked. Positions are used directly as musicMap keys, which works
 * because those keys run from 0 to size-1. Rows are reused through a ViewHolder stored in the
 * view's tag, and mHodler keeps the last one bound.
 */
package com.brivatro.santaclaus.servicing;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatro.santaclaus.videocall.R;

public class RingAdapter extends BaseAdapter {
	Context mContext;
	public ListView ringView;
	 
	public RingtoneManager rm ;
	public Cursor cursor ;
		
	// 缓存的当前holder
	public ViewHolder mHodler;
	/**
	 * Set by the constructor and read only in getView, so changing this public field takes effect
	 * when the rows are next bound.
	 */
	public int curPosition ;

	public RingAdapter(Context context,int position) {
		this.mContext = context;
		this.curPosition = position;
		getRing();		 
	}
	
	public void getRing(){
	}

	@Override
	public int getCount() {
		return MusicService.musicMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the title of the pair, or null when no entry has this key.
		String[] res = MusicService.musicMap.get(position);
		if(res != null){
			return res[0];
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_iamgebutton_adapter, null);
			mHodler = new ViewHolder(convertView);
			convertView.setTag(mHodler);
		} else {
			// 取Holder
			mHodler = (ViewHolder) convertView.getTag();
		}
		if (mHodler != null) {			
		 
			// Example: with curPosition 0, the first title shows checked and every other row shows
			// pressed.
			mHodler.getIv().setBackgroundResource(
					(position == curPosition) ? R.drawable.checked
							: R.drawable.pressed);
			  
	        mHodler.getTv().setText( MusicService.musicMap.get(position)[0] );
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
					.findViewById(R.id.select_ring_content);
			this.iv = convertView
					.findViewById(R.id.select_ring_state);
		}
	}
}
