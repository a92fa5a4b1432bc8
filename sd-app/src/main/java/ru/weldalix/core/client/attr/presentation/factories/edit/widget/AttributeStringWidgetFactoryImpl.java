/*
 * Builds a single-line text box for a string attribute, limited to the maximum length declared on
 * the attribute type.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.TextBoxWidget;
import ru.weldalix.metainfo.shared.elements.StringAttributeType;

/**
 * Фабрика редактирования строкового атрибута
 */
@Singleton
public class AttributeStringWidgetFactoryImpl extends AttributeWidgetFactoryEditImpl<String, AttributePrsGinModule.StringEdit>
{
    @Inject
    Provider<TextBoxWidget> provider;

    @Override
    public HasValueOrThrow<String> create(PresentationContext context)
    {
        TextBoxWidget res = provider.get();
        // The attribute type must be a StringAttributeType; its maximum length becomes the text
        // box limit, so input is capped at what the type allows.
        StringAttributeType strType = context.getAttributeType().cast();
        res.setMaxLength(strType.getMaxLength());
        return res;
    }
}
