/*
 * Validates a message by handing it to a configured Inspector and copying the outcome into an
 * InspectionResult. The constructor logs the inspector version and sets the inspection level and
 * survey directory once. Each validate call then wraps the stream in a SAX InputSource, marks the
 * result valid only when the report is ok, and records every reported problem's text and key.
 */
package de.garrinor.gwa.validators;

import de.garrinor.gwa.InspectionResult;
import de.garrinor.gwa.XGewerbeMessageValidator;
import de.destatis.core.inspector.InspectionProblem;
import de.destatis.core.inspector.InspectionReport;
import de.destatis.core.inspector.Inspector;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;

public class DestatisValidator implements XGewerbeMessageValidator {

	private Inspector inspector = new Inspector();

	private static Log log = LogFactory.getLog(DestatisValidator.class);

	public DestatisValidator(String surveyDirectoryPath) {
		log.info("-----------------------------------------------------");
		log.info("Version of CORE.inspect: " + inspector.getVersion());
		log.info("-----------------------------------------------------");

		inspector.setInspectionLevel(4);

		inspector.setSurveyDir(surveyDirectoryPath);
	}

	/*
		(non-Javadoc)
	 * @see de.garrinor.gwa.XGewerbeMessageValidator#validate(java.io.InputStream, java.lang.String)
	 */
	@Override
	public InspectionResult validate(InputStream data, String documentName) {
		InspectionResult res = new InspectionResult();
		log.info("Start validation of artefact: " + documentName);
		InputSource inputSource = new InputSource(data);

		try {
			InspectionReport report = inspector.inspect(inputSource);

			if (report.isOk()) {
				res.setValid(true);
				log.info("Validation ok for artefact: " + documentName);
			}

			// Problems are copied whether or not the report is ok, so a valid result can still
			// carry entries in both lists.
			if (report.getProblemList() != null) {
				for (Object prob : report.getProblemList()) {
					InspectionProblem p = (InspectionProblem) prob;
					res.getValidationResults().add(p.toString());
					res.getProblemKeyList().add(p.getKey());
					log.error("Validation Error: " + documentName + " " + p.toString());
				}
			}
		} catch (IOException e) {
			// A read failure marks the result invalid and returns it rather than propagating the
			// exception.
			log.error("Error Validating " + documentName, e);
			res.setValid(false);
		}
		return res;
	}
}
