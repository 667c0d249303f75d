package app.context;

import android.content.Context;

/**
 * Listener that {@link ContextRegistry} tells when a Context is attached.
 */
public interface ContextListener {
    void onContextAvailable(Context context);
}
