@ParametersAreNonnullByDefault
package ru.weldalix.fts.client.extended.result;

import javax.annotation.ParametersAreNonnullByDefault;
