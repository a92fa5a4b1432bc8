package ru.weldalix.objectlist.client;

/**
 * Ресурсы панели инструментов списка результатов поиска.
 */
public interface ListPresenterToolPanelSearchListResources extends ListPresenterToolPanelResources
{
    /**
     * This uses the same ToolPanelStyle contract, so this stylesheet must define listToolPanel.
     */
    @Override
    @Source("ListPresenterToolPanelSearchList.css")
    ToolPanelStyle style();
}
