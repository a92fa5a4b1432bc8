/*
 * Computes the author role for files: an employee holds it for a File exactly when they are that
 * file's recorded author.
 */
package ru.weldalix.core.server.filestorage.spi;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.HasSourceAuthorRoleSnippet;

/**
 * Файл. Роль "автор", вычисляемая по автору файла.
 */
@Component("fileAuthorRoleSnippet")
public class FileAuthorRoleSnippet
    extends HasSourceAuthorRoleSnippet
{
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // Non-File objects and files without an author yield an empty list; otherwise the only
        // employee is the author's UUID.
        if (object instanceof File)
        {
            File file = (File)object;
            if (null != file.getAuthor())
            {
                return Collections.singleton(file.getAuthor().getUUID());
            }
        }

        return Collections.emptyList();
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // Any other object type never grants this role.
        if (!(object instanceof File))
            return false;

        File file = (File)object;

        return ObjectUtils.equalsByUuid(person, file.getAuthor());
    }
}
