/**
 * Marks parameters throughout this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.metainfoadmin.client.catalog.impl;

import javax.annotation.ParametersAreNonnullByDefault;
