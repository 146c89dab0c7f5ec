/*
 * Base activity that gives a screen a toolbar acting as its support action bar, set up in
 * onPostCreate unless hideToolbar is set. If the content frame has no view with id toolbar and the
 * theme's windowToolbar attribute is true, the page view is taken out, wrapped by ToolbarHelper in
 * an inflated layout_toolbar root and put back. Toolbar navigation clicks lead to onBackPressed,
 * and menu clicks lead to onOptionsItemSelected. ToolbarMenuHelper holds maps from menu id to a
 * Runnable and to an enabled flag, which onOptionsItemSelected and onPrepareOptionsMenu read.
 * hideToolbar and lightToolbar must be set before onPostCreate to take effect.
 */
package com.fenmebex.yichang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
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

import java.util.HashMap;
import java.util.Map;

/**
 * 使用Toolbar的Activity基类
 */
@SuppressWarnings({"unused", "unchecked"})
public class MyToolbarActivity extends AppCompatActivity {

    // Set only when initToolbar builds the wrapper itself. It stays null when the layout already
    // has its own toolbar or the toolbar is hidden, and inflaterToolbar then returns null.
    private ToolbarHelper mToolbarHelper;
    // Created on first call to getToolbarMenuHelper. Until then, menu routing and enable states in
    // this activity do nothing.
    private ToolbarMenuHelper mToolbarMenuHelper;

    public static final String EXTRA_PARAMS = "params";
    public boolean hideToolbar= false;
    // Read by the ToolbarHelper constructor while the wrapper is built. The light variant also
    // paints the root layout white.
    public boolean lightToolbar=false;

    // Lazily creates the helper on first call, so later calls return the same maps.
    public ToolbarMenuHelper getToolbarMenuHelper(){
        if (mToolbarMenuHelper==null){
            mToolbarMenuHelper = new ToolbarMenuHelper();
        }
        return mToolbarMenuHelper;
    }

    // Returns null unless initToolbar took the wrapping path.
    public ToolbarHelper getToolbarHelper(){
        return mToolbarHelper;
    }

