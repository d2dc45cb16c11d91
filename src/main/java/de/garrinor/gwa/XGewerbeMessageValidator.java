package de.garrinor.gwa;

import java.io.InputStream;

/**
 * A validator for XGewerbe messages.
 */
public interface XGewerbeMessageValidator {

	/**
	 * Validates the message read from data. The document name only names it in messages and logs.
	 */
	InspectionResult validate(InputStream data, String documentName);
}
