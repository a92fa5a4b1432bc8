/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.guic.client.components.fields.validation;

import javax.annotation.ParametersAreNonnullByDefault;
