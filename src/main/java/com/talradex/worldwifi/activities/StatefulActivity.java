/*
 * Activity base that keeps a DeferredHandler presenter alive across recreation through a retained,
 * headless fragment tagged State. Subclasses supply the presenter through createPresenter.
 * onCreate reuses the presenter the fragment holds, or creates one and adds the fragment. The
 * fragment attaches the activity and resumes the presenter on resume, pauses it on pause, and
 * detaches the activity when the fragment itself is destroyed.
 */
package com.talradex.worldwifi.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import app.wifi.data.DeferredHandler;

public class StatefulActivity
    extends AppCompatActivity {

    DeferredHandler presenter;

    protected DeferredHandler createPresenter() {
        return null;
    }

    protected DeferredHandler getPresenter() {
        return presenter;
    }

    /**
     * Added with no container, so the fragment holds state without a view.
     */
    void addStateFragment() {
        StateFragment fragment = new StateFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "State");
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // A recreated activity takes back its retained fragment's presenter; a fragment restored
        // after the process was killed has none and is given the new one.
        StateFragment state = (StateFragment) getSupportFragmentManager().findFragmentByTag("State");
        presenter = state != null && state.presenter != null ? state.presenter : createPresenter();

        if(state != null) {
            state.presenter = presenter;
        } else if(presenter != null) {
            addStateFragment();
        }

    }

    public static final class StateFragment
        extends Fragment {

        public DeferredHandler presenter = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // Reads the presenter from the activity, which set it in onCreate before adding this
            // fragment.
            presenter = ((StatefulActivity)getActivity()).getPresenter();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // With the instance retained, this runs only on final destruction, not on each
            // recreation, and the presenter drops its activity reference.
            if(presenter != null) {
                presenter.setActivity(null);
            }

        }

        @Override
        public void onPause() {
            super.onPause();

            if(presenter != null) {
                presenter.pause();
            }

        }

        @Override
        public void onResume() {
            super.onResume();

            if(presenter != null) {
                presenter.setActivity(getActivity());
                presenter.resume();
            }

        }

    }

}
