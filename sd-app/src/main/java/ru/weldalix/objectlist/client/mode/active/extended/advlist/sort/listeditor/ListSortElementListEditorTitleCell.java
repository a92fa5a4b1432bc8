/*
 * Renders one sort element as its attribute title followed by two arrow images, one for descending
 * and one for ascending. The title is shortened to the limit from the injected constants. The
 * element's direction decides which arrow shows the active sprite and which shows the disabled
 * one. Resources and constants arrive by field injection, so the cell must be built by the
 * injector before render is called.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeUri;

import javax.inject.Inject;

import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistResources;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.ListSortResources;

/**
 * Ячейка с подписью в виджете для редактирования списка с ListSortElement
 */
public class ListSortElementListEditorTitleCell extends AbstractCell<ListSortElement>
{
    /**
     * Конструктор
     */
    public ListSortElementListEditorTitleCell()
    {
        super();
    }

    /**
     * Интерфейс шаблонов для заголовка ячейки
     */
    public interface ListEditorTitleCellHtmlTemplates extends SafeHtmlTemplates
    {
        /**
         * Шаблон для заголовка ячейки
         */
        @Template(value = "<span class=\"{0}\">{1}</span>"
                + "<img src=\"{2}\" style=\"cursor:pointer; padding-left:9px;\"/>"
                + "<img src=\"{3}\" style=\"cursor:pointer; padding-left:5px;\"/>")
        public SafeHtml title(String styleClass, String title, SafeUri sortDownUri, SafeUri sortUpUri);
    }

    @Override
    public void render(Cell.Context context, ListSortElement value, SafeHtmlBuilder sb)
    {
        String title = value.getAttrTitle();
        // Example with a limit of 28: a 30-character title becomes its first 26 characters plus
        // "...", 29 characters in all. A title of exactly 28 characters is also cut, while a
        // 27-character title is kept as is.
        if (title.length() >= constants.titleMaxLength())
        {
            title = title.substring(0, constants.titleMaxLength() - 2) + "..."; //$NON-NLS-1$
        }

        // The active sprite marks the direction opposite to the current one.
        if (value.isAscending())
        {
            // Ascending: the down arrow is drawn active and the up arrow disabled. The span gets
            // both the sort link class and the advanced-list link class.
            sb.append(templates.title(
                    sortResources.style().bSmartList2ContentLink() + " " + resources.advlist().bSmartListLink(), //$NON-NLS-1$
                    title,
                    sortResources.sortDown().getSafeUri(),
                    sortResources.sortUpDisable().getSafeUri()));
        }
        else
        {
            // Descending: the down arrow is disabled and the up arrow active.
            sb.append(templates.title(
                    sortResources.style().bSmartList2ContentLink() + " " + resources.advlist().bSmartListLink(), //$NON-NLS-1$
                    title,
                    sortResources.sortDownDisable().getSafeUri(),
                    sortResources.sortUp().getSafeUri()));
        }
    }

    /**
     * SafeHtmlTemplates escapes the string arguments, and SafeUri values go into the src
     * attributes. One static instance serves every cell.
     */
    private static ListEditorTitleCellHtmlTemplates templates = GWT.create(ListEditorTitleCellHtmlTemplates.class);

    @Inject
    AdvlistResources resources;

    @Inject
    ListSortResources sortResources;

    @Inject
    ListEditorConstants<ListSortElement> constants;
}
