package ru.weldalix.dynaform.client.toolbar.multi.downloadfile;

import ru.weldalix.dynaform.client.toolbar.multi.ToolBarActionMulti;

/** Действие тулбарной кнопки по скачиванию файлов */
public class ToolBarActionDownloadFile extends ToolBarActionMulti
{

}
