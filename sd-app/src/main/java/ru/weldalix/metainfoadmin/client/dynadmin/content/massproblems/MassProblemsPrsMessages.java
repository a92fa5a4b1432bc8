/*
 * Messages for mass-problem presentation labels, with Russian as the default locale, bound as a
 * singleton in the GIN module.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Локализация для массовых проблем.
 */
@LocalizableResource.DefaultLocale("ru")
public interface MassProblemsPrsMessages extends Messages
{
    String availableMassProblems();

    String massProblem();

    String massProblemSelection();

    String massTag();
}
