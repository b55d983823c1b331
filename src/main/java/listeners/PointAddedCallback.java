package listeners;

import com.torvono.producer.retrofit.model.response.CollectionPoint;

/**
 * Told the point the add-point screen returned (added, or an existing point moved).
 */
public interface PointAddedCallback {
    void onPointAdded(CollectionPoint point);
}
