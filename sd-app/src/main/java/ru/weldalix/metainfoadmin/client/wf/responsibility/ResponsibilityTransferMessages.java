/*
 * Localized texts for the responsibility transfer screens, with Russian as the default locale.
 * matrixCellTitle builds a cell title from the source and target names it is given.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface ResponsibilityTransferMessages extends Messages
{

    public String backMatrix();

    public String fromTab();

    public String fromTeams();

    public String matrixCellTitle(String from, String to);

    public String matrixTab();

    public String resetMatrix();

    public String saveMatrix();

    public String showActiveTeams();

    public String showRemovedTeams();

    public String toTab();

    public String toTeams();
}
