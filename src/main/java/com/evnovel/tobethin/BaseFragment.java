/*
 * Gives every screen one inflation path: the final onCreateView calls createView, which by default
 * calls createContentView, and that returns no view unless a subclass overrides one of the two
 * hooks. It also gives each fragment a tag taken from its runtime class.
 */
package com.evnovel.tobethin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen. A subclass overrides createView, or createContentView, which createView
 * returns by default.
 */
public class BaseFragment extends Fragment {

    /**
     * Final, so a subclass cannot skip the chain; overriding createView bypasses createContentView
     * entirely.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The simple class name, which findFragmentByTag callers look for.
     */
    public String getFragmentTag() {
        // The tag comes from the runtime class, so each subclass gets its own; a HomeFragment
        // instance yields "HomeFragment".
        return getClass().getSimpleName();
    }
}
