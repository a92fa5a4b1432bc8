/*
 * Presenter that is set up with a Context through init and exposes that context through
 * getContext.
 */
package ru.weldalix.metainfoadmin.client;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.Presenter;

public interface HasContextPresenter extends Presenter
{
    Context getContext();
    
    void init(final Context context);
}
