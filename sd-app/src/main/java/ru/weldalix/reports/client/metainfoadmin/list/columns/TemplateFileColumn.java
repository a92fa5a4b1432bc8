/*
 * Column that shows a link to a report template's uploaded file. Its cell is a clickable HTML cell
 * with two style classes and no pointer-cursor class. For a template with no file, or for a system
 * template, the cell is empty.
 */
package ru.weldalix.reports.client.metainfoadmin.list.columns;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;

import java.util.Arrays;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableSafeHtmlTextCell;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * колонка для отображения в списке закачанного файла шаблона
 */
public class TemplateFileColumn extends Column<ReportTemplate, SafeHtml>
{
  	@Inject
   	CommonHtmlTemplates tmpls;

  	@Inject
    public TemplateFileColumn(WidgetResources resources)
    {
        super(new ClickableSafeHtmlTextCell());
        setCellStyleNames(StringUtilities.join(Arrays.asList(resources.additional().pageZaprosSimpleTableCell(), resources.additional()
                .pageZaprosSimpleTableTitleCell()), " "));
    }
    
    @Override
    public SafeHtml getValue(ReportTemplate rt)
    {
        // The client-side file object can be null when no file has been uploaded.
        DtObject dto = rt.getClientTemplateFile();        
        // A system template shows no link even when it has a file; both conditions must hold for
        // the anchor to appear.
        if(null != dto && !rt.isSystem())
        {
            // The anchor is built from the file's title and its UUID through the shared HTML
            // templates.
            return tmpls.anchorFromFileStorage(dto.getTitle(), ( dto.getUUID() ));
        }
        return SafeHtmlUtils.EMPTY_SAFE_HTML;
    }
}
