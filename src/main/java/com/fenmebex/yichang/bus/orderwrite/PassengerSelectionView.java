/*
 * Lists the passengers or ticket collectors chosen for a bus order in a RecyclerView, plus made-up
 * rows for child tickets and one row for carried children. The host must call setData first to fix
 * the usage type, request code and limit, because most methods branch on that type. Tapping the
 * header counts the saved passengers and opens either the passenger list or the passenger editor
 * for a result, passing the current selection from getAdapterData. The linkers those screens
 * return come back through setAdapterData, which rebuilds the PersonData rows and adds child rows;
 * getChosenPassenger turns the Passenger rows into order passengers. Row taps reach the host
 * through OnItemClickListener as positions.
 */
package com.fenmebex.yichang.bus.orderwrite;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmebex.library.ui.freerecyclerview.DividerItemDecoration;
import com.fenmebex.yichang.BaseActivity;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.common.passenger.PassengerEditorActivity;
import com.fenmebex.yichang.common.passenger.PassengerListActivity;
import com.fenmebex.yichang.common.passenger.Passengers;
import com.fenmebex.yichang.common.passenger.UsageType;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;
import com.fenmebex.yichang.webservice.orderhandler.CreateBusOrder;

import java.util.ArrayList;
import java.util.List;

public class PassengerSelectionView extends LinearLayout {

    private TextView mTitleText;
    private TextView mTipsText;
    private Context mContext;
    private UsageType mPersonType;
    private int mRequestCode;
    private int mLimitItemNum;
    private ChoseMultiPersonAdapter mAdapter;
    private OnItemClickListener onItemClickListener;

