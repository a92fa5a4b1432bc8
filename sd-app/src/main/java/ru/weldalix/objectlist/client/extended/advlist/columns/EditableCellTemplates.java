package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.inject.Singleton;

/**
 * The SafeHtml templates escape each argument. The value {0} in the active cell is escaped as an
 * attribute value.
 */
@Singleton
public interface EditableCellTemplates extends SafeHtmlTemplates
{

    /**
     * Создаёт содержимое активной ячейки
     * 
     * @param value значение ячейки
     * @param applyIcon иконка применения изменения
     * @param applyActiveIcon иконка применения изменения (:focus)
     * @param cancelIcon иконка отмены изменения
     * @param cancelActiveIcon иконка отмены изменения (:focus)
     * @param applyClass имя класса для кнопки применения
     * @param applyIconClass имя класса для иконки применения
     * @param applyActiveIconClass имя класса для активной иконки применения
     * @param cancelClass имя класса для кнопки отмены
     * @param cancelIconClass имя класса для иконки отмены
     * @param cancelActiveIconClass имя класса для активной иконки отмены
     * @return контент активной ячейки
     */
    @Template("<div id=\"editableCellActive\" style=\"white-space: nowrap; position:relative;\"><input type=\"text\" maxlength=\"255\" class=\"formselect\" value=\"{0}\"><div id=\"apply\" class=\"{5}\"><img class=\"{6}\" src=\"{1}\"><img class=\"{7}\" src=\"{2}\" _code=\"apply\"></div><div id=\"cancel\" class=\"{8}\"><img class=\"{9}\" src=\"{3}\"><img class=\"{10}\" src=\"{4}\" _code=\"cancel\"></div></div>")
    SafeHtml createActiveEditableCell(String value, SafeUri applyIcon, SafeUri applyActiveIcon, SafeUri cancelIcon,
            SafeUri cancelActiveIcon, String applyClass, String applyIconClass, String applyActiveIconClass,
            String cancelClass, String cancelIconClass, String cancelActiveIconClass);

    /**
     * Создаёт содержимое пассивной ячейки
     * 
     * @param value контент ячейки
     * @param icon иконка редактирования
     * @return контент пассивной ячейки
     */
    @Template("<div style= \"display: inline-block\">{0}</div><img style= \"display: none;\"src=\"{1}\">")
    SafeHtml createPassiveEditableCell(SafeHtml value, SafeUri icon);
}
