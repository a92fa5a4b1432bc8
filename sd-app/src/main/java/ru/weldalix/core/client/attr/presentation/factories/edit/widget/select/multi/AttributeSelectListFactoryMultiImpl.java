/*
 * Builds a multi-value select list widget. It takes a widget from the injected provider, binds it,
 * fills it with the given objects and returns it; the attribute argument is not used.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.multi;

import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list.AttributeSelectListFactory;
import ru.weldalix.core.client.widgets.select2.multi.MultiSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AttributeSelectListFactoryMultiImpl<W extends MultiSelectList<DtObject>>
        implements AttributeSelectListFactory<DtObject, Collection<DtObject>, W>
{
    /**
     * What this yields depends on the binding for W. The GIN module fixes W to
     * DtObjectMultiSelectList.
     */
    @Inject
    Provider<W> selectListProvider;

    @Override
    public W doBuildSelect(List<DtObject> objects, Attribute attribute)
    {
        W select = selectListProvider.get();
        select.bind();
        select.addItems(objects);
        return select;
    }
}
