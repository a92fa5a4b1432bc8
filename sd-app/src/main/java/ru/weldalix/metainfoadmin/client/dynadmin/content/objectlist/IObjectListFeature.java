/*
 * Describes a feature that plugs into object-list contents: it adds its own controls to the add
 * and edit forms, copies their values into the content, and refreshes the controls when the class
 * or selection changes.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import javax.annotation.Nullable;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.AttrTreeObject;

public interface IObjectListFeature<T extends ObjectListBase>
{
    public void addControlsToAddForm(MetaClass clazz, FormPropertiesCreator formCreator);

    public void addControlsToEditForm(MetaClass clazz, PropertyDialogDisplay display);

    public T updateContent(T objectList);

    public void updateControls(MetaClass clazz, @Nullable AttrTreeObject attrTreeObject, @Nullable T objectList);
}
