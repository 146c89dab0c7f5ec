/*
 * A screen for choosing child tickets. It is opened through startActivityForResult with an
 * ActivityRequest, and it answers with an ActivityResult under "activityResult", which callers
 * read back through getActivityResult. onCreate places a ChildTicketFragment for the requested
 * child count in viewHolder. ChildTicketAdapter maps tab positions to the child and carry-child
 * fragments, with titles from PAGE_TITLES.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.BaseFragment;
import com.fenmebex.yichang.R;

import java.io.Serializable;

public class ChildTicketActivity extends BaseActivity {

    private static final String REQUEST_ACTIVITY_PARAM = "requestActivity";
    /**
     * These values equal TabIndex.CARRY_CHILD_TICKET and TabIndex.CHILD_TICKET respectively.
     */
    public static final int TYPE_CARRY_CHILD_TICKET = 1;
    public static final int TYPE_CHILD_TICKET = 0;
    /**
     * Title order must follow TabIndex, because getPageTitle indexes this array by pager position.
     */
    private static final int[] PAGE_TITLES = {R.string.child_ticket_tab, R.string.child_ticket_carry_tab};

    private ActivityRequest mActivityRequest;


    /**
     * data must be non-null. The result is null when the intent has no "activityResult" extra.
     */
    public static ChildTicketActivity.ActivityResult getActivityResult(Intent data) {
        return (ChildTicketActivity.ActivityResult) data.getSerializableExtra("activityResult");
    }

    /**
     * The request is serialized into the intent. The caller gets the answer back in
     * onActivityResult under its requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, ActivityRequest activityRequest) {
        Intent intent = new Intent(activity, ChildTicketActivity.class);
        intent.putExtra(REQUEST_ACTIVITY_PARAM, activityRequest);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_ticket);

        // The activity must be started with a request, because the next step dereferences
        // mActivityRequest.
        mActivityRequest = (ActivityRequest) getIntent().getSerializableExtra(REQUEST_ACTIVITY_PARAM);
        // Only the child-ticket fragment is shown. commitAllowingStateLoss lets this run after
        // state is saved, at the cost of the commit being lost if the activity is restored.
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.viewHolder, ChildTicketFragment.newInstance(mActivityRequest.childTicketNum))
                    .commitAllowingStateLoss();
        }
    }


    class ChildTicketAdapter extends FragmentStatePagerAdapter {

        public ChildTicketAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment for each call, using the request read in onCreate.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;

            if (position == TabIndex.CHILD_TICKET) {
                fragment = ChildTicketFragment.newInstance(mActivityRequest.childTicketNum);
            } else if (position == TabIndex.CARRY_CHILD_TICKET) {
                fragment = CarryChildTicketFragment.newInstance(mActivityRequest);
            } else {
                // Only positions 0 and 1 are valid, which matches getCount returning the two
                // titles.
                throw new RuntimeException("invalid view page index for " + position);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(PAGE_TITLES[position]);
        }
    }

    /**
     * type holds a TabIndex value and tells which of the two count fields the sender filled.
     */
    public static class ActivityResult implements Serializable {
        public int type;
        public int childTicketNum;
        public int carryChildTicketNum;
    }


    /**
     * remainCount and passengerNum together set the cap on the carry-child counter.
     */
    public static class ActivityRequest implements Serializable {
        public int childTicketNum;
        public int carryChildTicketNum;
        public int remainCount;         // 总的剩余张数
        public int passengerNum;        // 顾客人数
    }

    /**
     * The pager positions, also used as ActivityResult.type.
     */
    public interface TabIndex {
        int CHILD_TICKET = 0;
        int CARRY_CHILD_TICKET = 1;
    }

}
