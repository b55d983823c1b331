package events

/**
 * One observer on the EventBus: the handler runs for every posted event whose class is [type].
 * The extra ints some callers pass are ignored.
 */
class EventSubscription<T>(val type: Class<T>, val handler: (T) -> Unit) {

    @Volatile
    var isDisposed = false
        private set

    /** The latest event posted while the owner was not started, delivered when it starts. */
    internal var pending: Any? = null

    constructor(handler: (T) -> Unit, type: Class<T>) : this(type, handler)

    constructor(handler: (T) -> Unit, type: Class<T>, mode: Int, flags: Int, eventType: Class<*>, mode2: Int, flags2: Int) :
            this(type, handler)

    constructor(type: Class<T>, mode: Int, flags: Int, handler: (T) -> Unit) : this(type, handler)

    /** Stops delivery; the bus drops the subscription. */
    fun dispose() {
        isDisposed = true
        pending = null
        EventBus.INSTANCE.remove(this)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun deliver(event: Any) {
        if (!isDisposed) {
            handler(event as T)
        }
    }

    companion object {
        @JvmStatic
        fun <T> of(type: Class<T>, mode: Int, flags: Int, handler: (T) -> Unit) = EventSubscription(type, handler)
    }
}
