/*
 * Sets up GIN bindings for the editable tool panel. It binds the UIContext versions of the edit
 * and view presenters and a factory for the admin drag-and-drop controller. It also provides two
 * named singletons: the shared insertion-marker DOM element and the list of button presentation
 * choices. The string constants are shared keys. TOOLS_PREFIX is matched against panel uuids,
 * SEPARATOR against a tool uuid, and INSERTION_MARKER serves as both the element id and the
 * binding name.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.common.collect.Lists;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.toolbar.ToolDNDController;
import ru.weldalix.core.client.content.toolbar.ToolDNDControllerFactory;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit.ToolPanelContentPresenterEdit;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.view.ToolPanelContentPresenterView;

/**
 * Gin-модуль редактируемой панели действий
 */
public class EditableToolPanelGinModule extends AbstractGinModule
{
    /** префикс uuid панелей с доступными инструментами */
    public static final String TOOLS_PREFIX = "tools";
    /** uuid разделителя */
    public static final String SEPARATOR = "separator";
    /** id и ключ имени маркера вставки */
    public static final String INSERTION_MARKER = "insertionMarker";

    /**
     * Ключи для разных представлений кнопок
     */
    public interface ButtonPrs
    {
        /** ключ для представления с текстом и иконкой */
        String TEXT_AND_ICON = "textAndIcon";
        /** ключ для представления с текстом и без иконки */
        String TEXT_ONLY = "textOnly";
        /** ключ для представления без текста и с иконкой */
        String ICON_ONLY = "iconOnly";
        /** ключ для представления в виде ссылки */
        String LINK = "link";
    }

    /**
     * Ключ имени для массива возможных представлений кнопок
     */
    public static final String TOOL_PRESENTATIONS = "toolModes";

    /**
     * Класс фабрика маркера вставки
     */
    public static class InsertionMarkerProvider implements Provider<Element>
    {
        @Inject
        private WidgetResources resources;

        @Override
        public Element get()
        {
            // If an element with this id is already in the document, it is reused, so only one
            // marker ever exists in the page even if this is called again.
            Element result = DOM.getElementById(INSERTION_MARKER);
            if (result != null)
                return result;
            // The new marker is a div styled with the drag-and-drop insertion class and attached
            // directly under the root panel. It starts at top 0 and left -4px, and the drag
            // controller is left to move it into place.
            result = DOM.createDiv();
            result.setId(INSERTION_MARKER);
            result.addClassName(resources.buttons().dndInsertionMarker());
            RootPanel.get().getElement().appendChild(result);
            result.getStyle().setTop(0, Style.Unit.PX);
            result.getStyle().setLeft(-4, Style.Unit.PX);
            return result;
        }
    }

    /**
     * Класс фабрика для массива возможных представлений
     */
    public static class ToolPresentationsProvider implements Provider<List<Pair<String, String>>>
    {
        @Inject
        private EditableToolPanelMessages messages;

        @Override
        public List<Pair<String, String>> get()
        {
            // Each pair is a presentation key from ButtonPrs with its localized label. The list
            // order (text and icon, text only, icon only, link) is the order the choices are
            // offered in.
            List<Pair<String, String>> result = Lists.newArrayList();
            result.add(Pair.create(ButtonPrs.TEXT_AND_ICON, messages.withIconAndText()));
            result.add(Pair.create(ButtonPrs.TEXT_ONLY, messages.withoutIcon()));
            result.add(Pair.create(ButtonPrs.ICON_ONLY, messages.withoutText()));
            result.add(Pair.create(ButtonPrs.LINK, messages.link()));
            return result;
        }
    }

    @Override
    protected void configure()
    {
        // Generic presenters cannot be bound through a Class literal, so anonymous TypeLiteral
        // subclasses record the UIContext type argument. This lets GIN inject these exact
        // parameterized types.
        bind(new TypeLiteral<ToolPanelContentPresenterEdit<UIContext>>()
        {
        });
        bind(new TypeLiteral<ToolPanelContentPresenterView<UIContext>>()
        {
        });
        // Assisted-inject factory: calls on ToolDNDControllerFactory<UIContext> create a
        // ToolDNDControllerAdminImpl<UIContext>, which is returned as a ToolDNDController.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ToolDNDController<UIContext>>()
        {
        }, new TypeLiteral<ToolDNDControllerAdminImpl<UIContext>>()
        {
        }).build(new TypeLiteral<ToolDNDControllerFactory<UIContext>>()
        {
            // фабрика для ToolDNDController
        }));
        // Both named bindings are singletons, so the marker element and the presentations list are
        // built once per injector and then shared.
        bind(Element.class).annotatedWith(Names.named(INSERTION_MARKER)).toProvider(InsertionMarkerProvider.class).in(
                Singleton.class);
        bind(new TypeLiteral<List<Pair<String, String>>>()
        {
            // массив возможных представлений
        }).annotatedWith(Names.named(TOOL_PRESENTATIONS)).toProvider(ToolPresentationsProvider.class).in(
                Singleton.class);
    }
}
