/*
 * Read access to elements by type, optionally filtered by attributes; Model switches between the
 * DB storage and a transaction's storage.
 */
package com.talderex.model;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * Storage sealed interface for model elements
 */
sealed interface Storage permits DBStorage, TransactionStorage {

    Optional<DBElement> fetchOptional(TypeInfo<?> ti, DBAttributes attributes);

    Stream<DBElement> fetch(TypeInfo<?> ti, DBAttributes attributes);

    Stream<DBElement> fetch(TypeInfo<?> ti);
}
