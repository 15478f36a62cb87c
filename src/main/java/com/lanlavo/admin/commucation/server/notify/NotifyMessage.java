package com.lanlavo.admin.commucation.server.notify;

/**
 * A notice to the services about one kind of data: what to send when an item is added, deleted or modified.
 */
public abstract class NotifyMessage<T> {

    public abstract void notifyAdd(T t);

    public abstract void notifyDelete(T t);

    /**
     * A modified item is deleted from the services and added again.
     */
    public void notifyModify(T t) {
        notifyDelete(t);
        notifyAdd(t);
    }
}
