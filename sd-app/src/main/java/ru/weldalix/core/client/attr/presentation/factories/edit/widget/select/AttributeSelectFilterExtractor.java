package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.common.base.Function;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.metainfo.shared.elements.Filter;

/**
 * Извлекает фильтр, заданный в атрибуте
 *
 */
public interface AttributeSelectFilterExtractor<T> extends Function<PresentationContext, Collection<Filter>>
{

}
