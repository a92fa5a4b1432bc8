/*
 * Binds ContentMessages parameterized by one flow content class to a chosen messages interface as
 * a singleton. create builds the module, and setMessages must be called before installation,
 * because configure binds to whatever the messages field holds at that moment.
 */
package ru.weldalix.metainfo.client.ui;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.inject.ParameterizedGinModule;
import ru.weldalix.metainfo.shared.ui.FlowContent;

/**
 * Биндинг локализованных сообщений flow-контента
 */
public class ContentMetainfoUIGinModule<T extends FlowContent> extends ParameterizedGinModule<T>
{
    /**
     * Binding target; stays null until setMessages is called.
     */
    private TypeLiteral<? extends ContentMessages<T>> messages;

    /**
     * Статический метод для {@link ru.weldalix.metainfo.client.ui.ContentMetainfoUIGinModule} (улучшение синтаксиса).
     */
    public static <T extends FlowContent> ContentMetainfoUIGinModule<T> create(Class<T> clazz)
    {
        return new ContentMetainfoUIGinModule<T>(clazz);
    }

    public ContentMetainfoUIGinModule(Class<T> clazz)
    {
        super(clazz);
    }

    public ContentMetainfoUIGinModule<T> setMessages(Class<? extends ContentMessages<T>> clazz)
    {
        messages = TypeLiteral.get(clazz);
        return this;
    }

    @Override
    protected void configure()
    {
        // The key is ContentMessages parameterized by the inherited clazz, so each content type
        // resolves to its own messages interface.
        bind(Gin.<ContentMessages<T>>typeLiteral(ContentMessages.class, clazz)).to(messages).in(Singleton.class);
    }
}
