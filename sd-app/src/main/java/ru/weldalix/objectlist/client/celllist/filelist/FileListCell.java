/*
 * Renders one file object as a file list item. It chooses an icon by extension, shows the size in
 * KB, a 50-character title, the description and the creation date, and adds a delete button when
 * allowed. The opening template leaves two divs open, and the postfix closes them after the
 * optional button. Objects without a UUID get no download links.
 */
package ru.weldalix.objectlist.client.celllist.filelist;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.file.FileUtils;
import ru.weldalix.objectlist.client.celllist.CellListCell;

public class FileListCell extends CellListCell
{
    @Inject
    private CommonMessages messages;
    @Inject
    private FileListMessages fileMessages;
    @Inject
    private Formatters formatters;

    /**
     * Values below 1024 show as 1; larger ones truncate, so 2047 gives "1" and 2048 gives "2".
     */
    public static String sizeInKb(Long value)
    {
        return String.valueOf(value < 1024 ? 1 : value / 1024);
    }

    /**
     * Maps an extension to an icon file. The lookup uses the extension exactly as returned, so an
     * unlisted key falls back to "default".
     */
    @SuppressWarnings("gwtlint:design-patterns")
    Map<String, String> mimeIcons = CollectionUtils.map("default", "b-files__item_def.png",
            "png", "b-files__item_png.png",
            "txt", "b-files__item_txt.png",
            "jpg", "b-files__item_jpg.png",
            "jpeg", "b-files__item_jpg.png",
            "pdf", "b-files__item_pdf.png",
            "ppt", "b-files__item_ppt.png",
            "pptx", "b-files__item_ppt.png",
            "xls", "b-files__item_xls.png",
            "xlsx", "b-files__item_xls.png",
            "doc", "b-files__item_doc.png",
            "docx", "b-files__item_doc.png");
    @Inject
    private FileListCellTemplates templates;
    @SuppressWarnings("gwtlint:design-patterns")
    @Override
    public void render(Cell.Context context, DtObject value, SafeHtmlBuilder sb)
    {
        String title = value.getTitle();
        String ext = FileUtils.getFileExtension(title);
        // fileSize must be present; a null unboxes with an exception.
        long size = (Long)value.getProperty("fileSize");
        String sizeInKb = sizeInKb(size);
        String icon = mimeIcons.get(ext);
        icon = null == icon ? mimeIcons.get("default") : icon;
        String description = (String)value.getProperty("description");
        description = null == description ? "" : description;
        // With an empty UUID, the template without download href or element id is used.
        if(StringUtilities.isEmpty(value.getUUID()))
            sb.append(templates.fileListPrefixNotDownloadable(StringUtilities.formatLongString(title, 50), ext, sizeInKb, fileMessages.kb(), icon, description,
                    formatters.formatDateTime((Date)value.getProperty("creationDate"))));
        else
           sb.append(templates.fileListPrefix(value.getUUID(), StringUtilities.formatLongString(title, 50), ext, sizeInKb, fileMessages.kb(), icon, description,
                    formatters.formatDateTime((Date)value.getProperty("creationDate"))));
        if(actionPermissionChecker.get().hasAction(value, "del"))
            sb.append(templates.fileListDelBtn(messages.deleteToLowerCase()));
        // Closes the divs opened by either prefix template.
        sb.append(templates.fileListPostfix());
    }
}
