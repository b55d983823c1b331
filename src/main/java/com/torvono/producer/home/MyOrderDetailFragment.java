/*
 * Displays one collection order and keeps it current. onLazyLoad binds the fields and attaches
 * this fragment as a child listener on the requests_dev database node. onChildAdded turns each
 * matching snapshot into a MyOrder and posts it on the EventBus, and the subscription made in
 * onCreate swaps in that order and rebinds. bindOrderDetails maps the order's status to a label, a
 * colour and the buttons and sections that are shown, and onDestroyView removes the listener
 * before the view cache is cleared.
 */
package com.torvono.producer.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;

import clicks.EditClickListener;
import clicks.IndexedClickListener;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.MyOrder;
import com.torvono.producer.views.TextView;

import events.EventBus;

import utils.TextHelper;

import helpers.WeightFormatter;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.google.firebase.database.DataSnapshot;

import orders.OrderStatus;


import events.EventSubscription;

import utils.DateUtils;

/**
 * Shows one order. It is rebound when a MyOrder update with the same id arrives, either from the
 * event subscription or from the onChildAdded callback.
 */
public final class MyOrderDetailFragment extends BaseFragment implements ChildEventListener {
    public static final int ZERO;
    public Map<Integer, View> viewCache;
    /**
     * Set from the arguments in onCreate and read without a null check. It is replaced only by an
     * update carrying the same id.
     */
    public MyOrder order;

    static {
        ZERO = 0;
    }

    @Override
    public void onLazyLoad() {
        // Binding comes before the listener is attached, so the screen shows the order from the
        // arguments until an update arrives.
        this.bindOrderDetails();
        ((TextView) this.findCachedView(R.id.buttonCancel)).setOnClickListener(new IndexedClickListener(this, 13));

        // Listen for changes on the requests node
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("requests_dev");
        // Firebase calls onChildAdded once for every existing child and then for each child added
        // later, so attaching here also replays the entries already stored.
        reference.addChildEventListener(this);
    }

    @SuppressLint({ "SetTextI18n" })
    public final void bindOrderDetails() {
        ((TextView) this.findCachedView(R.id.orderNo)).setText(String.valueOf(this.order.getId()));
        OrderStatus status;
        try {
            // valueOf needs the exact constant name: " COLLECTED " trims to COLLECTED and matches,
            // while "collected" or an empty string throws.
            status = OrderStatus.valueOf(kotlin.text.StringsKt.trim(TextHelper.orEmpty(this.order.getRequest_status())).toString());
        } catch (Exception e) {
            // Unknown statuses are shown as cancelled by admin
            status = OrderStatus.CANCELLED_BY_ADMIN;
        }
        ((TextView) this.findCachedView(R.id.orderStatus)).setText(TextHelper.getString(status.textRes));
        ((TextView) this.findCachedView(R.id.orderStatus)).setTextColor(status.color);
        final TextView weightView = (TextView) this.findCachedView(R.id.weight);
        final Object weight = WeightFormatter.format(this.order.getWeight());
        final Object unit = TextHelper.orEmpty(this.order.getUnit_name());
        // Fills the weight string resource with the formatted weight and the unit name; a missing
        // unit becomes an empty string.
        weightView.setText((CharSequence) TextHelper.formatString(R.string.my_order_weight_value, new Object[] { weight, unit }));
        ((TextView) this.findCachedView(R.id.bags)).setText((CharSequence) this.getResources().getQuantityString(R.plurals.my_order_number_of_bags_value, this.order.getNumber_of_units(), new Object[] { this.order.getNumber_of_units() }));
        // With an empty booking time the schedule fields are cleared.
        final String bookingTime = this.order.getBooking_time();
        // Null and empty are treated alike.
        final boolean noBookingTime = bookingTime == null || bookingTime.length() == 0;
        if (!noBookingTime) {
            // Parsed from yyyy-MM-dd HH:mm:ss and shown as day, short month name and year,
            // separated by " - ".
            final Date bookingDate = DateUtils.parse(TextHelper.orEmpty(this.order.getBooking_time()), "yyyy-MM-dd HH:mm:ss");
            ((TextView) this.findCachedView(R.id.scheduleDate)).setText(DateUtils.getFormatter("dd - MMM - yyyy").format(bookingDate));
            ((TextView) this.findCachedView(R.id.scheduleTime)).setText((CharSequence) TextHelper.orEmpty(this.order.getPreffered_time()));
        } else {
            ((TextView) this.findCachedView(R.id.scheduleDate)).setText("");
            ((TextView) this.findCachedView(R.id.scheduleTime)).setText("");
        }
        final String collectedTime = this.order.getCollected_time();
        final boolean noCollectedTime = collectedTime == null || collectedTime.length() == 0;
        if (!noCollectedTime) {
            // Shown as 12-hour time with its AM or PM marker, followed by day, month number and
            // year.
            final Date collectedDate = DateUtils.parse(TextHelper.orEmpty(this.order.getCollected_time()), "yyyy-MM-dd HH:mm:ss");
            ((TextView) this.findCachedView(R.id.collectedTime)).setText(DateUtils.getFormatter("hh:mm aa, dd - MM - yyyy").format(collectedDate));
        }
        // The hidden cancel button is INVISIBLE, so it still takes up its space.
        if (status != OrderStatus.NEW_REQUEST && status != OrderStatus.ASSIGNED_TO_COLLECTOR) {
            ((TextView) this.findCachedView(R.id.buttonCancel)).setVisibility(View.INVISIBLE);
        }
        else {
            ((TextView) this.findCachedView(R.id.buttonCancel)).setVisibility(View.VISIBLE);
        }
        // The weight and collected time sections appear only for DISPOSED and COLLECTED; every
        // other status hides them with GONE, which also frees their space.
        if (status == OrderStatus.DISPOSED || status == OrderStatus.COLLECTED) {
            ((LinearLayout) this.findCachedView(R.id.weightLayout)).setVisibility(View.VISIBLE);
            ((LinearLayout) this.findCachedView(R.id.collectedTimeLayout)).setVisibility(View.VISIBLE);
        }
        else {
            ((LinearLayout) this.findCachedView(R.id.weightLayout)).setVisibility(View.GONE);
            ((LinearLayout) this.findCachedView(R.id.collectedTimeLayout)).setVisibility(View.GONE);
        }
        final TextView editButton = (TextView) this.findCachedView(R.id.buttonEdit);
        // Only new requests can be edited
        boolean editable = false;
        if (status == OrderStatus.NEW_REQUEST) {
            editable = true;
        }
        editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        ((TextView) this.findCachedView(R.id.buttonEdit)).setOnClickListener(new EditClickListener(this, 14));
        // Two cancellation statuses, REJECTED and CANCELLED_BY_PRODUCER show the reason title and
        // text, and the reason is set as the order holds it, without orEmpty. Below, the address
        // joins flat number, building and address with ", ", so a missing part leaves an empty
        // slot such as ", Tower, Street".
        if (status == OrderStatus.CANCELLED_BY_COLLECTOR || status == OrderStatus.CANCELLED_BY_ADMIN || status == OrderStatus.REJECTED || status == OrderStatus.CANCELLED_BY_PRODUCER) {
            ((TextView) this.findCachedView(R.id.reasonTitle)).setVisibility(View.VISIBLE);
            ((TextView) this.findCachedView(R.id.rejectReason)).setVisibility(View.VISIBLE);
            ((TextView) this.findCachedView(R.id.rejectReason)).setText((CharSequence) this.order.getReason());
        }
        else {
            ((TextView) this.findCachedView(R.id.reasonTitle)).setVisibility(View.GONE);
            ((TextView) this.findCachedView(R.id.rejectReason)).setVisibility(View.GONE);
        }
        ((TextView) this.findCachedView(R.id.name)).setText((CharSequence) TextHelper.orEmpty(this.order.getCollection_point_name()));
        ((TextView) this.findCachedView(R.id.address)).setText((CharSequence) (TextHelper.orEmpty(this.order.getFlat_no()) + ", " + TextHelper.orEmpty(this.order.getBuilding_name()) + ", " + TextHelper.orEmpty(this.order.getAddress())));
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Read back from the arguments, so a fragment that the system recreates through the
        // no-argument constructor still gets its order.
        this.order = this.requireArguments().getParcelable("Order");
        // Rebinds the details when an update for this order is posted
        final class OrderUpdateHandler implements Function1<MyOrder, Unit> {
            @Override
            public Unit invoke(final MyOrder updated) {
                // The view check skips updates that arrive while no view exists, and the id check
                // ignores other orders; a matching update replaces the field and then the details
                // are bound again.
                if (MyOrderDetailFragment.this.isViewAvailable() && MyOrderDetailFragment.this.order.getId() == updated.getId()) {
                    MyOrderDetailFragment.this.order = updated;
                    MyOrderDetailFragment.this.bindOrderDetails();
                }
                return Unit.INSTANCE;
            }
        }
        OrderUpdateHandler handler = new OrderUpdateHandler();
        EventBus.get().subscribe(this, new EventSubscription(handler, MyOrder.class, 2, 2, MyOrder.class, 2, 2));
    }

