package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.user.cellview.client.Header;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания заголовков в расширенном списке.
 */
public interface ExtendedListHeaderFactory
{

    Header<?> createActionHeader(String code);

    Header<?> createAttrHeader(Attribute attr);
}
