/*
 * Shows the signed-in member's saved contacts in a list, either for browsing and editing or for
 * picking some of them to return to the caller. onCreate reads the launch extras, points
 * pull-to-refresh, the retry click and the add button at loadPassengers or the editor, then starts
 * the first load. The adapter reads the shared mSelectedPassengers list to check rows.
 * toggleCheckedState changes that list, and setSelectedPassengersSize then redraws the confirm
 * bar, whose button returns the list wrapped in an ActivityResult. A successful delete, or an
 * editor result that asks for a refresh, triggers a reload from the server.
 */
package com.fenmebex.yichang.common.passenger;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.httpservice.EmptyBody;
import com.fenmebex.library.httpservice.response.Response;
import com.fenmebex.library.httpservice.threadtask.HttpTask;
import com.fenmebex.library.httpservice.threadtask.SuccessContent;
import com.fenmebex.library.httpservice.uiconfig.StatefulLayoutConfig;
import com.fenmebex.library.httpservice.uiconfig.SwipeRefreshLayoutConfig;
import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.library.utils.UiUtils;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.CachePrefs;
import com.fenmebex.yichang.databinding.ActivityPassengerListBinding;
import com.fenmebex.yichang.webservice.linkerhandler.DeleteLinker;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PassengerListActivity extends BaseActivity {

    private static final int REQUEST_CODE_ADD_OR_EDIT_PASSENGER = 0;

    private static final String EXTRA_COUNT_LIMIT = "countLimit";
    private static final String EXTRA_AM_TO_PICK_PASSENGER = "pickPassenger";
    private static final String EXTRA_SELECTED_PASSENGER = "selectedPassenger";
    private static final String EXTRA_PASSENGER_TYPE = "extra_passenger_type";
    private int mPassengerType;

    /**
     * Browse mode: no selection extras are sent, so the check boxes and confirm bar stay hidden
     * and tapping a row opens the editor.
     */
    public static void startActivity(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, PassengerListActivity.class);
        intent.putExtra(EXTRA_AM_TO_PICK_PASSENGER, false);
        fromActivity.startActivity(intent);
    }

    /**
     * Serializable wrapper put in the result intent under "activityResult", which
     * Passengers.getActivityResult casts back.
     */
    public static class ActivityResult implements Serializable {
        public ArrayList<GetLinkerInfos.Linker> linkers;
    }

    /**
     * Pick mode: the current selection is passed in so those rows start checked, countLimit caps
     * how many may be checked, and usageType picks the title and add-button text.
     */
    public static void startActivityForResult(Activity fromActivity, int requestCode, ArrayList<GetLinkerInfos.Linker> selectedPassengers, int countLimit, UsageType usageType) {
        Intent intent = new Intent(fromActivity, PassengerListActivity.class);
        intent.putExtra(EXTRA_SELECTED_PASSENGER, selectedPassengers);
        intent.putExtra(EXTRA_AM_TO_PICK_PASSENGER, true);
        intent.putExtra(EXTRA_COUNT_LIMIT, countLimit);
        intent.putExtra(EXTRA_PASSENGER_TYPE, usageType.value());
        fromActivity.startActivityForResult(intent, requestCode);
    }

    ActivityPassengerListBinding binding;

    private PassengerListAdapter mAdapter;
    private boolean mAmToPickPassenger;
    private int mCountLimit;
    private ArrayList<GetLinkerInfos.Linker> mSelectedPassengers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_passenger_list);

        Intent intent = getIntent();
        // A missing limit defaults to 1, which makes picking behave like a radio group in
        // toggleCheckedState.
        mCountLimit = intent.getIntExtra(EXTRA_COUNT_LIMIT, 1);
        mAmToPickPassenger = intent.getBooleanExtra(EXTRA_AM_TO_PICK_PASSENGER, false);
        // Null when launched through startActivity, since that path puts no selection extra; the
        // check below replaces it with an empty list so later code never null-checks.
        mSelectedPassengers = (ArrayList<GetLinkerInfos.Linker>) intent.getSerializableExtra(EXTRA_SELECTED_PASSENGER);
        if (mSelectedPassengers == null) {
            mSelectedPassengers = new ArrayList<>();
        }
        // Only Passenger and GetTicket change the title and add-button text below, so Common and
        // the other types keep the layout's defaults.
        mPassengerType = intent.getIntExtra(EXTRA_PASSENGER_TYPE, UsageType.Common.value());

        mAdapter = new PassengerListAdapter();

        binding.statefulLayout.getNoResultText().setText(R.string.passenger_no_result_warning);
        // The retry click on the stateful layout and the swipe refresh both reload the whole list
        // from the server.
        bindStatefulLayout(binding.statefulLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPassengers();
            }
        });

        bindSwipeRefreshLayout(binding.swipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPassengers();
            }
        });

        binding.llAddPassenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor's result comes back through onActivityResult under this request code.
                PassengerEditorActivity.startActivityForResult(PassengerListActivity.this, REQUEST_CODE_ADD_OR_EDIT_PASSENGER);
            }
        });

        binding.recyclerView.setAdapter(mAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration());

        if (UsageType.Passenger.value() == mPassengerType) {
            setTitle(R.string.passenger_chose_passenger);
            binding.tvAddPassenger.setText(R.string.passenger_add_passenger);
        } else if (UsageType.GetTicket.value() == mPassengerType) {
            setTitle(R.string.passenger_chose_get_ticket);
            binding.tvAddPassenger.setText(R.string.passenger_add_get_ticket);
        }

        loadPassengers();
        // Run once here so a caller's preselected passengers show the confirm bar before the load
        // finishes.
        setSelectedPassengersSize();
    }

    Button mPassengersureBtn;
    TextView mPassengersureTv;
    LinearLayout mPassengersureLL;

    /**
     * Shows the confirm bar only in pick mode with at least one selection; with zero selections it
     * is hidden, so the caller can never get back an empty list through it. The click listener is
     * set again on each call but reads the shared field, so it always returns the current list.
     */
    private void setSelectedPassengersSize() {
        if (mAmToPickPassenger && mSelectedPassengers.size() > 0) {
            binding.llPassengerListSure.setVisibility(View.VISIBLE);
            binding.tvPassengerListSure.setText("已选 " + mSelectedPassengers.size() + "人");
            binding.btnPassengerListSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityResult activityResult = new ActivityResult();
                    activityResult.linkers = mSelectedPassengers;
                    Intent intent = new Intent();
                    intent.putExtra("activityResult", activityResult);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            binding.llPassengerListSure.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD_OR_EDIT_PASSENGER && resultCode == RESULT_OK) {
            // A refresh happens only when the editor sets the "needRefresh" extra; an OK result
            // without it leaves the list as it is.
            boolean needRefresh = data.getBooleanExtra("needRefresh", false);
            if (needRefresh) {
                loadPassengers();
            }
        }
    }


    /**
     * Called after the check box already shows its new state, whether the box itself was clicked
     * or the row toggled it first. So "checked" means the user is adding this linker, and a
     * rejected add must toggle the box back.
     */
    private void toggleCheckedState(GetLinkerInfos.Linker linker, CheckBox checkBox) {
        if (checkBox.isChecked()) {
            // A limit of 1 acts like a radio group: the new choice replaces the old one, and every
            // row is rebound so the previous check clears. This path updates the confirm bar
            // itself before returning.
            if (mCountLimit == 1) {
                mSelectedPassengers.clear();
                mSelectedPassengers.add(linker);
                mAdapter.notifyDataSetChanged();
                invalidateOptionsMenu();
                setSelectedPassengersSize();
                return;
            }

            // With limit 2 and 2 already chosen, a third tap shows this toast and unchecks the
            // box; limit 1 never gets here.
            if ((mSelectedPassengers.size() >= mCountLimit) & (mCountLimit < 3)) {
                UiUtils.showToast(mContext, "余票不足");
                checkBox.toggle();
                return;
            }

            // Limits of 3 or more get the formatted limit message instead; for example, with limit
            // 5 and 5 chosen, a sixth tap is refused here.
            if (mSelectedPassengers.size() >= mCountLimit) {
                UiUtils.showToast(mContext, getString(R.string.passenger_size_limit_warning, mCountLimit));
                checkBox.toggle();
                return;
            }

            if (!mSelectedPassengers.contains(linker)) {
                mSelectedPassengers.add(linker);
            }
        } else {
            // Matches are gathered first and removed afterwards, because removing from an
            // ArrayList inside its for-each loop throws ConcurrentModificationException.
            List<GetLinkerInfos.Linker> linkersToRemove = new ArrayList<>();
            for (GetLinkerInfos.Linker item : mSelectedPassengers) {
                if (item.equals(linker)) {
                    linkersToRemove.add(item);
                }
            }

            if (linkersToRemove.size() > 0) {
                mSelectedPassengers.removeAll(linkersToRemove);
            }
        }

        invalidateOptionsMenu();
        setSelectedPassengersSize();
    }

    private class PassengerListAdapter extends RecyclerView.Adapter<PassengerViewHolder> {

        /**
         * setLinkers keeps the caller's list rather than copying it.
         */
        List<GetLinkerInfos.Linker> mLinkers = new ArrayList<>();

        void setLinkers(List<GetLinkerInfos.Linker> linkers) {
            mLinkers = linkers;
            notifyDataSetChanged();
        }

        /**
         * A row counts as selected only when both it and a selected entry have non-empty linkerIds
         * and the ids are equal. This matches by id, whereas toggleCheckedState and loadPassengers
         * match with Linker.equals.
         */
        private boolean isPassengerSelected(GetLinkerInfos.Linker linker) {
            if (mSelectedPassengers != null && mSelectedPassengers.size() > 0) {
                for (GetLinkerInfos.Linker item : mSelectedPassengers) {
                    if (!TextUtils.isEmpty(linker.linkerId) && !TextUtils.isEmpty(item.linkerId)) {
                        if (linker.linkerId.equals(item.linkerId)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PassengerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_passenger_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final PassengerViewHolder holder, int position) {
            // Listeners are set again on every bind because holders are recycled; each closure
            // captures the linker for this position.
            final GetLinkerInfos.Linker linker = mLinkers.get(position);

            if (mAmToPickPassenger) {
                holder.binding.cbxSelected.setVisibility(View.VISIBLE);
                boolean selected = isPassengerSelected(linker);
                holder.binding.cbxSelected.setChecked(selected);
            } else {
                holder.binding.cbxSelected.setVisibility(View.GONE);
            }

            holder.binding.tvLinkerName.setText(linker.fullName);
            holder.binding.tvCertificateType.setText(linker.identityInfo.certTypeName);
            holder.binding.tvCertificateNo.setText(linker.identityInfo.certNumber);

            holder.binding.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassengerEditorActivity.startActivity(PassengerListActivity.this, linker, REQUEST_CODE_ADD_OR_EDIT_PASSENGER);
                }
            });

            holder.binding.cbxSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheckedState(linker, holder.binding.cbxSelected);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling before toggleCheckedState makes a row tap follow the same rule as a
                    // check-box tap: the box already shows the intended new state.
                    if (mAmToPickPassenger) {
                        holder.binding.cbxSelected.toggle();
                        toggleCheckedState(linker, holder.binding.cbxSelected);
                    } else {
                        PassengerEditorActivity.startActivity(PassengerListActivity.this, linker, REQUEST_CODE_ADD_OR_EDIT_PASSENGER);
                    }
                }
            });

            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(R.string.passenger_delete_confirm);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePassenger(linker);
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.show();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLinkers.size();
        }
    }

    /**
     * Fetches all contacts for the cached member id. On success it replaces the adapter's data, or
     * an empty list when the server returns none, which lets the stateful layout show its
     * no-result text.
     */
    private void loadPassengers() {
        GetLinkerInfos.ReqBody reqBody = new GetLinkerInfos.ReqBody();
        reqBody.memberId = CachePrefs.getMemberId(mContext);

        HttpTask<GetLinkerInfos.ResBody> httpTask = new HttpTask<GetLinkerInfos.ResBody>(this, new GetLinkerInfos(), reqBody) {
            @Override
            protected void onSuccess(final SuccessContent<GetLinkerInfos.ResBody> successContent) {
                super.onSuccess(successContent);
                Response<GetLinkerInfos.ResBody> response = successContent.getResponse();
                final GetLinkerInfos.ResBody resBody = response.getBody();

                if (resBody.linkerList != null && resBody.linkerList.size() > 0) {
                    mAdapter.setLinkers(resBody.linkerList);
                    // Each selected entry that equals a freshly loaded linker is swapped for the
                    // new object, which moves it to the end of the list. The caller then gets the
                    // server's current details, such as edited names or certificates, rather than
                    // stale copies.
                    for (GetLinkerInfos.Linker linker : resBody.linkerList) {
                        if (mSelectedPassengers.contains(linker)) {
                            mSelectedPassengers.remove(linker);
                            mSelectedPassengers.add(linker);
                        }
                    }
                } else {
                    mAdapter.setLinkers(new ArrayList<GetLinkerInfos.Linker>());
                }
            }
        };
        httpTask.ignoreError();

        // Appends the stateful-layout and swipe-refresh UI configs to the request, the same pair
        // added in deletePassenger.
        httpTask.appendUIConfig(StatefulLayoutConfig.build());
        httpTask.appendUIConfig(SwipeRefreshLayoutConfig.build());

        httpTask.startRequest();
    }

    /**
     * Deletes by linkerId for the cached member, then reloads.
     */
    private void deletePassenger(final GetLinkerInfos.Linker linker) {
        DeleteLinker.ReqBody reqBody = new DeleteLinker.ReqBody();
        reqBody.linkerId = linker.linkerId;
        reqBody.memberId = CachePrefs.getMemberId(mContext);

        HttpTask<EmptyBody> httpTask = new HttpTask<EmptyBody>(this, new DeleteLinker(), reqBody) {
            @Override
            protected void onSuccess(SuccessContent<EmptyBody> successContent) {
                super.onSuccess(successContent);

                // Drops the deleted contact from the selection and redraws the confirm bar before
                // reloading, so the count shown never includes a contact that no longer exists.
                if (mSelectedPassengers.contains(linker)) {
                    mSelectedPassengers.remove(linker);
                    setSelectedPassengersSize();
                }

                loadPassengers();
            }
        };

        httpTask.appendUIConfig(StatefulLayoutConfig.build());
        httpTask.appendUIConfig(SwipeRefreshLayoutConfig.build());
        httpTask.startRequest();
    }
}
