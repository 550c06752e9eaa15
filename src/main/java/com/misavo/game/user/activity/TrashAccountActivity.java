/*
 * Shows a two-screen account trash flow in a single container: an info screen whose cancel closes
 * the activity and whose confirm opens a confirm screen, which closes the activity when it
 * finishes. Each screen is created once on first use and then switched by hiding and showing,
 * without a back stack. The boolean launch extra is read before any screen exists and is handed to
 * the confirm screen.
 */
package com.misavo.game.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.misavo.game.R;
import com.misavo.game.base.BaseActivity;

import account2.TrashAccountConfirmFragment;
import account2.TrashAccountFragment;

public class TrashAccountActivity extends BaseActivity {
    public String  logTag = "QGTrashAccountActivity";

    /**
     * The screen now visible; showFragment hides it before showing another.
     */
    private Fragment currentFragment;
    private Fragment confirmFragment;
    private Fragment trashInfoFragment;

    /**
     * Set from the launch extra in onCreate, before the confirm screen that reads it is built.
     */
    private boolean isTrashType = false;

    /**
     * Built on first use and reused, so its flag and finish listener are fixed by that first call.
     */
    private Fragment getConfirmFragment(){
        if (confirmFragment == null){
            confirmFragment = new TrashAccountConfirmFragment(isTrashType, new TrashAccountConfirmFragment.OnFinishListener() {
                @Override
                public void onFinish() {
                    finish();
                }
            });
        }
        return confirmFragment;
    }

    private Fragment getTrashInfoFragment(){
        if (trashInfoFragment == null){
            trashInfoFragment = new TrashAccountFragment(new TrashAccountFragment.TrashAccountListener() {
                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    showFragment(getConfirmFragment());
                }
            });
        }
        return trashInfoFragment;
    }

    public static void launch(Activity activity, boolean isTrash){
        Intent i = new Intent(activity, TrashAccountActivity.class);
        i.putExtra("type",isTrash);
        activity.startActivity(i);
    }

    /**
     * Adds a screen the first time and only unhides it later, so each screen keeps its state.
     * Asking for the current screen again does nothing. No transaction goes on the back stack, so
     * the back key leaves the activity.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            if (currentFragment != fragment) {
                if (!fragment.isAdded()) {
                    ft.hide(currentFragment).add(R.id.qg_main_content, fragment).commit();
                } else {
                    ft.hide(currentFragment).show(fragment).commit();
                }
                currentFragment = fragment;
            }
        } else {
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                ft.add(R.id.qg_main_content, fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its screens take their listeners in the constructor and cannot be restored, so a
        // recreated activity starts again from the info screen.
        super.onCreate(null);
        setContentView(R.layout.qg_activity_main);
        isTrashType = getIntent().getBooleanExtra("type",false);
        showFragment(getTrashInfoFragment());
    }
}
