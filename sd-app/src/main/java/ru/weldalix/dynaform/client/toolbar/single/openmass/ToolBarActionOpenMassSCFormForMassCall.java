package ru.weldalix.dynaform.client.toolbar.single.openmass;

/**
 * Действие кнопки "Открыть форму массовой услуги".
 */
public class ToolBarActionOpenMassSCFormForMassCall extends ToolBarActionOpenMassSCForm
{
    public ToolBarActionOpenMassSCFormForMassCall()
    {
        // Same marker as the regular-call variant. Which of the two applies is decided only by the
        // object checkers.
        setActionMarker("massProblemManipulation");
    }
}
