package ru.weldalix.dynaform.client.content.objectlist.listpresentation;

import com.google.inject.Inject;

import javax.inject.Provider;

import ru.weldalix.dynaform.client.DynaformContentFactory;

/**
 * Адаптер фабрики контентов.<br>
 * Хранит провайдер {@link #dynaformContentFactory} для использования в содержимом списка.
 */
public class DynaListAdapter
{
    /**
     * Filled by the injector that builds this adapter, so the list's own injector can read the
     * provider from it rather than bind the factory itself.
     */
    @Inject
    public Provider<DynaformContentFactory> dynaformContentFactory;
}
