package de.garrinor.gwa;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one validation: the verdict, false until set, the messages and problem keys
 * found, and the Schematron report where one was made.
 */
public class InspectionResult {

	private boolean valid;
	private List<String> validationResults = new ArrayList<>();
	private List<String> problemKeyList = new ArrayList<>();
	private String schematronOutput;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public List<String> getValidationResults() {
		return validationResults;
	}

	public List<String> getProblemKeyList() {
		return problemKeyList;
	}

	public String getSchematronOutput() {
		return schematronOutput;
	}

	public void setSchematronOutput(String schematronOutput) {
		this.schematronOutput = schematronOutput;
	}
}
