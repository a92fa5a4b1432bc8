/*
 * Builds a single-select of lifecycle states whose value is a state code. It lists every state of
 * the workflow on the attribute's metaclass, with each state's title shown to the user.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.inject.Inject;
import com.google.inject.Provider;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;
import ru.weldalix.metainfo.shared.elements.wf.WorkflowLite;

/**
 * Фабрика редактирования атрибута-состояния
 */
@Singleton
public class AttributeStateWidgetFactoryImpl extends AttributeWidgetFactoryEditImpl<String, AttributePrsGinModule.StateEdit>
{
    @Inject
    Provider<StringSingleSelectList<HasSearch>> provider;

    @Override
    public HasValueOrThrow<String> create(PresentationContext context)
    {
        StringSingleSelectList<HasSearch> widget = provider.get();
        widget.bind();
        // No empty option is added, so the list offers only real states and a state code is always
        // among the choices.
        widget.setHasEmptyOption(false);
        final Attribute attribute = context.getAttribute();
        // The attribute is checked before it is dereferenced for its metaclass and workflow on the
        // next line.
        CommonUtils.assertAttrNotNull(attribute);
        WorkflowLite workflow = attribute.getMetaClassLite().getWorkflow();
        for (StateLite state : workflow.getStates())
        {
            // The title is what the user sees and the code is the String value the widget returns;
            // for example, a state titled Open with code open yields the value open.
            widget.addItem(state.getTitle(), state.getCode());
        }
        return widget;
    }
}
