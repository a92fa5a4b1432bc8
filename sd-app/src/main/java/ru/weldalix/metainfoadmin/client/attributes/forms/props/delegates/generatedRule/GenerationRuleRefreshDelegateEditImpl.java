/*
 * Fixes the generation-rule refresh logic to edit forms without changing any behavior.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.generatedRule;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;

public class GenerationRuleRefreshDelegateEditImpl
        extends GenerationRuleRefreshDelegateImpl<ObjectFormEdit>
{

}
