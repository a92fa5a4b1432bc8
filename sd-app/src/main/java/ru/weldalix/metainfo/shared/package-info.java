@ParametersAreNonnullByDefault
package ru.weldalix.metainfo.shared;

import javax.annotation.ParametersAreNonnullByDefault;
