/*
 * Deletes an attribute of the current metaclass after a confirmation dialog. isPossible hides the
 * command for object attributes that are parts of an aggregate attribute. execute refuses
 * hardcoded attributes and those declared elsewhere with an error dialog, and otherwise defers to
 * ObjectCommandImpl. The overrides below give that base class the dialog title, message, icon and
 * the delete call to run on confirmation.
 */
package ru.weldalix.metainfoadmin.client.attributes.commands;

import com.google.common.collect.Lists;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Команда удаления атрибута
 */
public class DelCommand extends ObjectCommandImpl<Attribute, Void>
{
    @Inject
    CommonMessages messages;
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;
    /**
     * Taken from the param at construction. All metainfo lookups below use this context, not the
     * param passed to execute.
     */
    private Context context;

    /**
     * Конструктор.
     *
     * @param param - параметр
     * @param dialogs - диалоги
     */
    @Inject
    public DelCommand(@Assisted AttributeCommandParam param, Dialogs dialogs)
    {
        super(param, dialogs);
        this.context = param.getContext();
    }

    @Override
    public void execute(CommandParam<Attribute, Void> param)
    {
        // Only attributes declared on the metaclass open in the context can be deleted. A
        // hardcoded attribute, or one whose declared metaclass differs from the context fqn, gets
        // the error instead.
        if(param.getValue().isHardcoded()
                || !context.getMetainfo().getFqn().equals(param.getValue().getDeclaredMetaClass()))
        {
            getDialogs().error("Can't delete this attribute");
        }
        else
        {
            super.execute(param);
        }
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        if(!(input instanceof Attribute))
        {
            return false;
        }
        Attribute attr = (Attribute)input;
        String code = attr.getCode();
        // Object attributes with codes of the form prefix_rest may be parts of an aggregate. For
        // code "addr_city" the lookup is for "addr", and if that attribute's type code is an
        // aggregate type code, deletion is not offered.
        if("object".equals(attr.getType().getCode()) && code.contains("_"))
        {
            Attribute aggrAttribute = context.getMetainfo().getAttribute(code.substring(0, code.indexOf('_')));
            if(null != aggrAttribute
                    && Constants.AggregateAttributeType.CODES.contains(aggrAttribute.getType().getCode()))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String getDialogMessage(Attribute value)
    {
        StringBuilder sb = new StringBuilder(messages.confirmDeleteQuestion(messages.attributeToLowerCase(),
            value.getTitle()));
        // For an aggregate, the question is extended with the quoted titles of its component
        // attributes. Each title is looked up by code in the context metainfo, and the titles are
        // joined with StringUtilities.join.
        if(Constants.AggregateAttributeType.CODES.contains(value.getType().getCode()))
        {
            sb.append(' ');
            AggregateAttributeType casted = (AggregateAttributeType)value.getType().cast();
            ArrayList<String> attrTitles = Lists.newArrayList();
            for(AttributeDescription attr : casted.getAttributes())
            {
                attrTitles.add("'" + context.getMetainfo().getAttribute(attr.getAttribute()).getTitle() + "'");
            }
            sb.append(messages.confirmDeleteAggregateAttrPart(StringUtilities.join(attrTitles)));
        }
        return sb.toString();
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void onDialogSuccess(CommandParam<Attribute, Void> param)
    {
        // The resulting MetaClass goes only to a BasicCallback; this command updates nothing
        // itself on success.
        metainfoModificationService.delAttribute(param.getValue(), new BasicCallback<MetaClass>());
    }
}
