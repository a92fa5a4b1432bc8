/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit;

import javax.annotation.ParametersAreNonnullByDefault;
