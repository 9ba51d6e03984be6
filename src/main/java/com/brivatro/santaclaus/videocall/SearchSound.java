/*
 * Lists the available sounds through RingAdapter, plays one when its row is tapped and stores the
 * chosen one as the ring. onCreate preselects the row stored under "ring_index" in the "ring_key"
 * preferences. It then starts SearchSoundTask with this activity and Constant.MUSIC_TYPES, along
 * with a repeating UpdateViewTask that messages viewHandler. The handler rebinds the adapter so
 * newly found sounds appear. Rows map by position to MusicService.musicMap, whose arrays hold the
 * file path at index 1. Leaving the screen stops any playback.
 */
package com.brivatro.santaclaus.videocall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatro.santaclaus.consts.Constant;
import com.brivatro.santaclaus.servicing.ActivityService;
import com.brivatro.santaclaus.servicing.MusicService;
import com.brivatro.santaclaus.servicing.RingAdapter;
import com.brivatro.santaclaus.task.ExecutePool;
import com.brivatro.santaclaus.task.SearchSoundTask;
import com.brivatro.santaclaus.task.UpdateViewTask;

import java.util.Map;

public class SearchSound extends AppCompatActivity {

    private ListView ringList;
    private RingAdapter ringAdapter;
    private Button backButton;
    private Button saveButton;
    public Handler viewHandler;

    private SharedPreferences sp;
    private SharedPreferences.Editor spe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_musics);
        ActivityService.getInstance().addActivityToList(this);

        sp = this.getSharedPreferences("ring_key", Context.MODE_PRIVATE);
        spe = sp.edit();

        // Defaults to row 0 when nothing was saved; the same value goes to RingAdapter as its
        // selection.
        int selection = sp.getInt("ring_index",0);

        ringAdapter = new RingAdapter(this, selection);
        ringList = findViewById(R.id.ring_list);
        ringList.setAdapter(ringAdapter);
        ringList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ringList.setOnItemClickListener(mOnItemClickListener);
        // Scrolls to the stored row only when it exists yet; for example, a stored 5 with 3 rows
        // loaded is skipped.
        if ( ringAdapter.getCount() > selection ) {
            ringList.setSelection(selection);
        }

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(mOnClickListener);
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(mOnClickListener);

        // Created on the UI thread, so handleMessage runs there; setting the adapter again makes
        // the ListView re-read it.
        viewHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ringList.setAdapter( ringAdapter );
                super.handleMessage(msg);
            }
        };

        // The list is refreshed each second until the scan marks "SearchSound" done.
        ExecutePool.getIntance().executeScheduleTask(SearchSound.class,
                new UpdateViewTask("SearchSound", viewHandler), 0, 1);
        ExecutePool.getIntance().executeTask(new SearchSoundTask(this, Constant.MUSIC_TYPES));

    }

    /**
     * Plays the ring at the clicked position.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int curPosition,
                                long id) {
            RingAdapter.ViewHolder viewHolder = new RingAdapter.ViewHolder(parent);
            viewHolder.getIv().setClickable(false);
            ringAdapter.notifyDataSetChanged();
            // Tells the adapter which row is now playing, after the refresh has been requested.
            ringAdapter.curPosition = curPosition;
            Log.i( "log_tag", " click item position ---------------> " + curPosition );
            Map<Integer, String[]> mm = MusicService.musicMap;
            int size = mm.size();
            if ( curPosition >= 0 && curPosition <= size ) {
                // The map key is the row position and element 1 of its array is the file path
                // handed to MusicService.
                String[] mArr = mm.get(curPosition);
                String path = mArr[1];
                MusicService.getInstance().playMusic( path );
            }
        }
    };

    /**
     * 拦截事件
     */
    private View.OnClickListener mOnClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click, not only the two buttons, ends by opening MainActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, after finish() in the back case.
            switch (v.getId()){
                case R.id.back_button:
                     finish();
                    break;
                case R.id.save_button:
                    int noticePosition = ringList.getCheckedItemPosition();

                    Log.i( "log_tag", " save path  ---------------> " + noticePosition );

                    // With no checked row, getCheckedItemPosition returns -1 and the first sound,
                    // row 0, is saved instead.
                    if ( noticePosition < 0 ) {
                        noticePosition = 0;
                    }
                    String[] mArr = MusicService.musicMap.get(noticePosition);
                    String ringPath = mArr[1];

                    // Same keys RecordActivity writes: the path under "ring_key" and the row under
                    // "ring_index", read back at the next onCreate as the preselected row.
                    spe.putString("ring_key", ringPath).commit();
                    spe.putInt("ring_index", noticePosition).commit();

                    Toast.makeText(SearchSound.this,
                            "Save sucessfully!",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            Intent intent = new Intent(SearchSound.this, MainActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            SearchSound.this.startActivity( intent );
        }
    };

    private class MusicCannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }
    @Override
    protected void onDestroy() {
        // Stops the sound started by a row click so it does not keep playing after the list
        // closes.
        MusicService.getInstance().stopMusic();

        super.onDestroy();
    }

}
