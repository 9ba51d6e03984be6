/*
 * Shows eight bundled pictures in a grid under an ad banner so the user can pick a caller. A tap
 * stores the picture's drawable id, as decimal text, under icon_key and its caption under name_key
 * in the "ring_key" preferences, then opens MainActivity. Calling later reads an all-digit
 * icon_key as a resource id.
 */
package com.brivatro.santaclaus.videocall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brivatro.santaclaus.servicing.ActivityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconSelectActivity extends AppCompatActivity {

	private GridView iconView ;
	private AdView adView ;
	private SimpleAdapter viewAdapter ;
	private List<Map<String,Object>> dataList = null ;
									
	/**
	 * iconArr and nameArr are parallel arrays. getIconData walks iconArr's length and reads
	 * nameArr at the same index, so nameArr must be at least as long.
	 */
	private int[] iconArr = new int[] {R.drawable.image1,R.drawable.image2,R.drawable.image3,
									   R.drawable.image4,R.drawable.image5,R.drawable.image6,
									   R.drawable.image7,R.drawable.image8 };
	private String[] nameArr = new String[] {"Santa Claus","Santa Claus","Santa Claus",
										 "Santa Claus","Santa Claus","Santa Claus",
										 "Santa Claus","Santa Claus" };		
	
	private SharedPreferences sp ;
	private SharedPreferences.Editor spe ;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_view);
        ActivityService.getInstance().addActivityToList(this);

        adView = this.findViewById(R.id.adView) ;
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

		// The list must exist before getIconData fills it and before the adapter is built on it.
		dataList = new ArrayList<Map<String,Object>>() ;
        iconView = this.findViewById(R.id.iconView); 
        getIconData() ;
        
        // Each map key binds to the view id at the same index in id.
        String[] key = {"viewIcon","viewText"} ;
        int[] id = {R.id.viewIcon ,R.id.viewText} ;
        viewAdapter = new SimpleAdapter(this ,dataList ,R.layout.icon_item ,key, id);
        iconView.setAdapter(viewAdapter);
        iconView.setOnItemClickListener(new ItemClickListener());
        
        // The editor is ready before any click can arrive, because grid clicks only come after
        // onCreate returns.
        sp = this.getSharedPreferences("ring_key" , MODE_PRIVATE);
        spe = sp.edit();
    }
	
	private void getIconData() {
		for (int i=0;i<iconArr.length;i++){
			Map<String ,Object> map = new HashMap<String ,Object>() ;
			map.put("viewIcon", iconArr[i]);
			map.put("viewText", nameArr[i]);
			dataList.add(map);
		}
	}
	
 /*
 * Click Item to change icon(set icon resource id and name to share preferences)
 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> adpter, View view, int position,
				long id) {
			int size = dataList.size() ;
			// A position outside the list is ignored.
			if (position >= 0 && position < size){
				Map map = dataList.get(position);
				Log.i("log_tag", map.get("viewIcon") + " ================ view data ============ " + map.get("viewText"));

				// Adding "" turns the Integer into its decimal string, which matches Calling's
				// digit-only check. Each commit writes to storage before returning.
				spe.putString("icon_key", map.get("viewIcon") + "").commit();
				spe.putString("name_key", map.get("viewText") + "").commit();
				
				Intent intent = new Intent(IconSelectActivity.this ,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
				// Request code 100 is used, and this class does not override onActivityResult.
				startActivityForResult(intent ,100);
			}
		}
	}
	
	/**
	 * This and the lifecycle overrides below only call the superclass.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
