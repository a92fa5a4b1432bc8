/*
 * An async callback that also exposes its recorded outcome, so a group can poll it.
 */
package ru.weldalix.common.client.utils;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface INestedCallback<T> extends AsyncCallback<T>
{

    T getResult();

    Throwable getTrowable();

    boolean isReady();

    boolean isSuccess();

}
