/**
 * Treats parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.view;

import javax.annotation.ParametersAreNonnullByDefault;
