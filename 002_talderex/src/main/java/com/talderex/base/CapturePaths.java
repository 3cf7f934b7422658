package com.talderex.base;

import com.talderex.common.FS;
import com.talderex.common.FileType;
import com.talderex.common.JX;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * Ordered capture file directories: system, test, environment, then user. Order is priority: the
 * first entry holding a file wins in both list and resolve.
 */
public final class CapturePaths {

	public enum EntryType {
		SYSTEM, TEST, ENV, USER
	}

	public static final class Entry {

		private final EntryType	type;
		private final Path		path;

		/**
		 * Relativizing needs a shared root; paths on different roots cannot be expressed relative
		 * to each other.
		 */
		boolean canRelativize(Path other) {
			return Objects.equals(this.path.getRoot(), other.getRoot());
		}

		@Override
		public boolean equals(Object obj) {

			if (this == obj) {
				return true;
			}
			else if (obj instanceof Entry other) {
				return this.type == other.type && this.path.equals(other.path);
			}
			else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.type, this.path);
		}

		boolean isUser() {
			return type == EntryType.USER;
		}

		private static Entry of(EntryType type, Path path) {
			return new Entry(type, FS.normalize(path));
		}

		Collection<ResolveResult> resolve(Collection<String> filesNames) {
			final Collection<ResolveResult> result = new ArrayList<>(filesNames.size());

			for (final var fileName : filesNames) {
				result.add(new ResolveResult(this, Path.of(fileName)));
			}

			return result;
		}

		static Entry ofEnv(Path path) {
			return of(EntryType.ENV, path);
		}

		static Entry ofSystem(Path path) {
			return of(EntryType.SYSTEM, path);
		}

		static Entry ofTest(Path path) {
			return of(EntryType.TEST, path);
		}

		static Entry ofUser(Path path) {
			return of(EntryType.USER, path);
		}

		Optional<ResolveResult> resolve(Path other) {
			// Relative names are taken against this entry; absolute ones are used as they are.
			final var filePath = FS.normalize(other.isAbsolute() ? other : this.path.resolve(other));

			// A file outside this entry still resolves, to a relative path with ".." segments.
			if (FS.isRegularFile(filePath) && canRelativize(filePath)) {
				return Optional.of(new ResolveResult(this, this.path.relativize(filePath)));
			}
			else {
				return Optional.empty();
			}
		}

		@Override
		public String toString() {
			return this.path.toString();
		}

		private Entry(EntryType type, Path path) {
			this.type = type;
			this.path = path;
		}

		public final EntryType type() {
			return this.type;
		}

