package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Условие применения: 
 * - заходим на форму добавления
 * - класс не входит в список классов без выбора типа
 * 
 */
@Singleton
public class SelectCaseContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // Applies only to the add form, and only when the class id is absent from
        // NO_SELECT_CASE_CONTENT; this compares the id, not the full fqn.
        callback.onSuccess("newEntryForm".equals(context.getCode())
            && !Constants.NO_SELECT_CASE_CONTENT.contains(context.getMetainfo().getFqn().getId()));
    }
}
