/*
 * Lets the user choose how long to wait before the fake call. onCreate maps each button's view id
 * to a delay in seconds in callTimeMap before any click can happen. A delay of zero opens Calling
 * at once. Any other delay shows a toast, hands a CallingTask that holds the Calling intent to
 * ExecutePool, and sends the user to the home screen.
 */
package com.brivatro.santaclaus.videocall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatro.santaclaus.consts.Constant;
import com.brivatro.santaclaus.servicing.ActivityService;
import com.brivatro.santaclaus.task.CallingTask;
import com.brivatro.santaclaus.task.ExecutePool;

import java.util.HashMap;
import java.util.Map;

public class CallingListActivity extends AppCompatActivity {
    /**
     * Keys are button view ids. Values are delays of 0, 10, 30, 60, 300, 900 and 1800 seconds.
     */
    private Map<Integer ,Integer> callTimeMap ;

    private Button call_Now ;
    private Button call_10sec ;
    private Button call_30sec ;
    private Button call_1min ;
    private Button call_5min ;
    private Button call_15min ;
    private Button call_30min ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_time_list);
        ActivityService.getInstance().addActivityToList(this);

        callTimeMap = new HashMap<Integer ,Integer>() ;

        call_Now = this.findViewById(R.id.callTimeForNow) ;
        call_10sec = this.findViewById(R.id.callTimeFor10sec) ;
        call_30sec = this.findViewById(R.id.callTimeFor30sec) ;
        call_1min = this.findViewById(R.id.callTimeFor1min) ;
        call_5min = this.findViewById(R.id.callTimeFor5min) ;
        call_15min = this.findViewById(R.id.callTimeFor15min) ;
        call_30min = this.findViewById(R.id.callTimeFor30min) ;

        call_Now.setOnClickListener(new ClickActionListener(call_Now.getId()));
        callTimeMap.put(call_Now.getId() ,0);

        call_10sec.setOnClickListener(new ClickActionListener(call_10sec.getId()));
        callTimeMap.put(call_10sec.getId() ,10);

        call_30sec.setOnClickListener(new ClickActionListener(call_30sec.getId()));
        callTimeMap.put(call_30sec.getId() ,30);

        call_1min.setOnClickListener(new ClickActionListener(call_1min.getId()));
        callTimeMap.put(call_1min.getId() ,60);

        call_5min.setOnClickListener(new ClickActionListener(call_5min.getId()));
        callTimeMap.put(call_5min.getId() ,300);

        call_15min.setOnClickListener(new ClickActionListener(call_15min.getId()));
        callTimeMap.put(call_15min.getId() ,900);

        call_30min.setOnClickListener(new ClickActionListener(call_30min.getId()));
        callTimeMap.put(call_30min.getId() ,1800);

    }

    private class ClickActionListener implements View.OnClickListener {
                /*
                custom OnClickListener
                 */
        private int buttonId ;
        public ClickActionListener(int id ){
            this.buttonId = id ;
        }

        @Override
        public void onClick(View view) {
            // Each listener is built with the same id that is stored in the map, so this lookup
            // finds a value for all seven buttons before it is unboxed.
            int time = callTimeMap.get(buttonId) ;
            Intent intent = new Intent(CallingListActivity.this ,Calling.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
            if (time <= 0){
                CallingListActivity.this.startActivity(intent);
            } else {
                // open the calling screen after the chosen delay
                String call_tip = Constant.call_tip ;
                // The delay is first labelled in seconds. Integer division by Constant.SEC_UNIT
                // drops any remainder, and a non-zero quotient replaces the label with a minute
                // count.
                String time_call_str = time + Constant.SEC_UNIT_TIP ;
                int min = time / Constant.SEC_UNIT ;
                if (min > 0){
                    time_call_str = min + Constant.MIN_UNIT_TIP ;
                }
                // "#" is read as a regular expression, here matching only itself. The replacement
                // text would treat "$" or "\" specially.
                call_tip = call_tip.replaceAll("#" ,time_call_str);

                Toast.makeText(CallingListActivity.this,call_tip,Toast.LENGTH_LONG).show();

                // Passes the same delay that the toast shows. CallingTask receives the Calling
                // intent and this activity.
                ExecutePool.getIntance().executeScheduleTask(CallingListActivity.class ,new CallingTask(intent ,CallingListActivity.this) ,time);

                // NEW_TASK is added because the launcher runs in a task of its own. The user lands
                // on the home screen while the call is pending.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                CallingListActivity.this.startActivity(home);

            }
        }
    }

    /**
     * This and the other lifecycle overrides only call the superclass.
     */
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
