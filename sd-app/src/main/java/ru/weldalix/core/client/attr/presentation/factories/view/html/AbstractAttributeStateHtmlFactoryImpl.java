/*
 * Resolves a workflow state code to its StateLite and renders it with the statePresentation
 * function given at construction. The metaclass used for the lookup is the one the metainfo
 * service returns for the displayed object's metainfo, or the attribute's own metaclass when the
 * object has none. If the state is still unresolved, the attribute metaclass's workflow is
 * searched with the same code. An unresolved state reaches the function as null, so every
 * statePresentation must accept null.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;
import ru.weldalix.metainfo.shared.elements.wf.WorkflowLite;

/**
 * Абстракный класс для вывода данных для state-свойств
 *
 */

@Singleton
public class AbstractAttributeStateHtmlFactoryImpl<P extends AttributePrsGinModule.Prs>
        extends AttributeHtmlFactoryImpl<String, P>
{
    /**
     * This field is public and not final, so whatever function is assigned here is used by the
     * next create call.
     */
    public Function<StateLite, SafeHtml> statePresentation;
    @Inject
    MetainfoServiceSync service;

    public AbstractAttributeStateHtmlFactoryImpl(Function<StateLite, SafeHtml> statePresentation)
    {
        this.statePresentation = statePresentation;
    }

    @Override
    public SafeHtml create(PresentationContext context, String stateCode)
    {
        Attribute attribute = context.getAttribute();
        // Checked first, because both lookups below read the attribute's metaclass.
        CommonUtils.assertAttrNotNull(attribute);
        MetaClassLite mc = attribute.getMetaClassLite();
        // When the object carries metainfo, the object's metaclass takes precedence over the
        // attribute's for the first search.
        if (context.getObject() != null && null != context.getObject().getMetainfo()){
            mc = service.getMetaClassLite(context.getObject().getMetainfo());
        }

        StateLite state = null;

        // A null code or unknown metaclass skips this search and leaves state null for the
        // fallback below.
        if (mc != null && stateCode != null)
        {
            WorkflowLite workflow = mc.getWorkflow();
            state = CollectionUtils.find(workflow.getStates(), new HasCode.HasCodeFilter(stateCode));
        }

        // статус не найден в метаклассе объекта - ищем в метаклассе атрибута
        if (null == state && (attribute.getMetaClassLite() != null) )
        {
            state = CollectionUtils.find(attribute.getMetaClassLite().getWorkflow().getStates(),
                    new HasCode.HasCodeFilter(stateCode));
        }

        return statePresentation.apply(state);
    }
}
