/*
 * Supplies empty apply, open and refresh callbacks, so a form controller can extend it and
 * override only the ones it needs.
 */
package ru.weldalix.guic.server.controller;

import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

public class FormControllerBase implements IFormController
{

    @Override
    public void onApply(Form form, IUIEnvironment env)
    {
    }

    @Override
    public void onOpen(Form form, IUIEnvironment env)
    {
    }

    @Override
    public void onRefresh(Form form, IUIEnvironment env)
    {
    }

}
