/*
 * Base screen that builds its model by reflection right after BaseActivity.onCreate. The model
 * class comes from the subclass's type argument, and the model receives this screen both as
 * Activity and as its view interface.
 */
package com.evlerex.jslauncher.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evlerex.jslauncher.activity.model.BaseModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

/**
 * 带 Model 的页面: mModel 由类型参数 M 的 (Activity, 页面接口) 构造器创建, super.onCreate 返回时已可用
 */
public class BaseTrainingActivity<M extends BaseModel> extends BaseActivity {

	protected M mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate returns, so mModel is still null during
		// BaseActivity.onCreate.
		mModel = createModel();
	}

	/**
	 * 子类须直接继承 BaseTrainingActivity<具体Model>, 并实现该 Model 构造器的页面接口
	 */
	@SuppressWarnings("unchecked")
	private M createModel() {
		// getGenericSuperclass is a ParameterizedType only for a direct subclass naming a concrete
		// M; deeper subclasses fail this cast.
		Class<M> clazz = (Class<M>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		try {
			for (Constructor<?> constructor : clazz.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				// Only public constructors are checked. The first must take exactly Activity and
				// an interface this screen implements, and this is passed for both.
				if (types.length == 2 && types[0] == Activity.class && types[1].isInstance(this)) {
					return (M) constructor.newInstance(this, this);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalStateException(clazz.getName() + "没有(Activity, 页面)构造器");
	}
}
