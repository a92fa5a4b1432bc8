/*
 * Checks the FileAdd permission only for files attached directly to an object. The "relation"
 * property must be empty and the source's UUID must contain "$". In any other case nothing is
 * checked and the operation passes.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция проверки разрешений на добавление файла
 */
@Component
public class CheckAddFilePermissionOperation extends AbstractAddWithSourceCheckPermissionOperation<File>
{
    /**
     * Конструктор по умолчанию.
     */
    public CheckAddFilePermissionOperation()
    {
        super("FileAdd");
    }
        
    /** {@inheritDoc} */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        String relation = ctx.getProperty("relation");
        Object source = ctx.getProperty("source");
        // The source may be an IUUIDIdentifiable or a UUID string. For example, source "x$1" with
        // no relation is checked, while the same source with a relation set is skipped.
        String uuid = source instanceof IUUIDIdentifiable ? ((IUUIDIdentifiable)source).getUUID() : (String)source;

        // Проверяются только файлы без связи, источник которых задан UUID объекта
        if (StringUtilities.isEmpty(relation) && !StringUtilities.isEmpty(uuid) && uuid.contains("$"))
        {
            // Runs the base add-with-source permission check under "FileAdd".
            super.perform(ctx);
        }
    }        
}
