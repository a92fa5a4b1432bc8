/*
 * Title cell used in view mode. It shows the settings' title, and for a superuser it also shows
 * the author's title on a second line, in parentheses. Both titles are HTML-escaped before being
 * joined into HTML and set as the label's inner HTML, so only the inserted line break acts as
 * markup. The superuser flag is worked out once, by method injection.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.shared.phantomtypes.prs.PrsView;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.AdvlistSettingsFormsResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.AdvlistSettingsListCellContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Реализация фабрики для ячейки заголовка списка для настроек расширенного списка
 */
@Singleton
public class AdvlistSettingsListCellWidgetFactoryTitleViewImpl
        implements AdvlistSettingsListCellListWidgetFactoryTitle<PrsView>
{
    @Inject
    AdvlistSettingsFormsResources resources;

    private boolean isSuperUser;

    @Override
    public Widget create(AdvlistSettingsListCellContext cellContext, AdvlistSettingsClient settings)
    {
        // The title is escaped before markup is added. Setting inner HTML from unescaped text
        // would render any tags inside a title.
        StringBuilder title = new StringBuilder(SafeHtmlUtils.htmlEscape(settings.getTitle()));
        if (isSuperUser)
        {
            title.append("<br/>(")
                    .append(SafeHtmlUtils.htmlEscape(String.valueOf(settings.getAuthor().getTitle())))
                    .append(')');
        }
        Label result = new Label();
        result.getElement().setInnerHTML(title.toString());
        result.addStyleName(resources.styles().title());
        result.ensureDebugId("titleView");
        return result;
    }

    @Inject
    public void setSuperUserTag(SecurityHelper security)
    {
        String userUuid = security.getCurrentUser().getUUID();
        isSuperUser = CommonUtils.isSuperUserUUID(userUuid);
    }
}
