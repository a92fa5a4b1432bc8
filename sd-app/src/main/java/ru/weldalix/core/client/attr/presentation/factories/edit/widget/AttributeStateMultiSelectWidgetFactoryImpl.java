/*
 * Builds a multi-select of lifecycle states for an attribute. It fills the list with every state
 * of the workflow on the attribute's own metaclass, using a widget taken from the injected
 * provider on each call.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.multi.MultiSelectList;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;
import ru.weldalix.metainfo.shared.elements.wf.WorkflowLite;

/**
 * Фабрика редактирования атрибута-списка статусов ЖЦ
 *
 */
@Singleton
public class AttributeStateMultiSelectWidgetFactoryImpl
        extends AttributeWidgetFactoryEditImpl<Collection<StateLite>, AttributePrsGinModule.StateMultiSelect>
{
    @Inject
    Provider<MultiSelectList<StateLite>> provider;

    @Override
    public HasValueOrThrow<Collection<StateLite>> create(PresentationContext context)
    {
        MultiSelectList<StateLite> widget = provider.get();
        widget.bind();
        // The "any" option is switched on only when the context asks for it; otherwise the
        // widget's own default is left in place.
        if (context.isSelectAnyOption())
        {
            widget.setHasAnyOption(true);
        }
        WorkflowLite workflow = context.getAttribute().getMetaClassLite().getWorkflow();
        // Items are the StateLite objects themselves, in the order getStates returns them; the
        // attribute, its metaclass and its workflow are dereferenced here without a check.
        widget.addItems(workflow.getStates());
        return widget;
    }
}
