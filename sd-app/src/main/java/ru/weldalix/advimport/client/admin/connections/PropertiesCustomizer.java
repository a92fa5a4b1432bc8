/*
 * Contract for type-specific connection rows: bind adds them at an index, the fill methods copy
 * data between connection and rows, and unbind removes them.
 */
package ru.weldalix.advimport.client.admin.connections;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.core.client.validation.Processor;

public interface PropertiesCustomizer<T extends AdvImportConnection>
{
    public void bind(int idx, Processor validation);

    public void fillProperties(T connection);

    public void fillValues(T connection);

    public void unbind();
}
