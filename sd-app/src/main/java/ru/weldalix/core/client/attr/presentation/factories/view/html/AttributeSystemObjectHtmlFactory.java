/*
 * Renders a reference to a system object as a link. It reads the target class from the attribute's
 * SystemObjectAttributeType and combines it with the object's UUID and title. A null value gives
 * empty HTML.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.common.FormattersImpl;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.SystemObjectAttributeType;

/**
 * Фабрика представления HTML для системных объектов.
 */
public class AttributeSystemObjectHtmlFactory extends
        AttributeHtmlFactoryImpl<DtObject, AttributePrsGinModule.SystemObjectView>
{
    /**
     * Expected to be a FormattersImpl at runtime, because linkToSystemObject is only reached
     * through that cast.
     */
    @Inject
    private Formatters formatters;
    
    /** {@inheritDoc} */
    @Override
    public SafeHtml create(PresentationContext context, DtObject value)
    {
        // This check comes first, so a null value never touches the context or the attribute type.
        if (value == null)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }

        // Requires a non-null context whose attribute type casts to SystemObjectAttributeType. The
        // related object gives the class part of the link.
        final String classFqn = ((SystemObjectAttributeType) context.getAttributeType().cast()).getRelatedObject();
        return ((FormattersImpl) formatters).linkToSystemObject(classFqn, value.getUUID(), value.getTitle());
    }
}