    @Override
    public void onDestroyView() {
        // Removes this listener from the same node it was attached to in onLazyLoad.
        FirebaseDatabase.getInstance().getReference("requests_dev").removeEventListener(this);
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onChildAdded(final DataSnapshot dataSnapshot, final String previousChildName) {
        try {
            if (dataSnapshot.exists()) {
                // Deserialises the child as a MyOrder and passes it through validateTime before
                // the ids are compared.
                MyOrder order = dataSnapshot.getValue(MyOrder.class);
                if (order != null) {
                    order = order.validateTime();
                }
                else {
                    order = null;
                }
                if (order != null && order.getId() == this.order.getId()) {
                    // Posting rather than binding here sends the update through the same handler
                    // that other publishers of MyOrder reach.
                    EventBus.post(order);
                }
            }
        }
        catch (Exception ex) {
            // A failed parse or comparison is printed and that snapshot skipped, so later children
            // are still handled.
            ex.printStackTrace();
        }
    }

    /**
     * The other listener callbacks do nothing, so only onChildAdded reacts to the requests node.
     */
    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    public MyOrderDetailFragment() {
        // Delegates with a null order; the system also recreates the fragment this way, and
        // onCreate then takes the order from the restored arguments.
        this(null);
    }

    /** The order also goes into the arguments, so a recreated fragment gets it back. */
    public MyOrderDetailFragment(final MyOrder order) {
        this.viewCache = new LinkedHashMap<Integer, View>();
        this.order = order;
        final Bundle arguments = new Bundle();
        arguments.putParcelable("Order", order);
        this.setArguments(arguments);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public String getHeaderTitle() {
        return TextHelper.getString(R.string.my_order_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_order_detail;
    }

    /**
     * A cache miss searches the fragment's root view; when there is no view or no match, null is
     * returned and nothing is cached.
     */
    public View findCachedView(final int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root;
            if ((root = this.getView()) == null) {
                view = null;
            } else {
                View found;
                if ((found = root.findViewById(id)) != null) {
                    cache.put(id, found);
                    return found;
                }
                view = null;
            }
        }
        return view;
    }
}
