package events

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one event bus: post an object, and the subscriptions for its class receive it on the
 * main thread while their owner is started. An event posted while an owner is stopped reaches it
 * (the latest one) when it starts again; owners that are destroyed are dropped. Events posted
 * before a subscription was made are not delivered to it.
 */
class EventBus private constructor() {

    private val subscriptions = CopyOnWriteArrayList<Entry>()

    private class Entry(val subscription: EventSubscription<*>, val owner: LifecycleOwner?)

    /** Subscribes for the owner's lifetime; delivery only while the owner is started. */
    fun <T> subscribe(owner: LifecycleOwner, subscription: EventSubscription<T>): EventSubscription<T> {
        val entry = Entry(subscription, owner)
        subscriptions.add(entry)
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    val pending = subscription.pending
                    subscription.pending = null
                    if (pending != null) {
                        subscription.deliver(pending)
                    }
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    subscriptions.remove(entry)
                    subscription.pending = null
                }
            }
        })
        return subscription
    }

    /** Subscribes until [EventSubscription.dispose] is called. */
    fun <T> subscribe(subscription: EventSubscription<T>): EventSubscription<T> {
        subscriptions.add(Entry(subscription, null))
        return subscription
    }

    internal fun remove(subscription: EventSubscription<*>) {
        subscriptions.removeAll { it.subscription === subscription }
    }

    private fun dispatch(event: Any) {
        for (entry in subscriptions) {
            val subscription = entry.subscription
            if (subscription.type != event.javaClass || subscription.isDisposed) {
                continue
            }
            val owner = entry.owner
            if (owner == null || owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                subscription.deliver(event)
            } else {
                subscription.pending = event
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = EventBus()

        @JvmStatic
        fun get() = INSTANCE

        /** Posts [event] to its subscribers; from any thread, delivered on the main thread. */
        @JvmStatic
        fun post(event: Any) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                INSTANCE.dispatch(event)
            } else {
                Handler(Looper.getMainLooper()).post { INSTANCE.dispatch(event) }
            }
        }
    }
}
