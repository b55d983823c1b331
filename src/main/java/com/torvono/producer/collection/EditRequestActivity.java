/*
 * Shows the edit screen for an existing collection request. The order comes lazily from the intent
 * extra "Order", and its unit count is copied into `numberOfUnits` before the edit fragment is
 * shown on a cleared fragment stack.
 */
package com.torvono.producer.collection;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.response.MyOrder;

import kotlin.jvm.internal.Lambda;

import utils.TextHelper;

public final class EditRequestActivity extends BaseActivity  {
    public int numberOfUnits;
    /**
     * The extra is read once, on first access; the result is null when the intent has no "Order".
     */
    public final kotlin.Lazy orderLazy = kotlin.LazyKt.lazy(new OrderExtraLoader());

    public final MyOrder getOrder() {
        return (MyOrder) orderLazy.getValue();
    }

    @Override
    public String getHeaderTitle() {
        return TextHelper.getString(com.recapp.producer.R.string.home_request_collection);
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.activity_request_collection;
    }

    @Override
    public void init() {
        MyOrder order = getOrder();
        // With no order, the count starts at 0 instead of failing on a null order.
        numberOfUnits = order != null ? order.getNumber_of_units() : 0;
        utils.FragmentUtils.popAll(getSupportFragmentManager(), true);
        showFragment(new EditRequestFragment());
    }

    /**
     * 从 Intent 中读取订单
     */
    private final class OrderExtraLoader extends Lambda implements kotlin.jvm.functions.Function0 {
        OrderExtraLoader() {
            super(0);
        }

        @Override
        public Object invoke() {
            return (MyOrder) getIntent().getParcelableExtra("Order");
        }
    }
}
