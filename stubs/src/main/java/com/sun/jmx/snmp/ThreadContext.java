package com.sun.jmx.snmp;

/**
 * Stand-in for com.sun.jmx.snmp.ThreadContext, a JDK 8 class that JDK 9 removed: a per-thread
 * stack of key/value entries. {@link #push} adds an entry on top and returns the context as it
 * was, {@link #get} finds the topmost entry with a key, and {@link #restore} puts back a context
 * returned by push, dropping the entries pushed after it.
 */
public final class ThreadContext {

    private static final ThreadLocal<ThreadContext> TOP = new ThreadLocal<>();

    /** Entry below this one, or null at the bottom; the bottom entry of a thread has no key. */
    private final ThreadContext previous;

    private final String key;

    private final Object value;

    private ThreadContext(ThreadContext previous, String key, Object value) {
        this.previous = previous;
        this.key = key;
        this.value = value;
    }

    /** The value of the topmost entry with that key, or null if there is none. */
    public static Object get(String key) {
        requireKey(key);
        for (ThreadContext context = TOP.get(); context != null; context = context.previous) {
            if (key.equals(context.key)) {
                return context.value;
            }
        }
        return null;
    }

    /**
     * Puts key/value on top of this thread's stack and returns the context as it was before, to
     * be given to {@link #restore} later. That is never null: a thread with no entries yet gets
     * an empty bottom entry.
     */
    public static ThreadContext push(String key, Object value) {
        requireKey(key);
        ThreadContext old = TOP.get();
        if (old == null) {
            old = new ThreadContext(null, null, null);
        }
        TOP.set(new ThreadContext(old, key, value));
        return old;
    }

    /**
     * Makes oldContext this thread's current context again. It must be one that push returned on
     * this thread and that is still on its stack. Restoring the empty bottom entry clears the
     * thread's context.
     */
    public static void restore(ThreadContext oldContext) {
        if (oldContext == null) {
            throw new NullPointerException("oldContext");
        }
        ThreadContext context = TOP.get();
        while (context != oldContext) {
            if (context == null) {
                throw new IllegalArgumentException("Restored context is not on this thread's stack");
            }
            context = context.previous;
        }
        if (oldContext.key == null) {
            TOP.remove();
        } else {
            TOP.set(oldContext);
        }
    }

    private static void requireKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("null key");
        }
    }
}
