/*
 * Column that lists the metaclasses linked to each event action, either as link HTML or as escaped
 * plain titles, as the presenter settings decide.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableSafeHtmlTextCell;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class FqnColumn extends Column<DtObject, SafeHtml>
{
    /** форматы */
    @Inject
    private Formatters formatters;
    /** настройки */
    private EventActionsPresenterSettings settings;

    @Inject
    public FqnColumn(WidgetResources resources, ClickableSafeHtmlTextCell cell, EventActionsPresenterSettings settings)
    {
        super(cell);
        // The settings are kept because getValue checks the links flag again for every row; the
        // constructor uses it only for the pointer style.
        this.settings = settings;
        if (settings.isWithLinks())
        {
            setCellStyleNames(resources.additional().cursorPointer());
        }
        cell.ensureDebugId("fqn");
    }
    
    @Override
    public SafeHtml getValue(DtObject dto)
    {
        EventAction eventAction = dto.getProperty("original");
        ArrayList<MetaClassLite> metaClasses = eventAction.getClassesOfLinkedMetaClasses(); 
        // With links, the formatter's HTML is returned as it is. Otherwise the joined titles go
        // through SafeHtmlUtils.fromString, which escapes them so that metaclass titles are not
        // read as markup.
        return settings.isWithLinks() ? formatters.linkToMetaClasses(metaClasses) : SafeHtmlUtils.fromString(formatters.title(metaClasses));
    }
}
