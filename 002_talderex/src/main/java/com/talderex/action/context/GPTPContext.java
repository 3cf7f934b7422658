package com.talderex.action.context;

import com.talderex.common.DataResult;
import com.talderex.model.data.GPTPData;
import com.talderex.model.type.Host;
import com.talderex.model.type.gptp.GPTPDomain;

/**
 * Data for the creation or editing of a {@link GPTPDomain}.
 */
public final class GPTPContext {

	/** Flag for whether the domain was edited or created. */
	private final boolean isEdit;
	/** Data for creating a new domain. */
	private final GPTPData data;

	/**
	 * Returns a new context for the given existing domain.
	 */
	public static GPTPContext of(final GPTPDomain domain) {
		// An edit context is built from the existing domain, with isEdit true.
		return new GPTPContext(true, GPTPData.of(domain));
	}

	/**
	 * Returns a new context for given grandmaster suitable for a new domain.
	 */
	public static DataResult<GPTPContext, GPTPDomain.CanAddError> of(final Host gm) {
		// If the host cannot be used for a new domain, the error from canCreate is returned and no
		// context is built.
		final var error = GPTPDomain.canCreate(gm).toOptional().orElse(null);
		if (error != null) return DataResult.of(error);

		return DataResult.of(new GPTPContext(false, GPTPData.of(gm)));
	}

	private GPTPContext(final boolean inEdit, final GPTPData data) {
		isEdit = inEdit;
		this.data = data;
	}

	/**
	 * Returns whether this context was created for an edit.
	 */
	public final boolean isEdit() {
		return isEdit;
	}

	/**
	 * Returns the data to create the domain with.
	 */
	public final GPTPData data() {
		return data;
	}
}
