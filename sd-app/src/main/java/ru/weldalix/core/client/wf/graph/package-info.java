/**
 * Treats method parameters throughout the workflow graph package as non-null by default.
 */
@ParametersAreNonnullByDefault
package ru.weldalix.core.client.wf.graph;

import javax.annotation.ParametersAreNonnullByDefault;
