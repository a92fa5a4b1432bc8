/*
 * Supplies single-choice drop-down lists of DtObject for aggregate attributes, for use by the
 * aggregate list factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.list;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * 
 * Провайдер для выпадающего списка для агрегированного атрибута одиночного выбора
 * 
 */
public class AggregateSelectListSingleProviderImpl implements AggregateSelectListProvider<DtObject>
{

    @Inject
    private Provider<DtObjectSelectList> selectListProvider;

    @Override
    public ISelectList<DtObject, DtObject> get()
    {
        DtObjectSelectList result = selectListProvider.get();
        // bind() runs before the list is handed out; its return value is ignored here, unlike in
        // the multiple-choice provider.
        result.bind();
        // The empty option lets the user leave the attribute with no selected object.
        result.setHasEmptyOption(true);
        return result;
    }
}
