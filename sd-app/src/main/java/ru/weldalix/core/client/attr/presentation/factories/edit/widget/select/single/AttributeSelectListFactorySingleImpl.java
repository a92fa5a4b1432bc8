/*
 * Builds the single-choice DtObject select list for an attribute. The empty-option strategy
 * decides from the attribute whether a blank choice is offered, the injected list factory creates
 * the list with that flag, and the given objects are then added to it.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.single;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.SelectAttrEmptyOptionStrategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list.AttributeSelectListFactory;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectListFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AttributeSelectListFactorySingleImpl 
        implements AttributeSelectListFactory<DtObject, DtObject, DtObjectSelectList>
{
    @Inject
    DtObjectSelectListFactory selectListFactory;
    
    @Inject
    SelectAttrEmptyOptionStrategy emptyOptionStrategy;

    @Override
    public DtObjectSelectList doBuildSelect(List<DtObject> objects, Attribute attribute)
    {
        // This is computed before creation because the flag is a factory argument. The list is
        // never adjusted for it afterwards.
        boolean withEmptyOption = emptyOptionStrategy.isWithEmptyOption(attribute);
        final DtObjectSelectList dtObjectSelectList = selectListFactory.create(withEmptyOption);
        dtObjectSelectList.addItems(objects);
        return dtObjectSelectList;
    }
}
