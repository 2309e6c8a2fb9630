/*
 * Three coroutine resumption states, with an entries list built once from values() for enum
 * iteration.
 */
package app.coroutines;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /** @noinspection ImmutableEnumChecker*/
    private static final EnumEntries<CoroutineState> entries = EnumEntriesKt.enumEntries(values());
}
