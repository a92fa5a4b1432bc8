/*
 * Renders a link to an aggregated business object. A value that carries the special tree property
 * is first replaced by the object stored in that property. For a TreeDtObject of the employee
 * class whose parent is not an AnyDtObject, an escaped slash and a link to the parent follow.
 * Every link comes from Formatters.linkToEntity.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.AnyDtObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;

/**
 * Фабрика для вывода ссылки на агрегированное БО на странице представления
 *
 */
public class AttributeAggrBOLinkHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<DtObject, AttributePrsGinModule.AggregateView>
{
    @Inject
    Formatters formatters;

    @Override
    public SafeHtml create(PresentationContext context, DtObject value)
    {
        // Unwraps one level only; a nested object that also has the property is used as it is.
        if(value != null && value.hasProperty("__responsible_tree_value__"))
        {
            value = (DtObject)value.get("__responsible_tree_value__");
        }

        // The value may still be null here, and how linkToEntity handles null is up to Formatters.
        SafeHtmlBuilder builder = new SafeHtmlBuilder().append(formatters.linkToEntity(value));

        // instanceof is false for null, so a null value never reaches getMetainfo.
        if((value instanceof TreeDtObject) && Constants.Employee.FQN.isSomeClass(value.getMetainfo()))
        {
            // Example: employee E with parent P gives link(E) + "/" + link(P). An AnyDtObject
            // parent, or a null parent, gets no slash or link.
            if(!(((TreeDtObject)value).getParent() instanceof AnyDtObject))
            {
                //вывод родителя сотрудника через "/"
                builder.appendEscaped("/").append(formatters.linkToEntity(((TreeDtObject)value).getParent()));

            }
        }
        return builder.toSafeHtml();
    }
}
