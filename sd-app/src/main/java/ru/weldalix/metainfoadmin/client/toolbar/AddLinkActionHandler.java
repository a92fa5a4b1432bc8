/*
 * Enables the Create link toolbar action on a related-object list only when the list follows one
 * editable attribute and its mode lets at least one type be created. The same parent context is
 * cast both to UIContext and to ObjectListContext, so it must implement both, and the parent
 * content must be a RelObjectList.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.objectlist.client.ObjectListContext;

/**
 * Действие "Создать ссылку"
 *
 */
public class AddLinkActionHandler implements ActionHandler
{
    private final ActionToolContext context;
    
    @Inject
    public AddLinkActionHandler(@Assisted ActionToolContext context)
    {
        this.context = context;
    }
    
    @Override
    public void execute()
    {
    }
    
    @Override
    public boolean isEnabled()
    {
        MetaClass metaClass = ((UIContext)context.getParentContext()).getMetainfo();
        List<AttrReference> attrChain = ((RelObjectList)context.getParentContent()).getAttributesChain();
        // An empty chain or one of two or more references reaches objects only indirectly, so
        // there is no single attribute to link through.
        if(attrChain.size() != 1)
        {
            return false;
        }
        
        if(((RelObjectList)context.getParentContent()).isShowRelatedWithNested())
        {
            return false;
        }
        
        // The code from the single chain element is looked up on the context's metaclass; a
        // missing or non-editable attribute falls through to false.
        Attribute linkAttr = metaClass.getAttribute(attrChain.get(0).getAttrCode());
        if(linkAttr != null && linkAttr.isEditable())
        {
            ObjectListContext objListContext = (ObjectListContext)context.getParentContext();
            if (objListContext.getMode().isNoTypePermitted())
            {
                return false;
            }
            // A null type list means no restriction and enables the action, while an empty list
            // allows nothing; for example, isNoTypePermitted false with permitted types [] gives
            // false.
            if(objListContext.getMode().getPermittedTypes() == null)
            {
                return true;
            }
            if(objListContext.getMode().getPermittedTypes().size() == 0)
            {
                return false;
            }
            return true;
        }
        
        return false;
    }
}
