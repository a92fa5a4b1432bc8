/*
 * Refresh strategy for selects holding one DtObject. The base class is built with the permitted
 * types supplied through assisted injection, and refreshItems passes the select and the new values
 * to the shared list utilities' single-select refresh.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.single;

import com.google.inject.assistedinject.Assisted;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.DtObjectSelectListUtils;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectRefreshStrategyImpl;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AttributeSelectRefreshStrategySingleImpl extends AttributeSelectRefreshStrategyImpl<DtObject, DtObject>
{
    /**
     * Instances come from the Gin assisted factory. The permitted-types set is the factory call's
     * argument, and the other members are injected into fields.
     */
    @Inject
    public AttributeSelectRefreshStrategySingleImpl(@Assisted HashSet<ClassFqn> permittedTypes)
    {
        super(permittedTypes);
    }

    @Inject
    DtObjectSelectListUtils dtObjectSelectListUtils;

    @Override
    protected void refreshItems(ISelectList<DtObject, DtObject> select, List<DtObject> value)
    {
        dtObjectSelectListUtils.refreshSingleSelect(select, value, false);
    }
}
