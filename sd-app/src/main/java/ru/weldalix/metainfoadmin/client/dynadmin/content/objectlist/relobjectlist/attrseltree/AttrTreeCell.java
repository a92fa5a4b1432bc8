/*
 * Tree cell that builds each node's title in the attribute selection tree. It appends the owning
 * class title for attributes that belong to a case.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.cell.ContentFilteredTreeCell;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.Container;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AttrTreeCell extends ContentFilteredTreeCell<AttrTreeObject,
    FilteredSingleSelectionModel<AttrTreeObject>, DtoTreeGinModule.WithoutFolders>
{
    @Inject
    protected CommonMessages messages;

    @Inject
    public AttrTreeCell(@Assisted Container<FilteredSingleSelectionModel<AttrTreeObject>> model)
    {
        super(model);
    }

    @Override
    protected String getTitle(AttrTreeObject obj)
    {
        Attribute attribute = obj.getAttribute();
        // Assumes the node has an attribute. A non-case owner or the code "currentObject" gives
        // the plain title; otherwise the result looks like "Title (<messages.type()>: Case
        // title)".
        if(!attribute.getMetaClassLite().getFqn().isCase() || "currentObject".equals(attribute.getCode()))
        {
            return obj.getTitle();
        }
        return obj.getTitle() + " ("+ messages.type() + ": " + attribute.getMetaClassLite().getTitle() + ")";
    }
}