    /*********************************************************************************************
     *
     * 通用的Toolbar处理的业务逻辑
     *
     *********************************************************************************************/
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // hideToolbar is read only here, so it must be set before onPostCreate runs (for example
        // in onCreate); setting it later has no effect on the toolbar.
        if(!hideToolbar){
            initToolbar();
        }
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }
    public boolean getHideToolbar() {
        return hideToolbar;
    }
    public boolean isLightToolbar() {
        return lightToolbar;
    }

    public void setLightToolbar(boolean lightToolbar) {
        this.lightToolbar = lightToolbar;
    }

    private void initToolbar() {
        // Searches only under android.R.id.content, so only views placed with setContentView are
        // found.
        Toolbar toolbar = (Toolbar) findViewById(android.R.id.content).findViewById(R.id.toolbar);

        // 如果没有找到toolbar，则尝试进行布局修饰
        if (toolbar == null) {
            // 必须是有toolbar才走下面的流程
            boolean needToolbar = hasWindowToolbar();
            // With windowToolbar false in the theme, no toolbar is added and no support action bar
            // is set.
            if (!needToolbar) {return;}

            // 给内部的contentView增加toolbar
            FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
            View previousPageView;
            // With an empty content frame, a blank View is wrapped so the toolbar still appears.
            if (contentView.getChildCount() == 0) {
                previousPageView = new View(this);
            } else {
                previousPageView = contentView.getChildAt(0);
                // The page must leave its old parent before ToolbarHelper adds it to the new root;
                // a view with a parent cannot be added again.
                contentView.removeView(previousPageView);
            }


            // 开始加载toolbar的内容
            mToolbarHelper = new ToolbarHelper(previousPageView);
            previousPageView = mToolbarHelper.getRootLayout();
            // Index 0 puts the wrapper where the page view used to be.
            contentView.addView(previousPageView, 0);

            // 获取到toolbar并进行相关的设置
            toolbar = mToolbarHelper.getToolbar();
            // Listeners are attached before the onCreateToolBar hook, so subclasses get a toolbar
            // already set as the support action bar.
            attachListenerOnToolbar(toolbar);

            // 做一下toolbar的callback处理
            onCreateToolBar(toolbar);
        } else {
            // 为toolbar设置一下监听
            attachListenerOnToolbar(toolbar);
        }
    }

    /**
     * 进行Toolbar的初始化
     *
     * @param toolbar toolbar
     */
    private void attachListenerOnToolbar(Toolbar toolbar) {
        // Must come before getSupportActionBar below, which otherwise would not return this
        // toolbar's action bar.
        this.setSupportActionBar(toolbar);

        // 为回退按钮设置事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the navigation icon acts like the back key.
                onBackPressed();
            }
        });

        // 设置显示回退按钮的图标（箭头）
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 为menu赋予点击事件
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toolbar menu clicks go through the same handler as the options menu, so the home
                // id and helper Runnables are treated alike.
                return onOptionsItemSelected(item);
            }
        });
    }

    // Reads the windowToolbar theme attribute and falls back to true when the theme leaves it out.
    // The TypedArray is recycled in finally even if reading throws.
    protected boolean hasWindowToolbar() {
        TypedArray typedArray = null;
        try {
            typedArray = getTheme().obtainStyledAttributes(new int[]{
                    R.attr.windowToolbar
            });
            return typedArray.getBoolean(0, true);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    // Hook for subclasses. It runs only when this class built the toolbar, not when the layout had
    // its own.
    protected void onCreateToolBar(Toolbar toolbar) {

    }

    /**
     * 加载toolbar中的区域
     *
     * @param toolbarLayout layout
     * @return 返回toolbar中加载的视图
     */
    protected View inflaterToolbar(@LayoutRes int toolbarLayout) {
        // Replaces the toolbar's children with the given layout. Because inflate is given a
        // parent, it attaches the layout and returns that parent, so the returned view is the
        // toolbar itself.
        View view = null;

        if ((mToolbarHelper != null) && (mToolbarHelper.getToolbar() != null)) {
            mToolbarHelper.getToolbar().removeAllViews();

            LayoutInflater layoutInflater = this.getLayoutInflater();
            view = layoutInflater.inflate(toolbarLayout, mToolbarHelper.getToolbar());
        }

        return view;
    }


    /*********************************************************************************************
     *
     * 通用的菜单处理
     *
     *********************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id triggers a back press. Other ids go to the helper's Runnables, if the helper
        // exists.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else if (mToolbarMenuHelper != null) {
            return mToolbarMenuHelper.onOptionsItemSelected(item);
        }

        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mToolbarMenuHelper != null) {
            // Every stored flag is applied again each time the menu is prepared. Ids with no item
            // in the current menu are skipped.
            for (Map.Entry<Integer, Boolean> entry : mToolbarMenuHelper.mEnableMenuMap.entrySet()) {
                MenuItem item = menu.findItem(entry.getKey());
                if (item != null) {
                    item.setEnabled(entry.getValue());
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // Does nothing until getToolbarMenuHelper has created the helper.
    public void setMenuViewEnabled(MenuItem item, boolean enabled) {
        if (mToolbarMenuHelper != null) {
            mToolbarMenuHelper.setEnableMenu(item, enabled);
        }
    }

    // Inner class with a private constructor, so only getToolbarMenuHelper creates it. Its maps
    // are keyed by menu item id.
    public class ToolbarMenuHelper {
        @SuppressLint("UseSparseArrays")
        private Map<Integer, Runnable> mMenuMap = new HashMap<>();

        @SuppressLint("UseSparseArrays")
        private Map<Integer, Boolean> mEnableMenuMap = new HashMap<>();

        private ToolbarMenuHelper() {

        }

        /**
         * Scans the registered ids; the Integer compared with an int is unboxed, so values are
         * compared. An id with no entry, or with a null Runnable, gives false.
         */
        public boolean onOptionsItemSelected(MenuItem item) {
            for (Integer menuId : mMenuMap.keySet()) {
                if (menuId == item.getItemId()) {
                    Runnable event = mMenuMap.get(menuId);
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
            // Worked example: with items 1, 2 and 4 present, ids 1 and 2 are found, 3 is not, so 3
            // is returned.
            int id = 1;
            while (menu.findItem(id) != null) {
                id++;
            }
            return id;
        }

        /**
         * Each add method takes a free id, shows the item if there is room, and maps the id to the
         * Runnable. The returned id is what setEnableMenu and the maps use later.
         */
        public int addTextMenu(Menu menu, String text, final Runnable event) {
            int menuId = lowestFreeId(menu);

            MenuItem menuItem = menu.add(Menu.NONE, menuId, Menu.NONE, text);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);

            return menuItem.getItemId();
        }

        public int addTextMenu(Menu menu, @StringRes int textResId, final Runnable event) {
            int menuId = lowestFreeId(menu);

            MenuItem menuItem = menu.add(Menu.NONE, menuId, Menu.NONE, textResId);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);

            return menuItem.getItemId();
        }

        public int addImageMenu(Menu menu, @DrawableRes int resId, final Runnable event) {
            int menuId = lowestFreeId(menu);

            // Image items carry the fixed title "Menu" along with their icon.
            MenuItem menuItem = menu.add(Menu.NONE, menuId, Menu.NONE, "Menu");
            menuItem.setIcon(resId).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);

            return menuItem.getItemId();
        }

        public int addImageMenu(Menu menu, Drawable drawable, final Runnable event) {
            int menuId = lowestFreeId(menu);

            MenuItem menuItem = menu.add(Menu.NONE, menuId, Menu.NONE, "Menu");
            menuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuMap.put(menuItem.getItemId(), event);

            return menuItem.getItemId();
        }

        /**
         * Only the item's id is kept, so the flag applies to whatever item has that id when the
         * menu is next prepared.
         */
        public void setEnableMenu(MenuItem item, boolean enable) {
            // Stored per item id and applied in onPrepareOptionsMenu; invalidateOptionsMenu makes
            // the menu be prepared again.
            mEnableMenuMap.put(item.getItemId(), enable);
            invalidateOptionsMenu();
        }
    }


    /*********************************************************************************************
     *
     * 内部类
     *
     *********************************************************************************************/
    public class ToolbarHelper {
        /**
         * Builds the wrapper: an inflated layout_toolbar root holding the toolbar and, below it,
         * the page view.
         */
        private Toolbar mToolbar;
        private ViewGroup mRootLayout;

        @SuppressLint("InflateParams")
        public ToolbarHelper(View contentView) {
            Context context = MyToolbarActivity.this;
            // Both branches inflate the layout, set the back icon, apply the theme color and add
            // the page with a top margin. Only the light branch also paints the root white.
            if(!isLightToolbar()){
                mRootLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_toolbar, null);
                mToolbar = (Toolbar) mRootLayout.findViewById(R.id.toolbar);
                mToolbar.setNavigationIcon(R.drawable._toolbar_back);
                // 获取主题中定义的背景颜色
                int toolbarBgColor = getToolbarBackgroundColor();
                // 添加一个 contentView
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                // 新建的空视图没有布局参数
                if (params == null) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // The page is pushed down by actionbar_height so the toolbar does not cover it;
                // any top margin the page had is overwritten.
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
                mToolbar.setBackgroundColor(toolbarBgColor);
                mRootLayout.addView(contentView, params);
            }else{
                mRootLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_toolbar, null);
                mRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                mToolbar = (Toolbar) mRootLayout.findViewById(R.id.toolbar);
                mToolbar.setNavigationIcon(R.drawable._toolbar_back);
                // 获取主题中定义的背景颜色
                int toolbarBgColor = getToolbarBackgroundColor();
                // 添加一个 contentView
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                // 新建的空视图没有布局参数
                if (params == null) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
                mToolbar.setBackgroundColor(toolbarBgColor);
                mRootLayout.addView(contentView, params);
            }
        }

        public ViewGroup getRootLayout() {
            return mRootLayout;
        }

        public Toolbar getToolbar() {
            return mToolbar;
        }

        /**
         * Reads toolbarBackgroundColor from the theme and falls back to R.color.theme. The
         * fallback uses mRootLayout's context, so this must run after mRootLayout is inflated.
         */
        private int getToolbarBackgroundColor() {
            TypedArray typedArray = null;
            try {
                typedArray = getTheme().obtainStyledAttributes(new int[]{
                        R.attr.toolbarBackgroundColor
                });

                return typedArray.getColor(0, ContextCompat.getColor(mRootLayout.getContext(), R.color.theme));
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }
}
