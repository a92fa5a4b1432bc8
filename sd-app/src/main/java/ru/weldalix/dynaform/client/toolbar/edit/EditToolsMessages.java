/*
 * GWT Messages interface that returns localized texts for toolbar edit forms, with Russian as the
 * default locale. Method parameters fill the placeholders of each message, and the optional count
 * of transitionToStateFailed selects its plural form.
 */
package ru.weldalix.dynaform.client.toolbar.edit;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface EditToolsMessages extends Messages
{
    String objectOfClassTypeChanging(String className);

    String currentState();

    String currentType();

    String editStateCaption();

    String newState();

    String selectNewState();

    String client();

    String changeTypeAttention(String objectTitle, String newTypeTitle);

    String transitionToStateFailed(String objectTitle, String stateTitle, @Optional @PluralCount int count);

    String stateDisabledInType(String stateTitle, String typeTitle);

    String stateIsntPresentInType(String stateTitle, String typeTitle);

    String scAssociatonChanging();

    String isCommentPrivate();
}
