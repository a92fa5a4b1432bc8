/*
 * Makes plain text headers. Action columns get an empty header whatever the code; attribute
 * columns show the attribute title, except fileSize, whose text comes from the file list messages.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.cellview.client.TextHeader;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.objectlist.client.celllist.filelist.FileListMessages;

/**
 * Реализация фабрики для создания заголовков в расширенном списке.
 */
public class ExtendedListHeaderFactoryImpl implements ExtendedListHeaderFactory
{

    @Inject
    private FileListMessages fileMessages;

    @Override
    public Header<?> createActionHeader(String code)
    {
        return new TextHeader("");
    }

    @Override
    public Header<?> createAttrHeader(Attribute attr)
    {
        // Matched on attribute code, the same check the column factory applies.
        if (attr.getCode().equals("fileSize"))
            return new TextHeader(fileMessages.size());
        return new TextHeader(attr.getTitle());
    }

}
