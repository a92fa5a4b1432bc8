@ParametersAreNonnullByDefault
package ru.weldalix.core.client.tree.datasource;

import javax.annotation.ParametersAreNonnullByDefault;
