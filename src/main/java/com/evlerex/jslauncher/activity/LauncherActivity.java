/*
 * Home screen with a two-page ViewPager holding MainFragment and SecondFragment. Results from
 * screens those fragments start are delivered back to the starting fragment by FragmentActivity.
 */
package com.evlerex.jslauncher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.fragment.MainFragment;
import com.evlerex.jslauncher.fragment.SecondFragment;

/**
 * 程序入口(主屏): 第一页主页 MainFragment, 第二页功能页 SecondFragment。
 * 各页面用 Fragment.startActivityForResult 启动其他界面, 结果由 FragmentActivity 交回该页面
 */
public class LauncherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		ViewPager pager = findViewById(R.id.launcher_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when a page has no fragment yet. Any
				// position other than 0 yields SecondFragment, which matches getCount of 2.
				return position == 0 ? new MainFragment() : new SecondFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
	}
}
