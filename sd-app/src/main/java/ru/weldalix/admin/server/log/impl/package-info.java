/**
 * Marks method parameters throughout this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.admin.server.log.impl;

import javax.annotation.ParametersAreNonnullByDefault;
