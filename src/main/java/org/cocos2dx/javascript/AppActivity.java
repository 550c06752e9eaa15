/*
 * Cocos2d-x host activity that passes every lifecycle callback and activity result on to the
 * JSWrapper singleton, always after the superclass call. In onCreate the activity is handed to
 * JSWrapper through setmActivity before JSWrapper's own onCreate runs, so that onCreate already
 * has it.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.jallatro.game.JSWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's host activity: hands itself to JSWrapper and forwards its lifecycle to it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSWrapper.getInstance().setmActivity(this);
        JSWrapper.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JSWrapper.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JSWrapper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JSWrapper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JSWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on without filtering; JSWrapper decides which ones it
        // handles.
        JSWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
