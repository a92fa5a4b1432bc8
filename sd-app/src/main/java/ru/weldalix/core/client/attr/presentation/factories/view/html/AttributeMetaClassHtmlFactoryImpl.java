/*
 * Shows a metaclass attribute as its title, fetched from MetainfoServiceAsync.getMetaClassTitle by
 * the class identifier and escaped.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AttributeMetaClassHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<ClassFqn, AttributePrsGinModule.MetaClassView>
{
    @Inject
    MetainfoServiceAsync metainfoService;
    
    @Override
    public SafeHtml create(PresentationContext context, ClassFqn value)
    {
        // The title is read synchronously and returned directly; fromString escapes it as plain
        // text.
        return SafeHtmlUtils.fromString(metainfoService.getMetaClassTitle(value));
    }
    
}
