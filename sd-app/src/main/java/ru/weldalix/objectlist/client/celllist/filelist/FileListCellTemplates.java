/*
 * Declares the SafeHtml templates for file items. Either prefix template opens an item and leaves
 * two divs open. fileListDelBtn may follow, and fileListPostfix closes the item. All arguments are
 * Strings, so GWT escapes each one.
 */
package ru.weldalix.objectlist.client.celllist.filelist;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;

/**
 * Шаблоны для списка с типом отображения "filelist".
 */
@SuppressWarnings("gwtlint:placeholder-comments")
public interface FileListCellTemplates extends SafeHtmlTemplates
{
    @Template("<div class=\"b-link4del-file\"><span _code=\"del\" id=\"deleteFile\">{0}</span></div>")
    SafeHtml fileListDelBtn(String deleteText);

    /**
     * Closes the description div and item div left open by a prefix template.
     */
    @Template("</div></div>")
    SafeHtml fileListPostfix();

    /**
     * The uuid serves as both the element id and the download query. The description becomes the
     * tooltip on the icon and the name, and {7} is the date.
     */
    @Template("<div id=\"{0}\" class=\"b-files__item\"><a title=\"{6}\" class=\"b-files__item_icon\" href=\"./download?uuid={0}\"><img src=\"./imgs/{5}\" /></a><div class=\"b-files__item_desc\"><div class=\"file_name_block\"><a title=\"{6}\" href=\"./download?uuid={0}\" class=\"link\">{1}</a></div><i>{2}, {3} {4}</i><i>{7} </i>")
    SafeHtml fileListPrefix(String uuid, String title, String ext, String size, String sizeUnit, String icon,
                            String description, String date);

    /**
     * The same layout with no id or href, so the item cannot be downloaded.
     */
    @Template("<div class=\"b-files__item\"><a title=\"{5}\" class=\"b-files__item_icon\"><img src=\"./imgs/{4}\" /></a><div class=\"b-files__item_desc\"><div class=\"file_name_block\"><a title=\"{5}\" class=\"link\">{0}</a></div><i>{1}, {2} {3}</i><i>{6} </i>")
    SafeHtml fileListPrefixNotDownloadable(String title, String ext, String size, String sizeUnit, String icon,
                                                  String description, String date);
}
