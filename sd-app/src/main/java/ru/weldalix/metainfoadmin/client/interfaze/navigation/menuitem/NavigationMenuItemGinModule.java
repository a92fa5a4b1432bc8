/*
 * Supplies the ordered list of attribute descriptions for the menu-item attributes form, bound
 * under the name NAVIGATION_MENU_ITEM_ATTRIBUTES. The provider builds five descriptions: title,
 * parent chapter, type, content and enabled. Each one pairs a caption, an injected display
 * property, a debug id and a function that reads its value from a NavigationMenuItemContext.
 * NavigationMenuItemAttributesPresenter adds these properties in list order and later passes its
 * context to every function. configure binds the list type to this provider with no scope given.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.menuitem;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.navigationsettings.AddButtonValue;
import ru.weldalix.core.shared.navigationsettings.MenuItem;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationMenuItemPlace;
import ru.weldalix.metainfoadmin.client.interfaze.navigation.NavigationSettingsMessages;

/**
 * Модуль для создания и настройки презентера пунктов меню навигационного окна
 */
@SuppressWarnings("rawtypes")
public class NavigationMenuItemGinModule extends AbstractGinModule
{
    /**
     * Свойства атрибутов формы с атрибутами пункта меню
     */
    public static final String NAVIGATION_MENU_ITEM_ATTRIBUTES = "navigationMenuItemAttributes";
    /**
     * Провайдер коллекции свойств для атрибутов пункта меню.
     */
    public static class NavigationMenuItemAttributesPropertyProvider
            implements Provider<ArrayList<AttributePropertyDescription<?, NavigationMenuItemContext>>>
    {
        /**
         * Message bundles and helpers used to build captions, links and type names.
         */
        @Inject
        private CommonMessages commonMessages;
        @Inject
        private NavigationSettingsMessages navMessages;
        @Inject
        private PlaceHistoryMapper placeHistoryMapper;
        /**
         * Display title for each menu item type, looked up by the type function below.
         */
        @Inject
        @Named("menuTypeTitles")
        private Map<MenuItem.MenuItemType, String> menuTypeTitles;
        @Inject
        private CommonHtmlTemplates templates;

        /**
         * Display widgets for the five descriptions. parent uses an "htmlText" property because
         * its value is anchor markup; enabled shows a boolean image.
         */
        @Inject
        @Named("text")
        private HasProperties.Property<String> title;
        @Inject
        @Named("htmlText")
        private HasProperties.Property<String> parent;
        @Inject
        @Named("text")
        private HasProperties.Property<String> type;
        @Inject
        @Named("text")
        private HasProperties.Property<String> content;
        @Inject
        @Named("booleanImage")
        private HasProperties.Property<Boolean> enabled;

        @SuppressWarnings("unchecked")
        @Override
        public ArrayList<AttributePropertyDescription<?, NavigationMenuItemContext>> get()
        {
            ArrayList<AttributePropertyDescription<?, NavigationMenuItemContext>> result = Lists.newArrayList();
            // Each description gets a debug id: "title", "parent", "type", "content" or "enabled".
            result.add(new AttributePropertyDescription<String, NavigationMenuItemContext>
                    (commonMessages.title(), title, "title", new Function<NavigationMenuItemContext, String>()
                    {
                        @Override
                        public String apply(NavigationMenuItemContext input)
                        {
                            return input.getItem().getTitle();
                        }
                    }));
            result.add(new AttributePropertyDescription<String, NavigationMenuItemContext>
            (navMessages.insertedInChapter(), parent, "parent", new Function<NavigationMenuItemContext, String>()
            {
                @Override
                public String apply(NavigationMenuItemContext input)
                {
                    // Looks for the nearest ancestor of type chapter, starting from the parent,
                    // never from the item itself.
                    MenuItem chapter = getChapterParent(input.getItem());
                    // An item with no chapter ancestor shows an empty parent value.
                    if (chapter == null)
                    {
                        return "";
                    }
                    // The link target is the history token of a NavigationMenuItemPlace for the
                    // chapter within the current settings, turned into an href.
                    String html = StringUtilities.getHrefByToken(placeHistoryMapper.getToken(
                            new NavigationMenuItemPlace(chapter, input.getSettings())));

                    // Builds an anchor with id "parent" whose text is the chapter title; the href
                    // is passed through UriUtils.fromTrustedString as is.
                    return templates.anchorWithId(chapter.getTitle(),
                            UriUtils.fromTrustedString(html) , "parent").asString();
                }

                // Climbs getParent_2 until it finds a chapter or runs past the top. For example,
                // item → folder → chapter returns that chapter, while a chain with no chapter ends
                // with null.
                private MenuItem getChapterParent(MenuItem item)
                {
                    do
                    {
                        item = item.getParent_2();
                    }while (item != null && !MenuItem.MenuItemType.chapter.equals(item.getType()));
                    return item;
                }

            }));
            result.add(new AttributePropertyDescription<String, NavigationMenuItemContext>(
                    navMessages.itemType(), type, "type", new Function<NavigationMenuItemContext, String>()
            {
                @Override
                public String apply(NavigationMenuItemContext input)
                {
                    // A type that has no entry in menuTypeTitles gives null, following Map.get.
                    return menuTypeTitles.get(input.getItem().getType());
                }
            }));
            result.add(new AttributePropertyDescription<String, NavigationMenuItemContext>(
                    commonMessages.content(), content, "content", new Function<NavigationMenuItemContext, String>()
            {
                @Override
                public String apply(NavigationMenuItemContext input)
                {
                    String contentTitle;
                    // The cast in each case depends on the item's value having the class that
                    // matches its type: a Reference for reference, an AddButtonValue for
                    // addButton.
                    switch (input.getItem().getType())
                    {
                    case reference:
                        contentTitle = ((Reference)input.getItem().getValue()).getTitle();
                        break;
                    case addButton:
                        contentTitle = ((AddButtonValue)input.getItem().getValue()).getValueAsString();
                        break;
                    // Every other item type shows empty content.
                    default:
                        contentTitle = "";
                    }
                    return contentTitle;
                }
            }));
            result.add(new AttributePropertyDescription<Boolean, NavigationMenuItemContext>(
                    commonMessages.on(), enabled, "enabled", new Function<NavigationMenuItemContext, Boolean>()
            {
                @Override
                public Boolean apply(NavigationMenuItemContext input)
                {
                    // The primitive flag is boxed to the Boolean that the image property takes.
                    return input.getItem().isEnabled();
                }
            }));
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure()
    {

        // The name must match the @Named annotation on the presenter's properties field, or that
        // field has no binding to inject.
        bind(new TypeLiteral<ArrayList<AttributePropertyDescription<?, NavigationMenuItemContext>>>(){})
                .annotatedWith(Names.named(NAVIGATION_MENU_ITEM_ATTRIBUTES))
                .toProvider(NavigationMenuItemAttributesPropertyProvider.class);
    }
}