		public final Path path() {
			return this.path;
		}
	}

	public static final class ResolveResult {

		private final Entry entry;
		private final Path relativePath;

		@Override
		public boolean equals(Object obj) {

			if (this == obj) {
				return true;
			}
			else if (obj instanceof ResolveResult other) {
				return this.entry.equals(other.entry) && this.relativePath.equals(other.relativePath);
			}
			else {
				return false;
			}
		}

		public String fileName() {
			return this.relativePath.getFileName().toString();
		}

		public Path fullPath() {
			return FS.normalize(this.entry.path().resolve(this.relativePath));
		}

		@Override
		public int hashCode() {
			return Objects.hash(this.entry, this.relativePath);
		}

		public boolean isDirectFile() {
			// True only for a file directly in the entry directory: "a.cap" gives 1 name,
			// "sub/a.cap" or "../a.cap" give 2.
			return this.relativePath.getNameCount() == 1;
		}

		@Override
		public String toString() {
			return fileName();
		}

		private ResolveResult(Entry entry, Path relativePath) {
			this.entry = entry;
			this.relativePath = relativePath;
		}

		public final Entry entry() {
			return this.entry;
		}

		public final Path relativePath() {
			return this.relativePath;
		}
	}

	@NonNls
	private static final String DELIMITER = ";";
	@NonNls
	private static final String ENV_NAME  = "TCN_CAPTURE_PATH";

	private final List<Entry> entries = new ArrayList<>(10);

	public void addTestPath(Path path) {
		addEntry(Entry.ofTest(path));
	}

	private void addEntry(Entry entry) {

		final var path = entry.path();

		// Missing directories are dropped silently, and a path already present is not added again
		// even with another type, so the first type added for a path keeps it.
		if (FS.isDirectory(path) && this.entries.stream().map(Entry::path).noneMatch(path::equals)) {
			this.entries.add(entry);
		}
	}

	public @UnmodifiableView List<Entry> entries() {
		return JX.lock(this.entries);
	}

	private static List<Entry> envPaths() {
		final List<Entry> result = new ArrayList<>(10);

		for (final var variable : System.getenv().entrySet()) {
			if (ENV_NAME.equalsIgnoreCase(variable.getKey())) {
				// The name matches in any case, so every spelling of the variable contributes;
				// each value is split on semicolons.
				Stream.of(variable.getValue().split(DELIMITER))
						.map(name -> Path.of(name))
						.map(Entry::ofEnv)
						.forEach(result::add);
			}
		}

		return result;
	}

	public boolean hasEntries(Entry requestedEntry) {
		return !list(requestedEntry).isEmpty();
	}

	/**
	 * The order of the adds below is the lookup priority later used by list and resolve.
	 */
	private void init(Configuration configuration) {
		final var root = TCNFileSystem.root();

		addEntry(Entry.ofSystem(TCNFileSystem.root()));
		addEntry(Entry.ofSystem(TCNFileSystem.captureFiles()));

		// Test data folder beside the root directory; added only if it exists, like every entry.
		final var analyzerCaptureFiles = root.getParent()
				.resolve("analyzer")
				.resolve("unit_test")
				.resolve("data")
				.resolve("CaptureFiles");

		addEntry(Entry.ofTest(analyzerCaptureFiles));

		envPaths().forEach(this::addEntry);

		// Adding from configuration at the end so we have the entry types grouped. In
		// addition User paths are added at last, so their priority is lower than those
		// system paths.

		for (final var path : configuration.userCapturePaths()) {
			addEntry(Entry.ofUser(path));
		}
	}

	public static boolean isCaptureFile(Path path) {

		if (!FS.isRegularFile(path)) {
			return false;
		}

		final var fileName = path.getFileName().toString();

		return FS.isRegularFile(path) && FileType.CAPTURE_FILES.stream()
				.map(FileType::extension)
				.anyMatch(fileName::endsWith);
	}

	/**
	 * Does the given capture file exists?
	 *
	 * @param path
	 *        a given relative or absolute (full) file path
	 * @return
	 *         true if the file exists
	 */
	public boolean isValid(Path path) {

		// In case of absolute path we cannot be sure it's ment to be a relative one.
		if (path.isAbsolute()) {
			return path.toFile().exists();
		}

		// If this is a malfunction scenario, the 'path' would not be a simple short path
		// but eg. C:\tcn\etc\csgate\... With resolve() it will fail and return an empty
		// Optional.

		return resolve(path).isPresent();
	}

	public Collection<ResolveResult> list(Entry requestedEntry) {

		// The entry must belong to this instance; with assertions off an unknown entry simply
		// gives an empty result.
		assert this.entries.contains(requestedEntry);

		// Names seen in earlier entries are hidden from later ones, so a file in both a system and
		// a user directory is listed only under the system entry.
		final Collection<String> foundFiles = new HashSet<>(10);

		for (final var entry : this.entries) {
			final var fileNames = listFileNames(entry).stream()
					.filter(Predicate.not(foundFiles::contains))
					.toList();

			if (entry.equals(requestedEntry)) {
				// We want the entries of this given requestedEntry.
				return requestedEntry.resolve(fileNames);
			}
			else {
				foundFiles.addAll(fileNames); // Adding file names from other entry than the requested.
			}
		}

		return List.of();
	}

	private static @UnmodifiableView Collection<String> listFileNames(Entry entry) {
		// A directory that cannot be listed is reported and treated as empty.
		try (var stream = Files.list(entry.path())) {
			return stream.map(Path::toAbsolutePath)
										   .filter(CapturePaths::isCaptureFile)
										   .map(Path::getFileName)
										   .map(Path::toString)
										   .toList();
		}
		catch (Throwable t) {
			ErrorConsumer.accept(t);
			return List.of();
		}
	}

	/**
	 * Every call reads environment and configuration again and checks the directories on disk;
	 * nothing is shared between instances.
	 */
	public static CapturePaths of(Configuration configuration) {
		final var cp = new CapturePaths();

		cp.init(configuration);

		return cp;
	}

	public Optional<ResolveResult> resolve(String captureFile) {
		return resolve(Path.of(captureFile));
	}

	/**
	 * Takes the first entry where the file exists, then may switch to another entry that contains
	 * the full path.
	 */
	public Optional<ResolveResult> resolve(Path captureFile) {

		// Find entry of the first file occurrence

		ResolveResult result = this.entries.stream()
				.map(candidate -> candidate.resolve(captureFile))
				.flatMap(Optional::stream)
				.findFirst()
				.orElse(null);

		if (result != null) {
			var otherResult = result;

			final var fullPath = result.fullPath(); // This is eg. C:\tools\TCN\captureFiles\..\sub1\F100M-TERM_Port1.cap
			// Search for a more similar path (ie. with less "..\"). In some cases the first
			// found result
			// is not the best. Eg. for file
			// "C:/tools/TCN/captureFiles/../sub1/F100M-TERM_Port1.cap" the resolve uses
			// first the system path. But the user path whould be better. So we check the
			// other paths.

			for (var entry : this.entries) {

				// Only an entry is concerned we can relativize the path. E.g. if fullPath is
				// "C:/tools/TCN_capturefiles/F100M-TERM_Port1.cap", not all entry path can
				// relativize this path.
				if (entry != result.entry && entry.canRelativize(fullPath)) {
					// i.e. fullPath has the same root
					final var entryPath = entry.path();

					// A containing entry replaces the current choice when that choice does not
					// contain the path, or when the entry is deeper than the first found one. With
					// a first entry of 3 names, one of 4 names replaces it and one of 2 names does
					// not.
					if (fullPath.startsWith(entryPath)) {
						// We found an entry that contains fullPath.
						if (!((fullPath.startsWith(otherResult.entry().path()))
								&& (entryPath.getNameCount() <= result.entry().path().getNameCount()))) {
							// Use this entry unless the current result already contains fullPath and
							// this entry is not deeper than the first found one.
							otherResult = new ResolveResult(entry, entryPath.relativize(fullPath));
						}
					}
				}
			}

			result = otherResult;
		}

		return Optional.ofNullable(result);
	}


	public String toJNIFormat() {
		// Joined in priority order with ";", so two entries give "p1;p2".
		return this.entries.stream().map(Entry::path).map(Path::toString).collect(Collectors.joining(DELIMITER));
	}

	public List<Path> userPaths() {
		return this.entries.stream().filter(Entry::isUser).map(Entry::path).toList();
	}

	private CapturePaths() {}
}
