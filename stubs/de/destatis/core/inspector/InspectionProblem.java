/*
 * Stand-in for Destatis' CORE.inspect InspectionProblem, with only the members DestatisValidator
 * calls. The real library from Destatis replaces it.
 */
package de.destatis.core.inspector;

import org.xml.sax.SAXParseException;

public class InspectionProblem {

	private final String key;
	private final int line;
	private final String message;

	InspectionProblem(String key, SAXParseException e) {
		this.key = key;
		this.line = e.getLineNumber();
		this.message = e.getMessage();
	}

	/**
	 * The kind of problem, one of the keys Inspector names.
	 */
	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key + " at line " + line + ": " + message;
	}
}
