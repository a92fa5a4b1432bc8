/*
 * CSS resource that provides the "conditions" class, which is added to condition tables.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.CssResource;

public interface ConditionsCss extends CssResource
{
    @ClassName("conditions")
    String conditions();
}
