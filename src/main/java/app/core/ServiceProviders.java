/*
 * Builds, once at class load, a list holding a single ServiceProviderImpl, passing its iterator
 * through sequence wrappers before collecting it.
 */
package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ServiceProviders {
    public static final List providers;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new ServiceProviderImpl()).iterator();
        } catch (Throwable th) {
            // Any failure while creating the provider becomes a ServiceConfigurationError, which
            // fails class initialization.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        CalendarUtils.checkNotNullParameter("<this>", it);
        IteratorSequence sequence = new IteratorSequence(1, it);
        providers = SequenceUtils.toList(new OnceSequence(sequence));
    }
}
