/**
 * Marks every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.client.activities;

import javax.annotation.ParametersAreNonnullByDefault;
