/*
 * Declares a factory that builds an AttributeTreeRefreshStrategy with the same value and tree
 * types from a set of ClassFqn values.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.filtered.refreshstrategy;

import java.util.HashSet;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

public interface AttributeTreeRefreshStrategyFactory<V extends DtObject, T>
{
    AttributeTreeRefreshStrategy<V, T> create(HashSet<ClassFqn> mainClass);
}
