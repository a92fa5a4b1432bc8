/*
 * Ginjector built from TreeGinModule. Its string constants serve as binding names; for example,
 * HIDDEN_ROOT names the hidden root node binding.
 */
package ru.weldalix.core.client.tree;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

@GinModules(TreeGinModule.class)
public interface TreeGinjector extends Ginjector
{
    public String CHECKBOX = "checkBoxSEM";
    public String DEFAULT = "defaultSEM";
    public String HIDDEN_ROOT = "hiddenRoot";
}
