/*
 * Subscribes the fragment to the default EventBus only while it is started, and unsubscribes it in
 * onStop. The isRegistered checks keep onStart from registering twice. The empty subscriber runs
 * on the main thread, and subclasses override it to handle EventMessage.
 */
package com.misavo.game.base;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import model.EventMessage;

public abstract class EventBusFragment extends Fragment implements BackPressHandler
{

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * EventBus接口回调,主线程执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event)
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }
}
