/*
 * Deletes a File's stored content by passing the context's File object to
 * FileContentStorage.delContent, which is the only work this operation does with the object.
 */
package ru.weldalix.core.server.filestorage.bcp;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;

/**
 * Операция удаления контента файла из файлового хранилища
 */
@Component
public class DelFileContentOperation extends ObjectOperationBase<File>
{
    @Inject
    FileContentStorage fileStorage;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        fileStorage.delContent(ctx.getContext().getObject());
    }
}
