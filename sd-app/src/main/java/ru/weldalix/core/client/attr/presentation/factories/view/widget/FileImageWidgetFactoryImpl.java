/*
 * Creates the view widget for image, icon or background file attributes, whose value is a
 * collection of DtObject. The presentation context is not used; every call returns a new
 * ResizableImageWidget.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.widget;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.Collection;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.view.AttributeWidgetFactoryViewImpl;
import ru.weldalix.core.client.widgets.properties.ResizableImageWidget;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика создания представления изображения/иконки/фона
 */
@Singleton
public class FileImageWidgetFactoryImpl
    extends AttributeWidgetFactoryViewImpl<Collection<DtObject>, AttributePrsGinModule.FileImage>
{
    /** {@inheritDoc} */
    @Override
    public IsWidget create(PresentationContext context)
    {
        // GWT.create instantiates the class through deferred binding, so a replacement class can
        // be bound for it in the module configuration.
        return GWT.create(ResizableImageWidget.class);
    }
}
