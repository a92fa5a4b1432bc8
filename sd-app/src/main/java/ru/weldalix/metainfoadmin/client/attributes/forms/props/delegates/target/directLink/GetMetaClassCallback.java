/*
 * Handles a loaded metaclass for the direct-link target. It looks up the direct-link attribute in
 * the metaclass by the code given at construction, publishes both to the form context, and adjusts
 * the editable property. The refresh and change delegates subclass it anonymously, calling
 * super.handleSuccess first and then continuing their own flow. Whether the form is adding or
 * editing is inferred from whether the context holds an attribute.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.directLink;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.attr.AggregateAttributeUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class GetMetaClassCallback extends BasicCallback<MetaClass>
{
    private final PropertyContainerContext context;
    private final String directLinkAttrCode;

    public GetMetaClassCallback(PropertyContainerContext context, String directLinkAttrCode)
    {
        this.context = context;
        this.directLinkAttrCode = directLinkAttrCode;
    }

    @Override
    protected void handleSuccess(MetaClass metaClass)
    {
        // The metaclass is stored under two keys, directLinkMetainfo and relatedMetainfo,
        // alongside the attribute found by directLinkAttrCode.
        Attribute attr = metaClass.getAttribute(directLinkAttrCode);

        context.getContextValues().setProperty("directLinkMetainfo", metaClass);
        context.getContextValues().setProperty("directLinkAttribute", attr);
        context.getContextValues().setProperty("relatedMetainfo", metaClass);
        // The edit delegate reads the edited attribute from this same context key; on the add form
        // it is absent.
        boolean isAddForm = context.getContextValues().getProperty("attribute") == null;
        
        processEditableProperty(attr, isAddForm, metaClass);
    }

    /**
     * Поправить атрибут редактируемости
     * 
     * @param isAddForm
     *            форма добавления
     * @param metaClass
     *            текущий метакласс
     */
    protected void processEditableProperty(Attribute directLinkAttribute, boolean isAddForm, MetaClass metaClass)
    {
        // The checkbox is enabled only when the target is system-editable and not determinable.
        // Only add forms also set the value; for example, systemEditable true, determinable false
        // and editable false give an enabled checkbox that is unchecked. On edit forms the
        // existing value is left as it is.
        boolean isEditableEnabled = isSystemEditable(directLinkAttribute, metaClass) && !directLinkAttribute.isDeterminable();
        context.setEnabled("editable", isEditableEnabled);
        if(isAddForm)
        {
            boolean isEditable = isEditableEnabled && isEditable(directLinkAttribute, metaClass);
            context.setProperty("editable", isEditable);
        }
    }
    
    /**
     * Получить значение атрибута editable
     * 
     * @param directLinkAttribute
     *            атрибут обратной ссылки
     * @param metaClass
     *            текущий метакласс
     * @return значение атрибута editable для созданного атрибута
     */
    private boolean isEditable(Attribute directLinkAttribute, MetaClass metaClass)
    {
        // An aggregated attribute whose aggregator is not the responsible attribute takes its
        // editability from the aggregator; otherwise the attribute's own flag is used.
        if (AggregateAttributeUtils.isAggregated(directLinkAttribute)
                && !AggregateAttributeUtils.isResponsibleAttr(AggregateAttributeUtils.getAggregator(directLinkAttribute, metaClass)))
        {
            return AggregateAttributeUtils.getAggregator(directLinkAttribute, metaClass).isEditable();
        }
        return directLinkAttribute.isEditable();
    }
    
    /**
     * Получить значение атрибута systemEditable
     * 
     * @param directLinkAttribute
     *            атрибут обратной ссылки
     * @param metaClass
     *            текущий метакласс
     * @return значение атрибута systemEditable для созданного атрибута
     */
    private boolean isSystemEditable(Attribute directLinkAttribute, MetaClass metaClass)
    {
        // Applies the same aggregator rule as isEditable, but reads systemEditable.
        if (AggregateAttributeUtils.isAggregated(directLinkAttribute)
                && !AggregateAttributeUtils.isResponsibleAttr(AggregateAttributeUtils.getAggregator(directLinkAttribute, metaClass)))
        {
            return AggregateAttributeUtils.getAggregator(directLinkAttribute, metaClass).isSystemEditable();
        }
        return directLinkAttribute.isSystemEditable();
    }
}
