/*
 * Lays out the file list display, placing the tool panel in the inherited horizontal panel and
 * showing every file on one page.
 */
package ru.weldalix.objectlist.client.celllist.filelist;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.objectlist.client.celllist.CellListPresenterDisplayImpl;

/**
 * Дисплей списка файлов.
 */
public class FileListPresentationDisplayImpl extends CellListPresenterDisplayImpl
{
    @Override
    public void addToolPanelDisplay(Display toolPanelDisplay)
    {
        hPanel.add(toolPanelDisplay);
    }

    @Override
    @Inject
    public void init()
    {
        super.init();
        list.setPageSize(MAX_SIZE);// Все файлы показываются на одной странице
        addStyleName(resources.zapros().bFiles());
    }

}
