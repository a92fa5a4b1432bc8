/*
 * Queues an import run instead of running it here. The user's entered launch properties become a
 * list of name and value parameters. A message with the configuration UUID and those parameters is
 * then sent to the import queue, and the handler returns once the send call returns.
 */
package ru.weldalix.advimport.server.dispatch;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.AdvImportQueueSender;
import ru.weldalix.advimport.server.RunImportMessage;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.advimport.shared.dispatch.RunImportAction;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Обработчик {@link RunImportAction}: ставит импорт по конфигурации в очередь импорта с параметрами
 * запуска, введенными пользователем
 */
@Component
public class RunImportActionHandler extends TransactionalActionHandler<RunImportAction, EmptyResult>
{
    @Inject
    private AdvImportQueueSender sender;

    @Override
    public EmptyResult executeInTransaction(RunImportAction action, ExecutionContext context)
            throws DispatchException
    {
        IProperties properties = action.getProperties();
        // One parameter is made for each property name, in the order propertyNames yields them.
        ArrayList<Parameter> parameters = new ArrayList<>();
        for (String name : properties.propertyNames())
        {
            Object value = properties.getProperty(name);
            // значение параметра-файла - загруженные файлы, импорт читает первый из них
            if (value instanceof Collection)
            {
                // Only the first uploaded file is used; an empty collection gives null, so the
                // parameter value is null.
                DtObject file = Iterables.getFirst((Collection<DtObject>)value, null);
                value = null == file ? null : "uploaded://" + file.getUUID();
            }
            // Any value that is not a collection is cast to String, so a non-file property must
            // hold a String or null, or the cast throws ClassCastException.
            parameters.add(new Parameter(name, (String)value));
        }
        sender.send(new RunImportMessage(action.getUuid(), parameters));
        return EmptyResult.instance;
    }
}
