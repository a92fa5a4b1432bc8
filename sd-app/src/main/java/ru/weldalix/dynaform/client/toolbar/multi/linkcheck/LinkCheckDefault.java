/*
 * Fallback check for classes that have no link rules: it reports nothing about linked objects.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Стандартная проверка связанности объектов
 * 
 */
@Singleton
public class LinkCheckDefault extends LinkCheckBase
{

    @Override
    protected String getDialogText(String title, String BOLinkCode, ClassFqn fqn, String objectTitle)
    {
        return null;
    }

    @Override
    public void execute()
    {
        // Sends no requests and returns the text buffer, which init leaves empty, so this check
        // adds an empty string to the dialog.
        executionCallback.onSuccess(text.toString());
    }

    @Override
    protected List<LinkInfo> generateLinkInfo()
    {
        return null;
    }
}
