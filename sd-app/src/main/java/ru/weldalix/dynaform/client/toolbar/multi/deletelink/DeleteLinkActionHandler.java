/*
 * Decides whether the "delete link" button is enabled. The base handler's check runs first. After
 * it, each rule can only turn the button off: the list must follow exactly one attribute, must not
 * show nested relations, and that attribute must be editable. As a last step, the owner object
 * must report write permission on that attribute. The metaclass and owner come from the
 * ObjectListDynaContext two levels above the action context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.deletelink;

import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.ChildDynaContex;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.ActionHandlerMultiImpl;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Обработчик тулбарной кнопки по разрыву связи
 */
public class DeleteLinkActionHandler extends ActionHandlerMultiImpl<ToolBarActionDeleteLink>
{
    @Inject
    public DeleteLinkActionHandler(@Assisted ActionToolContext context)
    {
        super(context);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnabled()
    {
        if(!super.isEnabled())
        	return false;
        
        final ChildDynaContex cardContext = (ChildDynaContex)context.getParentContext();
        final ObjectListDynaContext listContext = (ObjectListDynaContext)cardContext.getParentContext();
        MetaClass metaClass = listContext.getMetainfo();
        List<AttrReference> attrChain = ((RelObjectList)context.getParentContent())
                .getAttributesChain();
        
        // For example, a chain of two attributes disables the button, because the executor unlinks
        // through the first attribute only.
        if(attrChain.size()>1){
        	return false;
        }
        
        // Lists that also show objects related to nested objects cannot be unlinked from here.
        if (((RelObjectList)context.getParentContent()).isShowRelatedWithNested())
        {
        	return false;
        }
        
        // The attribute code is looked up in the list context's metaclass.
        Attribute linkAttr = metaClass.getAttribute(attrChain.get(0).getAttrCode());
        if(!linkAttr.isEditable()){
        	return false;
        }
        
        DtObject parent = listContext.getObject();
        CommonUtils.assertObjectNotNull(parent);
        // Boolean.TRUE.equals treats a null permission answer as false.
        return Boolean.TRUE.equals(parent.hasWritePermission(linkAttr.getCode()));
    }
}
