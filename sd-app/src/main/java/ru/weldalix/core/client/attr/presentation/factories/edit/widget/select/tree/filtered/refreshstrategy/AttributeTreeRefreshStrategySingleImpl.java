/*
 * Refreshes a single-valued tree selection, shown as a set that holds either the selected object's
 * UUID or nothing.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy;

import com.google.common.collect.Sets;

import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

/*
 * Реализация стратегии для одиночного атрибута
 */
public class AttributeTreeRefreshStrategySingleImpl
        extends AttributeTreeRefreshStrategyImpl<DtObject, DtObject>
{
    /**{@inheritDoc}*/
    @Override
    protected Set<String> getCurrentValue()
    {
        return getTree().getValue() != null ? Sets.newHashSet(getTree().getValue().getUUID()) : Sets.<String>newHashSet();
    }

    /**{@inheritDoc}*/
    @Override
    protected void refreshItems(Set<String> newValue)
    {
        tree.resetTree();
        // Any mismatch clears the selection. With a selected and reply {b}, the value becomes
        // null. With nothing selected and an empty reply, the sets match and nothing is cleared.
        if (!ObjectUtils.equals(getCurrentValue(), newValue))
        {
            tree.setValue(null, true);
        }
    }
}
