/*
 * Refreshes a multi-valued tree selection. The current value is the set of UUIDs of the selected
 * DtObjects. Once the server replies, the tree is reset and the selection is narrowed to the
 * objects whose UUID the reply contains.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;

/*
 * Реализация стратегии для множественного атрибута
 */
public class AttributeTreeRefreshStrategyMultiImpl
        extends AttributeTreeRefreshStrategyImpl<DtObject, Collection<DtObject>>
{
    /**{@inheritDoc}*/
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected Set<String> getCurrentValue()
    {
        return FunctionalIterables.make((Iterable<DtObject>)getTree().getValue())
                .map((Function)CommonUtils.UUIDExtractor.INSTANCE).toSet();
    }

    /**{@inheritDoc}*/
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void refreshItems(Set<String> newValue)
    {
        tree.resetTree();
        // Example: the selected UUIDs are {a, b} and the reply is {a}. The sets differ, so
        // setValue receives only the object with UUID a, passing true. Equal sets leave the value
        // as it is.
        if (!ObjectUtils.equals(getCurrentValue(), newValue))
        {
            getTree().setValue(
                    Collections2.filter(getTree().getValue(),
                            Predicates.compose(Predicates.in(newValue), (Function)CommonUtils.UUIDExtractor.INSTANCE)),
                    true);
        }
    }
}
