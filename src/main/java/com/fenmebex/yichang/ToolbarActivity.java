/*
 * Gives each screen a Toolbar that acts as its support action bar, plus a helper that adds menu
 * items bound to Runnables. After onCreate, onPostCreate runs initToolbar unless hideToolbar is
 * set. A toolbar already in the layout is used as is; otherwise, when the theme's windowToolbar
 * attribute allows, ToolbarHelper wraps the current content view in an inflated toolbar layout.
 * Menu clicks flow from the toolbar to onOptionsItemSelected and on to ToolbarMenuHelper's
 * id-to-Runnable map, and the enable flags it stores are applied in onPrepareOptionsMenu each time
 * the menu is prepared.
 */
package com.fenmebex.yichang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ToolbarActivity extends AppCompatActivity {

    /**
     * Only set when initToolbar wraps the content; it stays null if the layout has its own
     * toolbar, the theme turns the toolbar off, or hideToolbar is set.
     */
    private ToolbarHelper mToolbarHelper;

    private ToolbarMenuHelper mToolbarMenuHelper;

    public static final String EXTRA_PARAMS = "params";

    /**
     * Created lazily on first call; until then, menu clicks other than home return false and
     * setMenuViewEnabled does nothing.
     */
    public ToolbarMenuHelper getToolbarMenuHelper() {
        if (mToolbarMenuHelper == null) {
            mToolbarMenuHelper = new ToolbarMenuHelper();
        }
        return mToolbarMenuHelper;
    }

    public ToolbarHelper getToolbarHelper() {
        return mToolbarHelper;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the content view, so there is content to wrap;
        // setHideToolbar only takes effect if it is called before this point, for example in
        // onCreate.
        if (!hideToolbar) {
            initToolbar();
        }
    }

    public boolean hideToolbar = false;

    /*
     * set the hide toolbar flag to hide the toolbar
     */
    public void setHideToolbar(boolean enable) {
        hideToolbar = enable;
    }

    public boolean getHideToolbar() {
        return hideToolbar;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(android.R.id.content).findViewById(R.id.toolbar);
        //Layout已经填充了toolbar，则使用setSupportActionBar(toolbar)
        if (toolbar == null) {

            boolean useToolBar = hasWindowToolbar();
            if (useToolBar) {
                FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
                // Only the first child of the content frame moves into the wrapper; a screen with
                // no content view gets an empty View, so the toolbar still appears.
                View previousPageView = null;
                //判断上次设置的contentView是否为空
                if (contentView.getChildCount() == 0) {
                    //没有设置contentView
                    previousPageView = new View(this);
                } else {
                    //获取上次设置的contentView
                    previousPageView = contentView.getChildAt(0);
                    //从contentView中移除上次设置的contentView
                    contentView.removeView(previousPageView);
                }
                //根据contentView构造ToolbarHelper辅助类
                mToolbarHelper = new ToolbarHelper(previousPageView);
                //拿到包括了Toolbar的布局
                previousPageView = mToolbarHelper.getRootLayout();
                //添加contentView
                contentView.addView(previousPageView, 0);
                //拿到Toolbar
                toolbar = mToolbarHelper.getToolbar();
                //监听并设置Toolbar
                attachListenerOnToolbar(toolbar);
                //Toolbar创建以后的回调方法
                onCreateToolBar(toolbar);
            }
        } else {
            // A toolbar from the layout gets the same listeners, but onCreateToolBar is not called
            // for it and mToolbarHelper stays null.
            attachListenerOnToolbar(toolbar);
        }
    }

    private void attachListenerOnToolbar(Toolbar toolbar) {
        // Set first so that getSupportActionBar below returns this toolbar and the up arrow can be
        // enabled on it.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Routes toolbar item clicks into this activity's onOptionsItemSelected, the same dispatch
        // that options-menu clicks use.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onOptionsItemSelected(item);
            }
        });
    }

    protected boolean hasWindowToolbar() {
        TypedArray a = null;
        try {
            a = getTheme().obtainStyledAttributes(new int[]{R.attr.windowToolbar});
            // Defaults to true, so a theme that does not define windowToolbar still gets the
            // toolbar; the finally block recycles the TypedArray even if the lookup throws.
            return a.getBoolean(0, true);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * Hook for subclasses, called only after the toolbar has been created by wrapping the content.
     */
    protected void onCreateToolBar(Toolbar toolbar) {

    }

    protected View inflaterToolbar(int layoutId) {
        if (mToolbarHelper != null && mToolbarHelper.getToolbar() != null) {
            mToolbarHelper.getToolbar().removeAllViews();
            // Inflating with a parent attaches the new views to the toolbar and returns the
            // parent, so the value returned is the toolbar itself, not the inflated root; the
            // method returns null when no helper toolbar exists.
            return getLayoutInflater().inflate(layoutId, mToolbarHelper.getToolbar());
        }
        return null;
    }

    public class ToolbarHelper {

        private ViewGroup mRootLayout;
        private Toolbar mToolbar;
        private TextView tvtitle;

        @SuppressLint("InflateParams")
        public ToolbarHelper(View contentView) {
            // The outer activity, so theme and resource lookups use its theme.
            final Context context = ToolbarActivity.this;
            // 通过inflate的方式加载toolbar布局
            mRootLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_toolbar, null);
            mToolbar = (Toolbar) mRootLayout.findViewById(R.id.toolbar);
            mToolbar.setNavigationIcon(R.drawable.arrow_navi_left);
            tvtitle = (TextView) mRootLayout.findViewById(R.id.text);

            //拿到toolbar布局的背景色
            int backgroundColor = getToolbarBackgroundColor();

            //拿到我们的contentView为Toolbar设置LayoutParams
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            // 新建的空视图没有布局参数
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both branches push the content down by actionbar_height so it starts below the
                // toolbar. Lollipop and later color the toolbar itself, while older versions color
                // toolbar_layout and hide shadow_view. When the view already had LayoutParams,
                // this margin change edits that same object.
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
                mToolbar.setBackgroundColor(backgroundColor);
            } else {
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
                View compatActionbarShadow = mRootLayout.findViewById(R.id.toolbar_layout);
                compatActionbarShadow.setBackgroundColor(backgroundColor);
                mRootLayout.findViewById(R.id.shadow_view).setVisibility(View.GONE);
            }
            //将contentView作为子View添加进mRootLayout内
            mRootLayout.addView(contentView, layoutParams);
        }

        //返回R.layout.layout_toolbar的rootView
        public ViewGroup getRootLayout() {
            return mRootLayout;
        }

        public Toolbar getToolbar() {
            return mToolbar;
        }

        //从主题中获取该变量值
        @SuppressWarnings("ResourceType")
        private int getToolbarBackgroundColor() {
            TypedArray a = null;
            try {
                a = getTheme().obtainStyledAttributes(
                        new int[]{R.attr.toolbarBackgroundColor});
                // Falls back to R.color.theme when the theme does not set toolbarBackgroundColor;
                // the constructor calls this only after mRootLayout is inflated, so its context is
                // available.
                return a.getColor(0, ContextCompat.getColor(mRootLayout.getContext(),
                        R.color.theme));
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }


    }

    /**
     * Menu ids are the lowest free ids from 1 in the menu being built, kept per helper instance.
     */
    public class ToolbarMenuHelper {

        @SuppressLint("UseSparseArrays")
        private Map<Integer, Runnable> mMenuMap = new HashMap<>();
        @SuppressLint("UseSparseArrays")
        private Map<Integer, Boolean> mEnableMenuMap = new HashMap<>();

        /**
         * Private, so only the enclosing activity creates it, through getToolbarMenuHelper.
         */
        private ToolbarMenuHelper() {
        }

        /**
         * Scans the keys linearly; an id mapped to a null Runnable counts as unhandled and returns
         * false.
         */
        public boolean onOptionsItemSelected(MenuItem item) {
            for (Integer value : mMenuMap.keySet()) {
                if (value == item.getItemId()) {
                    Runnable event = mMenuMap.get(value);
                    if (event != null) {
                        event.run();
                        return true;
                    }
                }
            }
            return false;
        }

        // The lowest id from 1 not yet in this menu, so a rebuilt menu gives its items the
        // same ids again and their entries here are replaced, not added.
        private int lowestFreeId(Menu menu) {
            // For example, with items 1 and 3 already in the menu, this returns 2.
            int id = 1;
            while (menu.findItem(id) != null) {
                id++;
            }
            return id;
        }

        public int addTextMenu(Menu menu, String value, Runnable event) {
            int id = lowestFreeId(menu);

            // Added with no group and no order; SHOW_AS_ACTION_IF_ROOM puts the item on the
            // toolbar when there is space and in the overflow otherwise.
            MenuItem menuItem = menu.add(Menu.NONE, id, Menu.NONE, value);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);
            return menuItem.getItemId();
        }

        public int addTextMenu(Menu menu, int stringId, Runnable event) {
            int id = lowestFreeId(menu);

            MenuItem menuItem = menu.add(Menu.NONE, id, Menu.NONE, stringId);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);
            return menuItem.getItemId();
        }


        public int addImageMenu(Menu menu, int imageId, Runnable event) {
            int id = lowestFreeId(menu);

            // Image items get the fixed title "Menu" alongside their icon.
            MenuItem menuItem = menu.add(Menu.NONE, id, Menu.NONE, "Menu");
            menuItem.setIcon(imageId).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);
            return menuItem.getItemId();
        }

        public int addImageMenu(Menu menu, Drawable drawable, Runnable event) {
            int id = lowestFreeId(menu);

            MenuItem menuItem = menu.add(Menu.NONE, id, Menu.NONE, "Menu");
            menuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);
            return menuItem.getItemId();
        }


        /**
         * Keyed by item id, so the flag still applies after a rebuild gives the item the same id.
         */
        public void setEnableMenu(MenuItem menuItem, boolean enable) {
            mEnableMenuMap.put(menuItem.getItemId(), enable);
            // Records the flag, which onPrepareOptionsMenu applies, and forces the options menu to
            // be rebuilt.
            invalidateOptionsMenu();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in attachListenerOnToolbar; it runs onBackPressed and the
        // method still returns false.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            if (mToolbarMenuHelper != null) {
                return mToolbarMenuHelper.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mToolbarMenuHelper != null) {
            for (Map.Entry<Integer, Boolean> entry : mToolbarMenuHelper.mEnableMenuMap.entrySet()) {
                MenuItem menuItem = menu.findItem(entry.getKey());
                if (menuItem != null) {
                    menuItem.setEnabled(entry.getValue());
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Does nothing until getToolbarMenuHelper has created the helper.
     */
    public void setMenuViewEnabled(MenuItem menuItem, boolean enable) {
        if (mToolbarMenuHelper != null) {
            mToolbarMenuHelper.setEnableMenu(menuItem, enable);
        }
    }
}
