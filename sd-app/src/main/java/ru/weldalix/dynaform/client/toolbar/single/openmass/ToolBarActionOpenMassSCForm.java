package ru.weldalix.dynaform.client.toolbar.single.openmass;

import ru.weldalix.dynaform.client.toolbar.single.ToolBarActionSingle;

/**
 * Действие кнопки "Открыть форму массовой услуги".
 */
public class ToolBarActionOpenMassSCForm extends ToolBarActionSingle
{
}
