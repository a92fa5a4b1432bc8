/*
 * Enables the Edit properties action when the property list has something to edit; the tool's
 * parent context must be a UIContext and its parent content a PropertyListBase, or the casts
 * throw.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.common.collect.Iterables;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.PropertyListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Действие "Редактировать свойства"
 *
 *
 */
public class EditPropertiesActionHandler implements ActionHandler
{
    private ActionToolContext context;
    
    @Inject
    public EditPropertiesActionHandler(@Assisted ActionToolContext context)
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
        UIContext parentContext = (UIContext)context.getParentContext();
        PropertyListBase pl = (PropertyListBase)context.getParentContent();
        MetaClass metaClass = parentContext.getMetainfo();
        // True as soon as one attribute of the list's attribute group matches EDITABLE_PREDICATE;
        // an empty group gives false.
        return Iterables.any(metaClass.getGroupAttributes(pl.getAttributeGroup()), MetainfoUtils.EDITABLE_PREDICATE);
    }
}
