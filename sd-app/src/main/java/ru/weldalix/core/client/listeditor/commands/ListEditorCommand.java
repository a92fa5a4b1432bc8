package ru.weldalix.core.client.listeditor.commands;

import com.google.gwt.view.client.CellPreviewEvent;

import ru.weldalix.core.client.common.command.BaseCommand;

/**
 * Command run on a list-editor row's cell preview event, returning no result.
 */
public interface ListEditorCommand extends BaseCommand<CellPreviewEvent<String>, Void>
{

}
