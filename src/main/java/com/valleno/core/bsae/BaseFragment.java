/*
 * Adds view binding ahead of the shared fragment setup.
 */
package com.valleno.core.bsae;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

/**
 * Base for the ButterKnife-bound fragments: binds the view, then runs init and initData on it as
 * core.base.BaseFragment does.
 */
public abstract class BaseFragment extends com.valleno.core.base.BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding runs before super, so the bound fields are set when init and initData run; in
        // the reverse order, init would see null views.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
