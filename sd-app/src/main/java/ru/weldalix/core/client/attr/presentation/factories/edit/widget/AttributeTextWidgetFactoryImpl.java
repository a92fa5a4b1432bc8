/*
 * Builds a plain text area editor for a text attribute, created directly with new rather than
 * through injection.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.TextAreaWidget;

/**
 * Фабрика редактирования текстового атрибута
 *
 */
@Singleton
public class AttributeTextWidgetFactoryImpl extends AttributeWidgetFactoryEditImpl<String, AttributePrsGinModule.TextEdit>
{
    @SuppressWarnings("boxing")
    @Override
    public HasValueOrThrow<String> create(PresentationContext context)
    {
        // The context is not consulted, so every text attribute gets the same area with 10 visible
        // lines, whatever its settings.
        TextAreaWidget w = new TextAreaWidget();
        w.setVisibleLines(10);
        return w;
    }
}
