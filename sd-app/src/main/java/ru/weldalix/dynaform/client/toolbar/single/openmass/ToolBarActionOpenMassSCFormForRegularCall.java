/*
 * Regular-call variant of the open-mass-form action; shares its marker with the mass-call variant.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass;

/**
 * Действие кнопки "Открыть форму массовой услуги".
 */
public class ToolBarActionOpenMassSCFormForRegularCall extends ToolBarActionOpenMassSCForm
{
    public ToolBarActionOpenMassSCFormForRegularCall()
    {
        setActionMarker("massProblemManipulation");
    }
}
