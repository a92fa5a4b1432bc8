/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.listeditor.commands;

import javax.annotation.ParametersAreNonnullByDefault;
