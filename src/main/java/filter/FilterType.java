package filter;

/**
 * The order list filter. The name is sent to the server as the filter value; FilterDialog relies
 * on this declaration order (ordinals 1 to 3 are its three radio buttons).
 */
public enum FilterType {
    NONE,
    BOOKED,
    COLLECTED,
    CANCELLED
}
