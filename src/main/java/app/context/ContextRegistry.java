/*
 * Keeps the current Android Context and a set of listeners, and gives the context to each listener
 * either when attachContext sets it or, if one is already held, as soon as the listener is added.
 * The context field is volatile so every thread reads the latest value. detachContext clears it
 * without notifying anyone, after which getContext returns null.
 */
package app.context;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextRegistry {

    /**
     * The copy-on-write set lets attachContext loop over listeners while other threads add or
     * remove them, and a listener added twice is stored once.
     */
    private final Set<ContextListener> listeners = new
        CopyOnWriteArraySet<>();
    private volatile Context context;

    public final void addListener(ContextListener listener){
        Intrinsics.checkNotNullParameter(listener, "listener");

        listeners.add(listener);
        // A listener added after the context is known gets it right away
        Context currentContext = context;
        if(currentContext != null) {
            listener.onContextAvailable(currentContext);
        }
    }

    public final void removeListener(ContextListener listener){
        Intrinsics.checkNotNullParameter(listener, "listener");
        listeners.remove(listener);
    }

    public final void attachContext(Context context){
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;

        for(ContextListener listener : listeners){
           listener.onContextAvailable(context);
        }
    }

    public final void detachContext(){
        context = null;
    }

    public final Context getContext(){
        return context;
    }
}
