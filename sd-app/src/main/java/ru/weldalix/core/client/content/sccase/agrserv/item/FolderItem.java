/*
 * Subclass of the title item that keeps its code/title state and non-selectable behavior.
 */
package ru.weldalix.core.client.content.sccase.agrserv.item;

public class FolderItem extends TitleItem
{
    public FolderItem()
    {
        super();
    }

    public FolderItem(String code, String title)
    {
        super(code, title);
    }

}
