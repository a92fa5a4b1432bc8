package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;

/**
 * Шаблоны ячеек матрицы передачи ответственности
 */
public interface MatrixCellTemplates extends SafeHtmlTemplates
{
    /**
     * Угловая ячейка: подписи строк ("от кого") и колонок ("кому")
     */
    @Template("<div>&darr;&nbsp;&rarr;</div>")
    SafeHtml angle();

    /**
     * Заголовок колонки: флажок и название команды
     */
    @Template("<div title=\"{0}\">{1}<div>{0}</div></div>")
    SafeHtml columnHeader(String title, SafeHtml image);

    /**
     * Заголовок строки: название команды и флажок
     */
    @Template("<div title=\"{0}\"><span>{0}</span>{1}</div>")
    SafeHtml rowHeader(String title, SafeHtml image);
}
