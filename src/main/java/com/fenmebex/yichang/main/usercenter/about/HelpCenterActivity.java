/*
 * Fills an expandable help list from two string resource arrays, pairing titles and contents by
 * index. Each group shows a title and holds one child that shows the matching content. A group
 * click records a toggled flag in the adapter and then lets the list expand or collapse as usual.
 * One group layout holds both a category-title section and an arrowed entry section, and the
 * item's type decides which one is visible.
 */
package com.fenmebex.yichang.main.usercenter.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.ui.BaseExpandableDataAdapter;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends BaseActivity
{
	private ExpandableListView mExpandableListView;
	private HelpCenterAdapter adapter;

	public static void startActivity(Activity activity)
	{
		Intent intent = new Intent(activity, HelpCenterActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		// `initWidget` must run first because `initData` uses the adapter and list view it
		// creates.
		initWidget();
		initData();
	}

	private void initWidget()
	{
		mExpandableListView = (ExpandableListView) findViewById(R.id.elv_help_center);

		adapter = new HelpCenterAdapter(this);

		// 记录展开状态，返回 false 保留默认的展开/收起
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent,
			                            View v, int groupPosition, long id)
			{
				adapter.parentPress(groupPosition);
				return false;
			}
		});
	}

	private void initData()
	{
		// Arrays are paired by index, so the contents array needs at least as many entries as
		// titles, or the loop throws `ArrayIndexOutOfBoundsException`.
		String[] title = getResources().getStringArray(R.array.help_center_titles);
		String[] contentBusTicket = getResources().getStringArray(
				R.array.help_center_bus_ticket_contents);
		List<HelpCenterData> list = new ArrayList<>();
		for ( int i = 0; i < title.length; i++ )
		{
			HelpCenterData helpCenterData = new HelpCenterData();
			helpCenterData.title = title[i];
			// Every item gets type "1", so each group renders the arrowed entry section rather
			// than the category title.
			helpCenterData.type = "1";
			helpCenterData.content = contentBusTicket[i];
			list.add(helpCenterData);
		}

		// Data is set before the adapter is attached, so the list's first layout pass already sees
		// every group.
		adapter.setData(list);
		mExpandableListView.setAdapter(adapter);
	}

	private class HelpCenterData
	{
		private String title;
		private String content;
		private String type;// 0 为分类标题，1 为普通条目

	}

	/**
	 * Adapter over the help items: each group is one item, and its single child shows that item's
	 * content.
	 */
	private class HelpCenterAdapter
			extends BaseExpandableDataAdapter<HelpCenterData>
	{
		// 记录各分组是否处于展开状态
		private SparseBooleanArray sparseExpanded = new SparseBooleanArray();

		public HelpCenterAdapter(Context context)
		{
			super(context);
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Exactly one child per group; it carries the whole content text.
			return 1;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// No child object is exposed; the child view reads the content straight from the
			// group's item instead.
			return null;
		}

		/***
		 *
		 * @param groupPosition
		 *           第几个条目
		 */
		public void parentPress(int groupPosition)
		{
			// Flips the stored flag for the position. `SparseBooleanArray.get` returns false for
			// positions not yet stored, so the first press on group 2 stores true and the second
			// stores false.
			sparseExpanded.put(groupPosition, !sparseExpanded.get(groupPosition));
		}

		/**
		 * Two group view types, one for each type code, "0" and "1".
		 */
		private static final int PARENT_TYPE_COUNT = 2;

		@Override
		public int getGroupTypeCount()
		{
			return PARENT_TYPE_COUNT;
		}

		private int getGroupType(String type)
		{
			// Codes other than "0" and "1", and null, fall back to 0, the same as the
			// category-title code.
			int groupType = 0;
			if ( "0".equals(type) )
			{
				groupType = 0;
			}
			else if ( "1".equals(type) )
			{
				groupType = 1;
			}

			return groupType;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
		                         View convertView, ViewGroup parent)
		{
			// Both sections live in one inflated layout, and each call sets both visibilities, so
			// a recycled view from either type is fully reset.
			HelpCenterData bean = getData().get(groupPosition);
			// 在这里根据不同的type来显示不同的布局
			// 条目对应的不同的类型
			if ( convertView == null )
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_center_parent_type, parent, false);
			}

			LinearLayout ll_parent_type = (LinearLayout) convertView.findViewById(R.id.ll_parent_type);
			LinearLayout ll_parent_common = (LinearLayout) convertView.findViewById(R.id.ll_parent_common);

			// Compares mapped types rather than raw strings, so an unknown or null type also shows
			// the category-title section.
			if ( getGroupType(bean.type) == getGroupType("0") )
			{
				ll_parent_type.setVisibility(View.VISIBLE);
				ll_parent_common.setVisibility(View.GONE);
				TextView titleTv = (TextView) convertView.findViewById(R.id.tv_parent_type);
				titleTv.setText(bean.title);
			}
			else
			{
				ll_parent_type.setVisibility(View.GONE);
				ll_parent_common.setVisibility(View.VISIBLE);

				TextView titleTv = (TextView) convertView.findViewById(R.id.tv_parent_common_title);
				ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_parent_common_arrow);
				titleTv.setText(bean.title);
				// The arrow follows the list's own expanded state, which it also restores after a
				// rotation.
				if ( isExpanded )
				{
					arrow.setImageResource(R.drawable.arrow_up_grey);
				}
				else
				{
					arrow.setImageResource(R.drawable.arrow_down_grey);
				}
			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
		                         boolean isLastChild, View convertView, ViewGroup parent)
		{
			// The group's item is used because `getChild` returns null; the child shows that
			// item's content.
			HelpCenterData bean = getData().get(groupPosition);
			// 子条目
			if ( convertView == null )
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_help_center_child, parent, false);
			}
			TextView titleTv = (TextView) convertView.findViewById(R.id.tv_child_title);
			titleTv.setText(bean.content);

			return convertView;
		}
	}

}
