/*
 * Stand-in for Destatis' CORE.inspect InspectionReport, with only the members DestatisValidator
 * calls. The real library from Destatis replaces it.
 */
package de.destatis.core.inspector;

import java.util.List;

public class InspectionReport {

	private final List<InspectionProblem> problems;

	InspectionReport(List<InspectionProblem> problems) {
		this.problems = problems;
	}

	/**
	 * True exactly when the inspection found no problem.
	 */
	public boolean isOk() {
		return problems.isEmpty();
	}

	/**
	 * The problems found, each an InspectionProblem; the list is untyped, as callers expect.
	 */
	@SuppressWarnings("rawtypes")
	public List getProblemList() {
		return problems;
	}
}
