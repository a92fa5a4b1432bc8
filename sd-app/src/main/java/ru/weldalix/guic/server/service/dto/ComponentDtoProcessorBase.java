package ru.weldalix.guic.server.service.dto;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Базовый обработчик компонентов {@link IComponentDtoProcessor}, делает локализацию.
 *
 */
@Component(value = "ComponentDtoProcessorBase")
public class ComponentDtoProcessorBase implements IComponentDtoProcessor
{
    /**
     * A message code is written as ":code:", for example ":title:" is localized by the key
     * "title".
     */
    private static final char MESSAGE_START_END_CHAR = ':';

    @Inject
    protected MessageFacade messages;

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(ComponentBase component, IUIEnvironment env)
    {
        processMessages(component);
    }

    /**
     * Возвращает <code>true</code> если заданная строка содержит идентфикатор сообщения в формате ":message:".
     *
     * @param message
     *            строка
     * @return <code>true</code> если заданная строка содержит идентфикатор сообщения в формате ":message:"
     */
    private boolean isMessageCode(String message)
    {
        // The length check of 2 accepts "::", which is localized by an empty key.
        return message != null && message.length() >= 2 && message.charAt(0) == MESSAGE_START_END_CHAR
               && message.charAt(message.length() - 1) == MESSAGE_START_END_CHAR;
    }

    /**
     * Локализует фразу message, если она имеет формат ":идентификатор_сообщения:", в противном случае возвращает сам
     * message.
     *
     * @param message
     *            элемент текущего словаря
     * @return переведенный или сам текст
     */
    private String processMessage(String message)
    {
        return isMessageCode(message) ? messages.getMessage(message.substring(1, message.length() - 1)) : message;
    }

    private void processMessages(ComponentBase component)
    {
        // Values are replaced in place through the entry, which changes the component's own map.
        HashMap<String, String> messages = component.getMessages();
        for (Map.Entry<String, String> entry : messages.entrySet())
        {
            String value = processMessage(entry.getValue());
            entry.setValue(value);
        }
        component.setMessages(messages);
        // This recursion localizes the whole subtree, and ComponentDtoServiceImpl also visits
        // every child, so descendants are processed more than once.
        for (ComponentBase child : component.getChilds())
        {
            processMessages(child);
        }
    }
}
