/*
 * A process element joined to other units by input and output arcs, which can be listed or looked
 * up by name.
 */
package com.callavel.model;

import java.util.List;

public interface Unit extends ModelObject {

	Process getOwner();

	List<Arc> getInputArcs();

	Arc getInputArc(String name);

	List<Arc> getOutputArcs();

	Arc getOutputArc(String name);

	List<Unit> getInputs();

	List<Unit> getOutputs();
}
