/*
 * Builds one mode cell of a settings row, either as inert text or as a clickable link. Subclasses
 * fix the state code, caption and debug id through the constructor, and override hasState. create
 * asks hasState whether the settings are already in this mode. If they are, it returns a label;
 * otherwise it returns a styled link. Clicking the link rewrites the settings' default and
 * selectable flags for that mode, then fires a ChangeAdvlistSettingsModeFromListEvent on the
 * injected event bus.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.ChangeAdvlistSettingsModeFromListEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация фабрики виджетов для ячейки списка настроек расширенного списка
 */
public class AdvlistSettingsListCellLinkWidgetFactoryModeImpl
        implements AdvlistSettingsListCellLinkWidgetFactory
{
    /**
     * These three codes are the only state codes the click handler recognises. Each subclass
     * passes one of them.
     */
    protected static final String DEFAULT = "default";
    protected static final String SELECTABLE = "selectable";
    protected static final String NOT_SELECTABLE = "notSelectable";
    @Inject
    private AdvlistResources alResources;
    @Inject
    private AdvlistSettingsFormsResources resources;
    @Inject
    private EventBus eventBus;
    /**
     * The constructor sets these three fields per mode, and they stay unchanged afterwards. The
     * link is shared by every row this factory builds.
     */
    private final String stateCode;
    private final String columnText;
    private final String debugId;

    /**
     * Click handler bound to one settings object. It captures the state code and the bus, so it
     * has no link back to the factory.
     */
    private final static class SelectableClickHandler
            implements ClickHandler
    {
        private final AdvlistSettingsClient settings;
        private final String stateCode;
        private final EventBus eventBus;

        public SelectableClickHandler(AdvlistSettingsClient settings, String stateCode, EventBus eventBus)
        {
            this.settings = settings;
            this.stateCode = stateCode;
            this.eventBus = eventBus;
        }

        /* (не Javadoc)
         * @see com.google.gwt.event.dom.client.ClickHandler#onClick(com.google.gwt.event.dom.client.ClickEvent) */
        @Override
        public void onClick(ClickEvent event)
        {
            // The settings object is changed in place before the event fires. Listeners therefore
            // see the new flags on the same instance shown in the row.
            if (DEFAULT.equals(stateCode))
            {
                // The default mode also forces selectable to true, so a default entry is always
                // selectable after this click.
                settings.setDefaultSettings(true);
                settings.setSelectable(true);
            }
            else if (SELECTABLE.equals(stateCode))
            {
                settings.setDefaultSettings(false);
                settings.setSelectable(true);
            }
            else if (NOT_SELECTABLE.equals(stateCode))
            {
                settings.setDefaultSettings(false);
                settings.setSelectable(false);
            }

            // The event fires even if the state code matches none of the branches. In that case
            // the flags are left unchanged.
            eventBus.fireEvent(new ChangeAdvlistSettingsModeFromListEvent(settings));
        }
    }

    protected AdvlistSettingsListCellLinkWidgetFactoryModeImpl(String stateCode, String columnText, String debugId)
    {
        this.stateCode = stateCode;
        this.columnText = columnText;
        this.debugId = debugId;
    }

    @Override
    public Widget create(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        // For example, the default factory on the current default entry gets a label, while the
        // same factory on any other entry gets a link.
        if (hasState(cellContext, settings))
        {
            Label result = new Label(columnText);
            result.setWordWrap(false);
            DebugIdBuilder.ensureDebugId(result, debugId);
            return result;
        }
        Anchor link = new Anchor(columnText);
        // The link takes two style names: the list's shared link style and the settings form's own
        // link style.
        link.addStyleName(alResources.advlist().bSmartListLink());
        link.addStyleName(resources.styles().link());
        DebugIdBuilder.ensureDebugId(link, debugId);
        // A new handler is created for each row, so each link changes only its own settings.
        link.addClickHandler(new SelectableClickHandler(settings, stateCode, eventBus));
        return link;
    }

    /**
     * Проверка наличия на ячейке определенного состояния
     * 
     * @return true, если настройки уже находятся в этом состоянии (выводится текст вместо ссылки)
     */
    protected boolean hasState(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        // The base version never reports a state, so without an override every cell is a link.
        return false;
    }
}
