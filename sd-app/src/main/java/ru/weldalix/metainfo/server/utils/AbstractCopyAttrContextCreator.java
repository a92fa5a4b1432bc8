/*
 * Base for creators of copy contexts. Each instance gets its own new CopyAttrContext at
 * construction, which subclasses fill using the injected attribute helper and message facade.
 */
package ru.weldalix.metainfo.server.utils;

import javax.inject.Inject;

import ru.weldalix.core.server.util.MessageFacade;

/**
 * Абстрактная реализация создателя контекста для копирования данных.
 */
public abstract class AbstractCopyAttrContextCreator implements CopyAttrContextCreator
{
    @Inject
    protected AttributeHelper helper;

    @Inject
    protected MessageFacade messager;

    protected CopyAttrContext context;

    protected AbstractCopyAttrContextCreator()
    {
        this.context = new CopyAttrContext();
    }
}
