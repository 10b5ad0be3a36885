/*
 * Builder gathers callbacks, and commit publishes a LoadSir holding them as the shared default,
 * which getDefault then returns.
 */
package cn.tellazo.basiclib.widget.loadsir.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app-wide set of page-state callbacks (retry, empty, loading), registered once at start.
 */
public class LoadSir {

    /**
     * This is null until commit is first called, and each commit replaces it; volatile lets other
     * threads see the newly published instance.
     */
    private static volatile LoadSir loadSir;
    private final List<Callback> callbacks;

    private LoadSir(Builder builder) {
        // The Builder's list is wrapped, not copied, so callbacks added to that Builder after
        // commit still show up here.
        callbacks = Collections.unmodifiableList(builder.callbacks);
    }

    public static LoadSir getDefault() {
        return loadSir;
    }

    public List<Callback> getCallbacks() {
        return callbacks;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * One page state.
     */
    public abstract static class Callback {
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public void commit() {
            loadSir = new LoadSir(this);
        }
    }
}
