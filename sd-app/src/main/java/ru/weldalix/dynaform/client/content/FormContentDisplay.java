/*
 * Form display that can also set a width and report fields that are missing.
 */
package ru.weldalix.dynaform.client.content;

import java.util.ArrayList;

import ru.weldalix.core.client.forms.FormDisplay;

public interface FormContentDisplay extends FormDisplay
{
    void setWidth(int value);

    void showNotPresentFieldsError(ArrayList<String> notValidFields);
}