    public PassengerSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        // init runs before this check, so the layout is already inflated when the exception is
        // thrown; header clicks also cast the context to BaseActivity.
        if (!(context instanceof FragmentActivity)) {
            throw new RuntimeException("the context of ChoseMultiPersonView must be type of FragmentActivity!");
        }
    }

    /**
     * Call before using the view: mPersonType is null until then, and the enum switch in initData
     * would throw a NullPointerException on null.
     */
    public void setData(UsageType personType, int requestCode, int limitItemNum) {
        this.mPersonType = personType;
        this.mRequestCode = requestCode;
        this.mLimitItemNum = limitItemNum;
        initData(personType);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chose_multi_item, this);
        LinearLayout headLayout = (LinearLayout) findViewById(R.id.ll_chose_multi_item);
        mTitleText = (TextView) findViewById(R.id.tv_chose_multi_item_title);
        mTipsText = (TextView) findViewById(R.id.tv_chose_multi_item_tips);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        mAdapter = new ChoseMultiPersonAdapter();
        recyclerView.setAdapter(mAdapter);

        headLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes back through a callback. With no saved passengers the user goes
                // straight to the editor instead of an empty list; otherwise the current
                // passengers or collectors, the limit and the type go to the list screen.
                Passengers.retrieveCount((BaseActivity) getContext(), new Passengers.PassengersCallback() {
                    @Override
                    public void getCount(int count) {
                        if (count > 0) {
                            // 从订单填写页跳转到常用联系人列表
                            PassengerListActivity.startActivityForResult((BaseActivity) getContext(),
                                    mRequestCode, getAdapterData(), mLimitItemNum, mPersonType);
                        } else {
                            // 从订单填写页跳转到常用联系人编辑页
                            PassengerEditorActivity.startActivityForResult((BaseActivity) getContext(), mRequestCode);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only Passenger and GetTicket set texts; any other type leaves the inflated texts as they
     * are.
     */
    private void initData(UsageType personType) {
        switch (personType) {
            case Passenger:
                mTitleText.setText("乘客");
                mTipsText.setText(R.string.bus_order_edit_passenger_add_tips);
                break;
            case GetTicket:
                mTitleText.setText(R.string.bus_order_edit_get_ticket_add);
                mTipsText.setText(R.string.bus_order_edit_get_ticket_add_tips);
                break;
        }
    }

    /**
     * For passengers, rebuilds the rows from the real passengers so the child rows match the new
     * count: getAdapterData drops the old child rows and setAdapterData adds them back. Example: 2
     * passengers and childNumber 1 give 3 rows; setChildNumber(3) gives 5. For collectors it only
     * redraws.
     */
    public void setChildNumber(int childNumber) {
        if (mPersonType == UsageType.Passenger) {
            mAdapter.childNumber = childNumber;
            setAdapterData(getAdapterData());
        } else if (mPersonType == UsageType.GetTicket) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds in the same way as setChildNumber; any nonzero value gives exactly one carry-child
     * row, with the count in its label.
     */
    public void setCarryChildNumber(int carryChildNumber) {
        if (mPersonType == UsageType.Passenger) {
            mAdapter.carryChildNumber = carryChildNumber;
            setAdapterData(getAdapterData());
        } else if (mPersonType == UsageType.GetTicket) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getChildNumber() {
        return mAdapter.childNumber;
    }

    public int getCarryChildNumber() {
        return mAdapter.carryChildNumber;
    }

    public ChoseMultiPersonAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * For collectors, shows the modify title once getCount finds anyone, then redraws without
     * rebuilding the rows.
     */
    public void notifyDataSetChanged() {
        if (mPersonType == UsageType.GetTicket) {
            if (getCount() > 0) {
                mTitleText.setText(R.string.bus_order_edit_modify);
            } else {
                mTitleText.setText(R.string.bus_order_edit_get_ticket_add);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds childNumber rows named with the child-ticket string and an index starting at 1, then
     * one carry-child row if carryChildNumber is nonzero. Example: childNumber 2 and
     * carryChildNumber 1 add two numbered child rows and one carry row. Only fullName is set on
     * these linkers.
     */
    private void addChildData(List<PersonData> list, int childNumber) {
        PersonData personData;
        GetLinkerInfos.Linker linker;
        for (int i = 0; i < childNumber; i++) {
            personData = new PersonData();
            linker = new GetLinkerInfos.Linker();
            linker.fullName = getContext().getString(R.string.bus_order_edit_child_ticket) + (i + 1);
            personData.personType = UsageType.Child;
            personData.linker = linker;
            list.add(personData);
        }
        if (mAdapter.carryChildNumber != 0) {
            personData = new PersonData();
            linker = new GetLinkerInfos.Linker();
            linker.fullName = getContext().getString(R.string.bus_order_edit_carry_child_ticket)
                    + mAdapter.carryChildNumber
                    + getContext().getString(R.string.child_ticket_carry_unit);
            personData.personType = UsageType.CarryChild;
            personData.linker = linker;
            list.add(personData);
        }
    }

    /**
     * Returns only Passenger and GetTicket rows and drops Child and CarryChild rows, which lets
     * setChildNumber rebuild without doubling the child rows. Returns an empty list when there are
     * no rows. The list is new, but it holds the same Linker objects.
     */
    public ArrayList<GetLinkerInfos.Linker> getAdapterData() {
        ArrayList<GetLinkerInfos.Linker> linkers = new ArrayList<>();
        if (mAdapter == null || mAdapter.getPersons() == null || mAdapter.getPersons().size() == 0) {
            return linkers;
        }
        for (PersonData personData : mAdapter.getPersons()) {
            switch (personData.personType) {
                case Passenger:
                    linkers.add(personData.linker);
                    break;
                case GetTicket:
                    linkers.add(personData.linker);
                    break;
                default:
                    break;
            }
        }
        return linkers;
    }

    /**
     * Replaces all rows. Each given linker gets the view's current type; for Passenger the child
     * rows are then added from the adapter's counts, and for GetTicket the title shows whether
     * anyone is set. A null list leaves the rows unchanged; an empty list leaves only the child
     * rows for passengers.
     */
    public void setAdapterData(ArrayList<GetLinkerInfos.Linker> linkers) {
        if (linkers != null) {
            List<PersonData> list = new ArrayList<>();
            for (GetLinkerInfos.Linker linker : linkers) {
                PersonData personData = new PersonData();
                personData.personType = mPersonType;
                personData.linker = linker;
                list.add(personData);
            }
            if (mPersonType == UsageType.Passenger) {
                addChildData(list, getChildNumber());
            } else if (mPersonType == UsageType.GetTicket) {
                if (linkers.size() > 0) {
                    mTitleText.setText(R.string.bus_order_edit_modify);
                } else {
                    mTitleText.setText(R.string.bus_order_edit_get_ticket_add);
                }
            }
            mAdapter.setPersons(list);
        }
    }

    /**
     * Counts real people by taking the made-up rows away from the row count. Example: 2
     * passengers, childNumber 1 and carryChildNumber 2 give 4 rows, and 4 − 1 − 1 = 2. This
     * depends on the rows having been built by setAdapterData with the current counts. Other types
     * give 0.
     */
    public int getCount() {
        int count = 0;
        if (mPersonType == UsageType.Passenger) {
            count = mAdapter.getItemCount() - getChildNumber();
            // 携童占一行，不计入乘客数
            if (mAdapter.carryChildNumber > 0) {
                count--;
            }
        } else if (mPersonType == UsageType.GetTicket) {
            count = mAdapter.getItemCount();
        }
        return count;
    }

    /**
     * Returns null for a position at or past the row count; a child row gives back its made-up
     * linker.
     */
    public GetLinkerInfos.Linker getItem(int position) {
        return position < mAdapter.getItemCount() ?
                mAdapter.getPersons().get(position).linker : null;
    }

    /**
     * Only Passenger rows become order passengers; child, carry-child and collector rows are
     * skipped.
     */
    public List<CreateBusOrder.BusPassenger> getChosenPassenger() {
        List<CreateBusOrder.BusPassenger> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            PersonData personData = mAdapter.getPersons().get(i);
            if (personData.personType == UsageType.Passenger) {
                list.add(parseLinkerToPassenger(personData.linker));
            }
        }
        return list;
    }

    /**
     * Without identityInfo, idType stays at its default and idCard becomes an empty string. The
     * order uses certNumberTrue, while the rows display certNumber.
     */
    public CreateBusOrder.BusPassenger parseLinkerToPassenger(GetLinkerInfos.Linker linker) {
        CreateBusOrder.BusPassenger passenger = new CreateBusOrder.BusPassenger();
        passenger.name = linker.fullName;
        if (linker.identityInfo != null) {
            passenger.idType = linker.identityInfo.certTypeId;
        }
        passenger.idCard = linker.identityInfo == null ? "" : linker.identityInfo.certNumberTrue;
        passenger.mobileNo = linker.mobile;
        return passenger;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        //点击删除
        void onDeleteItemClick(int position);

        //点击设置取票人
        void onGetTicketPassengerClick(int position);
    }

    /**
     * One row: the linker plus the row kind. The kind decides how onBindViewHolder draws the row
     * and which rows getAdapterData, getCount and getChosenPassenger keep.
     */
    public class PersonData {
        public UsageType personType;
        public GetLinkerInfos.Linker linker;
    }

    /**
     * Shared by every row's delete button; the position comes from the tag set in
     * onBindViewHolder. After the user confirms, the listener is told to delete the row. The
     * dialog text depends on the view's type and stays empty for other types.
     */
    View.OnClickListener deleteItemListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            String title = "";
            if (mPersonType == UsageType.Passenger) {
                title = getContext().getString(R.string.bus_order_detail_delete_passenger);
            } else if (mPersonType == UsageType.GetTicket) {
                title = getContext().getString(R.string.bus_order_detail_delete_get_ticket);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(title);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The tag is read when OK is pressed, so it holds the position from that
                    // button's latest bind.
                    int position = (int) v.getTag();
                    if (onItemClickListener != null) {
                        onItemClickListener.onDeleteItemClick(position);
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    };

    /**
     * Marks the tapped row's linker as the ticket collector by storing its linkerId, redraws so
     * that row's button shows the chosen state, then tells the listener the position.
     */
    View.OnClickListener setDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final int position = (int) v.getTag();
            mAdapter.chosenItemId = mAdapter.getPersons().get(position).linker.linkerId;
            mAdapter.notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onGetTicketPassengerClick(position);
            }
        }
    };

    /**
     * Holds the rows and the child counts; the counts only turn into rows through the outer view's
     * setAdapterData.
     */
    public class ChoseMultiPersonAdapter extends RecyclerView.Adapter<PassengerViewHolder> {
        private List<PersonData> persons = new ArrayList<>();
        /**
         * linkerId of the passenger chosen as collector; onBindViewHolder compares it to disable
         * that row's button.
         */
        public String chosenItemId;

        public int childNumber = 0;
        public int carryChildNumber = 0;

        /**
         * Keeps the given list itself, so later changes the caller makes to it show on the next
         * redraw.
         */
        public void setPersons(List<PersonData> persons) {
            this.persons = persons;
            notifyDataSetChanged();
        }

        public List<PersonData> getPersons() {
            return persons;
        }

        public List<String> getPersonsName() {
            ArrayList<String> personsName = new ArrayList<>();
            for (PersonData personData : persons) {
                personsName.add(personData.linker.fullName);
            }
            return personsName;
        }

        public PersonData getItem(int position){
            return persons.get(position);
        }

        /**
         * Empties the list in place without notifying, so call notifyDataSetChanged afterwards to
         * redraw.
         */
        public void clear() {
            persons.clear();
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PassengerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bus_order_edit_passenger, parent, false));
        }

        @Override
        public void onBindViewHolder(PassengerViewHolder holder, int position) {
            PersonData personData = persons.get(position);
            GetLinkerInfos.Linker linker = personData.linker;
            // The tag and listener are set on every bind because recycled holders come back for
            // other positions.
            holder.binding.deleteBtn.setTag(position);
            holder.binding.deleteBtn.setOnClickListener(deleteItemListener);

            // Child rows have no identityInfo and show no certificate.
            String certInfo = linker.identityInfo == null ? "" : getCertTypeName(linker.identityInfo.certTypeName) + " : " + linker.identityInfo.certNumber;

            switch (personData.personType) {
                case Passenger: {
                    holder.binding.passengerIdText.setVisibility(VISIBLE);
                    holder.binding.setDefaultBtn.setVisibility(VISIBLE);
                    holder.binding.passengerTypeIcon.setVisibility(VISIBLE);

                    holder.binding.passengerNameText.setText(linker.fullName);
                    holder.binding.passengerIdText.setText(certInfo);

                    // Calls equals on the row's own linkerId, so passenger rows need a non-null
                    // linkerId.
                    if (linker.linkerId.equals(chosenItemId)) {
                        holder.binding.setDefaultBtn.setText(R.string.bus_order_edit_get_ticket_person);
                        holder.binding.setDefaultBtn.setTextColor(mContext.getResources().getColor(R.color.disabled));
                        holder.binding.setDefaultBtn.setEnabled(false);
                    } else {
                        holder.binding.setDefaultBtn.setEnabled(true);
                        holder.binding.setDefaultBtn.setTag(position);
                        holder.binding.setDefaultBtn.setOnClickListener(setDefaultListener);
                        holder.binding.setDefaultBtn.setText(R.string.bus_order_edit_default);
                        holder.binding.setDefaultBtn.setTextColor(mContext.getResources().getColor(R.color.theme));
                    }
                    // Whatever state was set above, the set-collector button ends up hidden on
                    // passenger rows.
                    holder.binding.setDefaultBtn.setVisibility(View.GONE);
                }
                break;
                case GetTicket: {
                    holder.binding.passengerIdText.setVisibility(VISIBLE);
                    holder.binding.passengerTypeIcon.setVisibility(View.GONE);
                    holder.binding.setDefaultBtn.setVisibility(View.GONE);

                    holder.binding.passengerNameText.setText(linker.fullName);
                    holder.binding.passengerIdText.setText(certInfo);
                }
                break;
                case Child: {
                    holder.binding.passengerIdText.setVisibility(View.GONE);
                    holder.binding.passengerTypeIcon.setVisibility(View.GONE);
                    holder.binding.setDefaultBtn.setVisibility(View.GONE);

                    holder.binding.passengerNameText.setText(linker.fullName);
                }
                break;
                case CarryChild: {
                    holder.binding.passengerIdText.setVisibility(View.GONE);
                    holder.binding.passengerTypeIcon.setVisibility(View.GONE);
                    holder.binding.setDefaultBtn.setVisibility(View.GONE);

                    holder.binding.passengerNameText.setText(linker.fullName);
                }
                break;
            }
            // Only the first row shows the top divider; the else branch resets recycled holders.
            if (position == 0) {
                holder.binding.viewDividerLineTop.setVisibility(VISIBLE);
            } else {
                holder.binding.viewDividerLineTop.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            return persons.size();
        }

        /**
         * Uses a fixed ID-card label when the type name is null or empty.
         */
        private String getCertTypeName(String certTypeName) {
            return TextUtils.isEmpty(certTypeName) ? "身份证" : certTypeName;
        }
    }
}
