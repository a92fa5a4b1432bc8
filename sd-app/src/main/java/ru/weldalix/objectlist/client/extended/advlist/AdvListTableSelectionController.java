/*
 * Contract for adding the selection column and for binding and unbinding selection handling.
 */
package ru.weldalix.objectlist.client.extended.advlist;

public interface AdvListTableSelectionController
{
    public void addSelectionColumn();

    void bind();

    void unbind();
}
