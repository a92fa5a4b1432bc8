/*
 * Backs the dialog that adds or edits one navigation menu item and sends the result to the server.
 * init must run first: it stores the settings, the item (null means add mode) and the caller's
 * callback that onBind and onApply read. onBind turns the item into form values: the context holds
 * the settings and the item, and the property values hold what the controls edit. The property
 * container and its controllers read and write those same two maps. onApply validates the values,
 * builds the item back from them, computes the old and new paths in the tree and dispatches one
 * edit action.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormMessages;
import ru.weldalix.core.client.widgets.properties.container.PropertiesEngineGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerPresenter;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.AddButtonValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.core.shared.navigationsettings.dispatch.EditNavigationMenuItemAction;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.client.PropertyFormDisplay;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormAfterBindHandler;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;

public class MenuItemFormPresenter<F extends ObjectForm> extends OkCancelPresenter<PropertyFormDisplay>
{
    /**
     * Codes of the properties the container builds for this form. fillPropertyValues and
     * fillMenuItem read and write the property values under these same keys.
     */
    private static final List<String> PROPERTIES = Arrays.asList("menuItemTitle", "menuItemType", "menuItemParent",
            "MenuItemForReference", "MenuItemForAddButton", "MenuItemForReferenceTab");

    @Inject
    private NavigationSettingsMessages messages;

    @Inject
    private PropertiesEngineGinjector.PropertyContainerPresenterFactory containerFactory;

    @Inject
    private PropertyControllerFactory<MenuItem, ObjectFormEdit> propertyControllerFactory;

    @Inject
    private ObjectFormAfterBindHandler<F, MenuItem> afterBindHandler;

    @Inject
    private ObjectFormMessages<F> formMessages;

    @Inject
    private Processor validation;

    @Inject
    private DispatchAsync dispatch;

    /**
     * Set only by init. A null menuItem marks add mode until a successful apply.
     */
    AsyncCallback<NavigationSettings> saveCallback;
    NavigationSettings settings;
    MenuItem menuItem;

    /**
     * Both maps are given to the container in onBind and are shared with every property controller
     * and delegate. Under the key "menuItemType" the context holds the edited MenuItem itself,
     * while the property values hold the type name as a string.
     */
    private final IProperties contextProps = new MapProperties();
    private final IProperties propertyValues = new MapProperties();

    @Inject
    public MenuItemFormPresenter(PropertyFormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(NavigationSettings settings, MenuItem value, AsyncCallback<NavigationSettings> callback)
    {
        this.settings = settings;
        this.menuItem = value;
        this.saveCallback = callback;
    }

    @Override
    public void onApply()
    {
        // Returns before anything changes when a control is invalid, leaving the dialog open.
        if (!validation.validate())
        {
            return;
        }

        super.onApply();
        // Captured once, so the callback below still knows the mode after menuItem has been
        // replaced.
        boolean isNew = (menuItem == null);
        if (isNew)
        {
            menuItem = new MenuItem();
            // A fresh code is generated only for new items; an edited item keeps its code, which
            // also keys its old path in the settings.
            menuItem.setCode(UUIDGenerator.get().nextUUID());
        }
        // The parent is not written to the item; the action carries it as the new path from the
        // chosen parent.
        fillMenuItem();
        EditNavigationMenuItemAction action = new EditNavigationMenuItemAction();
        action.setNew(isNew);
        action.setItem(menuItem);
        action.setNewPath(getNewPath((MenuItem)propertyValues.getProperty("menuItemParent")));
        action.setMenuItemCode(menuItem.getCode());
        // In edit mode the old path comes from settings, keyed by code. New items have no old path.
        action.setPathToMenuItem(isNew
                ? Lists.<String>newLinkedList()
                : settings.getMenuItemPaths().get(menuItem.getCode()));

        dispatch.execute(action, new SimpleResultCallbackDecorator<NavigationSettings>(saveCallback)
        {
            @Override
            public void onFailure(Throwable caught)
            {
                if (isNew)
                {
                    // Rolls back to add mode so that the next apply builds a new item with a new
                    // code instead of reusing one the server never stored.
                    menuItem = null;
                }
                super.onFailure(caught);
            }

            @Override
            public void onSuccess(SimpleResult<NavigationSettings> result)
            {
                super.onSuccess(result);
                // The event carries the server's returned settings and the item's code, and the
                // dialog closes only on success.
                eventBus.fireEvent(new MenuItemChangedEvent(result.get(), menuItem.getCode()));
                getDisplay().destroy();
            }
        });
    }

    /**
     * In add mode only the type is preset, to reference, and every other control starts empty. For
     * addButton items nothing is set here: AddButtonPropertyControllerImpl copies that value from
     * the context item during its own bind.
     */
    protected void fillPropertyValues()
    {
        contextProps.setProperty("navigationSettings", settings);
        if (menuItem == null)
        {
            propertyValues.setProperty("menuItemType", MenuItem.MenuItemType.reference.name());
            return;
        }
        contextProps.setProperty("menuItemType", menuItem);
        propertyValues.setProperty("menuItemTitle", menuItem.getTitle());
        propertyValues.setProperty("menuItemType", menuItem.getType().name());
        propertyValues.setProperty("menuItemParent", menuItem.getParent_2());
        switch (menuItem.getType())
        {
            case reference:
                Reference refValue = (Reference)menuItem.getValue();
                ArrayList<String> refMetaClassTabs = Lists.newArrayList();
                ArrayList<String> refContentTabs = Lists.newArrayList();
                // Splits the tab UUIDs into two controls: the first goes to the metaclass
                // reference and the rest to the content-tab reference. For example, [A, B, C]
                // becomes [A] and [B, C], and [A] becomes [A] and []. Otherwise both lists stay
                // empty.
                if (!ObjectUtils.isEmpty(refValue.getTabUUIDs()))
                {
                    refMetaClassTabs.addAll(refValue.getTabUUIDs().subList(0, 1));
                    if (refValue.getTabUUIDs().size() > 1)
                    {
                        refContentTabs.addAll(refValue.getTabUUIDs()
                                .subList(1, refValue.getTabUUIDs().size()));
                    }
                }
                Reference refMetaClass = new Reference(refValue.getClassFqn(), refMetaClassTabs);
                Reference refContent = new Reference(refValue.getClassFqn(), refContentTabs);
                propertyValues.setProperty("MenuItemForReference", refMetaClass);
                propertyValues.setProperty("MenuItemForReferenceTab", refContent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBind()
    {
        // Must run before the container is created, because the container binds its controls to
        // the values already held in these maps.
        fillPropertyValues();
        setCaption(formMessages.formCaption(messages.menuElementBy()));
        PropertyContainerPresenter propertyContainer = containerFactory.createSimple(PROPERTIES,
                (PropertyDialogDisplay)getDisplay(), propertyControllerFactory, contextProps, propertyValues,
                afterBindHandler, validation);
        propertyContainer.bind();
        super.onBind();
    }

    /**
     * Rebuilds the type, the title and the type-specific value from the control values. For any
     * type other than reference or addButton the existing value is left untouched.
     */
    private void fillMenuItem()
    {
        // Enum.valueOf throws if the stored name matches no constant; fillPropertyValues always
        // stores a constant's name.
        menuItem.setType(MenuItem.MenuItemType.valueOf((String)propertyValues.getProperty("menuItemType")));
        menuItem.setTitle((String)propertyValues.getProperty("menuItemTitle"));
        switch (menuItem.getType())
        {
            case reference:
                Reference refMetaClass = (Reference)propertyValues.getProperty("MenuItemForReference");
                Reference refContent = (Reference)propertyValues.getProperty("MenuItemForReferenceTab");
                // Rejoins the tabs split in fillPropertyValues, with the metaclass tab first. The
                // joined list goes into a new Reference, leaving the stored property value as is.
                if (refContent != null)
                {
                    ArrayList<String> joinedTabs = Lists.newArrayList(refMetaClass.getTabUUIDs());
                    joinedTabs.addAll(refContent.getTabUUIDs());
                    refMetaClass = new Reference(refMetaClass.getClassFqn(), joinedTabs);
                }
                menuItem.setValue(refMetaClass);
                break;
            case addButton:
                Collection<DtObject> value = (Collection<DtObject>)propertyValues.getProperty("MenuItemForAddButton");
                // Collections2.transform returns a lazy view, so it is copied into a list of the
                // class FQNs taken from each selected object.
                ArrayList<ClassFqn> fqns = Lists.newArrayList(Collections2.transform(value, DtObject.FQN_EXTRACTOR));
                menuItem.setValue(new AddButtonValue(fqns, Lists.newArrayList(), ""));
                break;
            default:
                break;
        }
    }

    /**
     * Walks upward from the chosen parent and adds each code at the front, so the list runs from
     * the root. With parent P under top item R, the result is [R, P]. A null parent gives an empty
     * list, meaning the top level. The parameter hides the field of the same name.
     */
    private LinkedList<String> getNewPath(MenuItem menuItem)
    {
        LinkedList<String> result = Lists.newLinkedList();
        while (menuItem != null)
        {
            result.addFirst(menuItem.getCode());
            menuItem = menuItem.getParent_2();
        }
        return result;
    }
}
