/*
 * Builds a list of file DtObjects for the file-download presentation by splitting raw text on
 * unescaped commas in createDtObjects.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика формирования DtObject-прмера для типа аттрибута множество файлов
 */
@Singleton
public class ExampleValueFactoryFiles
        extends ExampleValueFactoryDtObjects<Collection<DtObject>, AttributePrsGinModule.FileDownload>
{
    @Override
    public Collection<DtObject> create(Attribute attribute, String rawDefValue)
    {
        // A null text uses the localized message, which is split the same way; "a\,b,c" yields
        // titles "a,b" and "c".
        return createDtObjects(rawDefValue, messages.fileDownloadPresentationDefaultValue());
    }
}
