/*
 * Declares localized texts for workflow administration: captions, column titles, confirmations,
 * and error and warning messages. GWT generates the implementation. Each method returns the text
 * stored under its own name for the current locale, and String arguments fill the message's
 * placeholders {0}, {1} and so on in declaration order.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Declares that the default texts for these messages are in Russian.
 */
@LocalizableResource.DefaultLocale("ru")
public interface WorkflowMessages extends Messages
{
    String workflow();
    String workflowDiagram();
    String states();

    String stateTab();
    String transitions();
    String copyWf();
    String stateAttrSettings();

    String stateL();
    String action();
    String actionL();
    String preConditions();
    String postConditions();
    String conditionL();
    String preActions();
    String postActions();
    String actionProperties();
    String conditionType();
    String script();
    String resetWfConfirmation(String workflow);
    String resetWfConfirmationCaption();

    String addingAction();
    String editingAction();
    String addingCondition();
    String editingCondition();

    String from();
    String to();
    String resetLayout();

    String setTransitionTitleDialogCaption();
    String transitionAddingModeActivated();
    String transitionIncomingError(String stateName);
    String transitionOutgoingError(String stateName);
    String transitionRegisteredError(String stateName);
    String transitionTitle();

    String addState();
    String addStateCaption();
    String resetWf();
    String editStateCaption();

    /**
     * Parameterized messages like this one take the name that is shown inside the text, such as
     * the transition or state being acted on.
     */
    String confirmDelete(String transitionName);
    String toState(String stateName);
    String transitionClosedError(String stateName);
    String warningProbablyWorkflowCanBroke(String workflowName);
    String warningProbablyWorkflowIsSetIncorrectly();
    String disableStateConfirmationCaption();
    String disableStateConfirmation(String stateName);
    String resetStateSettingsConfirmation(String state);
    String addTransition();
    String removeTransitionConfirmation(String stateName);
    String responsibleType();

    String warningProbablyWorkflowCanBrokeAfterDelete(String stateName);

    String actionType();
    String warningProbablyWorkflowCanBrokeAfterStateRemoval(String stateName);

    String number();
    String otherParams();

    String possibleTransitions();

    String stateProperties();
}
