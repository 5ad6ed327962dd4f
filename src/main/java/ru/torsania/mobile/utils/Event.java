/*
 * Wraps a value for a one-shot consumer: the first getContentIfNotHandled call sets the handled
 * flag, which is never reset, and every later call gets null. With null content the first call
 * also returns null, so callers cannot tell null content from an event already handled.
 */
package ru.torsania.mobile.utils;

import androidx.annotation.Nullable;

/**
 * Content handed out once: getContentIfNotHandled returns it on the first call and null after
 * that, while peekContent always returns it. Written in Java so that Kotlin callers can read it
 * both as getContentIfNotHandled() and as the property contentIfNotHandled.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * A null data still gives an Event, whose content is null.
     */
    public static <T> Event<T> dataEvent(@Nullable T data) {
        return new Event<>(data);
    }

    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    public T peekContent() {
        return content;
    }
}
