/*
 * Base for models that hold one view, set by attachView, with exit as an empty hook.
 */
package com.evlerex.jslauncher.activity.model;

import com.evlerex.jslauncher.activity.view.BaseView;

public abstract class IModel<V extends BaseView> {
	protected V mView;//页面视图

	protected void attachView(V view) {
		mView = view;
	}

	public void exit() {

	}
}
