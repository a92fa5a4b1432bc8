package ru.weldalix.core.client.listeditor.commands;

/**
 * Codes under which the delete and move commands are registered and looked up.
 */
public interface ListEditorCommandCode<T>
{
    String DELETE = "listEditorDeleteCommand";
    String MOVE_UP = "listEditorMoveUpCommand";
    String MOVE_DOWN = "listEditorMoveDownCommand";
}
