/*
 * Manages the checkbox on the add and edit forms of a related-object list that sets whether linked
 * items are merged. The checkbox is enabled only when the attribute chosen in the attribute tree
 * qualifies. The form methods place the checkbox, hidden at first. updateControls is then called
 * with the chosen tree node and the content: it recomputes visibility, copies the saved flag from
 * the content once, and records the attribute code. updateContent writes the checkbox value and
 * that code back into the RelObjectList. The fields showLinkedObjects, propertyRegistration,
 * attrCode and initialized carry this state between calls.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist;

import javax.annotation.CheckForNull;
import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.IObjectListFeature;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.AttrTreeObject;

/**
 * Реализация функционала объединения взаимосвязанных обращений в списке
 */
public class ShowLinkedItemsFeature implements IObjectListFeature<RelObjectList>
{
    /**
     * Флаг объединения взаимосвязанных обращений
     */
    @Inject
    @Named("checkBox")
    HasProperties.Property<Boolean> showLinkedObjects;

    @Inject
    protected AdminMetainfoServiceAsync metainfoService;

    AttrReference linkedAttrReference;

    /**
     * Set only by addControlsToEditForm and left null on the add form, so both enable/disable
     * helpers check it before use.
     */
    HasProperties.PropertyRegistration<Boolean> propertyRegistration = null;

    @Inject
    CommonMessages messages;
    /**
     * Code of the last tree node that had an attribute; updateControls sets it and updateContent
     * writes it to the content.
     */
    String attrCode = null;
    /**
     * Ensures the content's saved flag is copied into the checkbox only on the first
     * updateControls call that receives content.
     */
    boolean initialized = false;

    @Override
    public void addControlsToAddForm(MetaClass objectClass, FormPropertiesCreator container)
    {
        initLabel();
        // Placed at position 3; initLabel has just hidden it, and updateShowLinkedLabel decides
        // later whether to show it.
        container.add(showLinkedObjects, 3);
    }

    @Override
    public void addControlsToEditForm(MetaClass objectClass, PropertyDialogDisplay container)
    {
        initLabel();
        // The registration is kept so the disable/enable helpers can also switch the property row
        // of the dialog; position 5.
        propertyRegistration = container.addProperty(showLinkedObjects, 5);
    }

    /**
     * @return управляемое свойство "Объединять взаимосвязанные обращения".
     */
    public HasProperties.Property<Boolean> getShowLinkedObjectsProperty()
    {
        return showLinkedObjects;
    }

    @Override
    public RelObjectList updateContent(RelObjectList content)
    {
        // Writes into the given instance and returns that same object, with the current checkbox
        // value and the last recorded code.
        content.setShowLinkedObjects(showLinkedObjects.getValue());
        content.setAttrLinkCode(attrCode);
        return content;
    }

    @Override
    public void updateControls(MetaClass objectClass, AttrTreeObject attrObject, RelObjectList content)
    {
        // The visibility is recomputed only for a non-null node; with null the checkbox keeps its
        // current state.
        if(null != attrObject)
        {
            updateShowLinkedLabel(objectClass, attrObject);
        }
        if(null != content && !initialized)
        {
            // This runs after updateShowLinkedLabel, which sets the value to false, so on the
            // first call the saved flag from the content ends up in the checkbox.
            showLinkedObjects.setValue(Boolean.valueOf(content.isShowLinkedObjects()), true);
            initialized = true;
        }
        // A node without an attribute leaves attrCode unchanged rather than clearing it.
        if(null != attrObject && attrObject.getAttribute()!=null)
        {
            attrCode = attrObject.getAttribute().getCode();
        }
    }

    /**
     * Обновить надпись на самой верхней активности на вкладке "Настройка".
     * @param objectClass - МК, который редактируется.
     * @param attrObject - данные о ссылочном атрибуте, идущим от текущего объекта (null означает, что никакой ссылочный
     * атрибут не выбран).
     */
    public void updateShowLinkedLabel(MetaClass objectClass, @CheckForNull AttrTreeObject attrObject)
    {
        // Every call starts from the unchecked, hidden, disabled state; each early return leaves
        // it that way, and only the last line shows the checkbox.
        disableAnHideLabel();
        // Атрибут не выбран или выбран атрибут связанного объекта
        if(attrObject == null || attrObject.getParent() != null)
        {
            return;
        }
        // Only first-level nodes get here; a null attribute or one of the three mass-problem codes
        // keeps the checkbox hidden.
        Attribute attribute = attrObject.getAttribute();
        if(attribute == null || isMassProblemAttribute(attribute))
        {
            return;
        }

        // The cast expects an object-reference type. The related class is compared by id with the
        // edited class: a link to another class returns, while a null related class passes.
        ClassFqn cls = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass();
        // Если текущий ссылочный атрибут указывает на другой МК
        if(cls != null && !cls.getId().equals(objectClass.getFqn().getId()))
        {
            return;
        }
        // Если текущий ссылочный атрибут указывает не на "Связанные ССЕ"
        if(!"boLinks".equals(attribute.getType().getCode()))
        {
            // Only the type code "boLinks" qualifies; any other link type stays hidden.
            return;
        }
        // Shows and enables the checkbox but sets its value to false.
        enableAndShowLabel(false);
    }

    /**
     * Блокировать, скрыть поле
     */
    private void disableAnHideLabel()
    {
        // Unchecking before hiding means a hidden checkbox gives false to updateContent.
        showLinkedObjects.setValue(false);
        showLinkedObjects.asWidget().setVisible(false);
        showLinkedObjects.setEnabled(false);
        if(propertyRegistration!=null)
        {
            propertyRegistration.setEnabled(false);
        }
    }

    /**
     * Разблокировать, показать текст
     */
    private void enableAndShowLabel(boolean oldValue)
    {
        showLinkedObjects.setValue(oldValue);
        showLinkedObjects.asWidget().setVisible(true);
        showLinkedObjects.setEnabled(true);
        if(propertyRegistration!=null)
        {
            propertyRegistration.setEnabled(true);
        }
    }

    /**
     * Задаем формат текущей надписи
     */
    private void initLabel()
    {
        // Called by both form methods. It sets the debug id and the caption, and leaves the
        // checkbox enabled but hidden until updateShowLinkedLabel runs.
        DebugIdBuilder.ensureDebugId(showLinkedObjects, "show-linked-objects");
        showLinkedObjects.setCaption(messages.showLinkedObjects());
        showLinkedObjects.asWidget().setVisible(false);
        showLinkedObjects.setEnabled(true);
    }

    /**
     * Return true - if attr is attribute (massProblem, masterMassProblem, massProblemSlaves)
     *
     * @param attribute - the current attribute
     * @return true or false
     */
    private boolean isMassProblemAttribute(Attribute attribute)
    {
        // Case-insensitive, so "MassProblem" also matches.
        return attribute.getCode().equalsIgnoreCase("masterMassProblem")
                || attribute.getCode().equalsIgnoreCase("massProblem")
                || attribute.getCode().equalsIgnoreCase("massProblemSlaves");
    }
}
