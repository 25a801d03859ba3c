/*
 * Runs one ContactTimer for each contact id, driven by intents sent to the service rather than by
 * binding. onStart reads an "op" code and a "ContactId" from the extras: 1 creates or restarts
 * that contact's timer, 2 pauses it, 3 stops it and removes it from the map, and 4 stops and
 * clears all timers. onDestroy also stops every timer, so none outlive the service.
 */
package com.yuntongxun.kitsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

/**
 * 计时服务
 */
public class TimerService extends Service{
    /**
     * Maps each contact id to its timer, and an entry exists only between a start and a stop.
     */
    private HashMap<String, ContactTimer> contactTimers;

    public TimerService(){
        this.contactTimers = new HashMap<>();
    }

    private void startTimer(String contactId){
        // A timer that already exists, for example a paused one, is started again rather than
        // replaced.
        if(!contactTimers.containsKey(contactId)){
            contactTimers.put(contactId, new ContactTimer(contactId));
            contactTimers.get(contactId).start();
        }else
            contactTimers.get(contactId).start();
    }

    private void stopTimer(String contactId){
        if(contactTimers.containsKey(contactId)){
            contactTimers.get(contactId).stop();
            // Removing the entry means the next start for this contact builds a new timer.
            contactTimers.remove(contactId);
        }
    }

    private void pauseTimer(String contactId){
        // The entry is kept so a later op 1 resumes the same timer.
        if(contactTimers.containsKey(contactId)){
            contactTimers.get(contactId).pause();
        }
    }

    public void stopAllTimers(){
        for(String key : contactTimers.keySet()){
            contactTimers.get(key).stop();
        }
        // The map is cleared after the loop, since removing keys while iterating over keySet would
        // throw.
        contactTimers.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; they drive the service through intents only.
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        for(String key : contactTimers.keySet()){
            contactTimers.get(key).stop();
        }
        contactTimers.clear();
        super.onDestroy();
    }

    /**
     * op: 1 开始, 2 暂停, 3 停止, 4 停止全部
     * @param intent  创建对象或操作指令对象
     * @param startId
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Bundle extras;
        int op;
        String contactId;
        if(intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                // A missing "op" reads as 0, which reaches the default case and does nothing.
                op = extras.getInt("op");
                contactId = extras.getString("ContactId");
                Log.e("op-contacid",op+"-"+contactId);
                switch (op) {
                    case 1: {
                        startTimer(contactId);
                        break;
                    }
                    case 2: {
                        pauseTimer(contactId);
                        break;
                    }
                    case 3: {
                        stopTimer(contactId);
                        break;
                    }
                    case 4:{
                        stopAllTimers();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

}
