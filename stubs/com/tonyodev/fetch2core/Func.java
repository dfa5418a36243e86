// Small working replacement for the Fetch2 download manager (com.tonyodev.fetch2core): a result callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
