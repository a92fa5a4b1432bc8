/*
 * Checks AddObject on the add form for every class except service calls, which AddSCFormHandler
 * handles.
 */
package ru.weldalix.metainfo.server.spi.ui;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.UnmodifiableProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Обработчик {@link Form} добавления объёкта
 */
@Component
public class AddFormHandler
    extends AbstractSecurityContentHandler<Form>
{
    public AddFormHandler()
    {
        super("AddObject");
    }

    /**
     * Selected only for the newEntryForm code. The service-call exclusion keeps it from
     * overlapping AddSCFormHandler, whose isPossible requires the opposite.
     */
    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        return content instanceof Form
                && "newEntryForm".equals(context.getFormCode())
                // Для формы добавления обращения есть выделенный обработчик
                && !Constants.ServiceCall.FQN.isSomeClass(context.getFqn());
    }

    @Override
    protected IProperties prepareInitialValues(UiSecurityContext context)
    {
        // Используем UnmodifiableProperties,
        // чтобы в процессе проверки свойства контекста не изменились
        IProperties contextProperties = context.getProperties();
        // A null property set stays null; otherwise the authorization context receives the
        // read-only wrapper as its initial values.
        return null == contextProperties
                ? null
                : new UnmodifiableProperties(contextProperties);
    }
}
