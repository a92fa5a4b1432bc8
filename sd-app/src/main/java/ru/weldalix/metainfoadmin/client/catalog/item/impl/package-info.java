/**
 * Parameters here default to non-null; subpackages such as category declare it again.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.item.impl;

import javax.annotation.ParametersAreNonnullByDefault;
