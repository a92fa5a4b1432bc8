package ru.weldalix.metainfoadmin.client.tree.dto;

import java.util.Comparator;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Comparator для DTO классов в дереве.
 * 
 * 
 * @param <C> - контекст дерева
 */
public interface DtoMetaClassTreeComparator<C extends DtoMetaClassTreeContext> extends Comparator<DtObject>
{
}
