/*
 * Supplies multiple-choice lists of DtObject for aggregate attributes, whose value is the
 * collection of selected objects, for use by the aggregate list factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list;

import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.client.widgets.select2.multi.DtObjectMultiSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * {@link AggregateSelectListProvider} для множественного списка
 * 
 */
public class AggregateSelectListMultiProviderImpl implements AggregateSelectListProvider<Collection<DtObject>>
{

    @Inject
    private Provider<DtObjectMultiSelectList> selectListProvider;

    @Override
    public ISelectList<DtObject, Collection<DtObject>> get()
    {
        DtObjectMultiSelectList multiSelect = selectListProvider.get();
        // The value returned by bind() is what callers receive, rather than the instance taken
        // from the injector.
        return multiSelect.bind();
    }

}
