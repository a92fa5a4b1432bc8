/**
 * Treats every parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.advimport.client.admin.config.presenters;

import javax.annotation.ParametersAreNonnullByDefault;
