/*
 * Runs DestatisValidator on UTF-8 strings named test.xml and checks the verdict and problem keys:
 * none for the example message, several SCHEMA_INVALID keys for a schema-breaking one, one
 * NOT_WELL_FORMED key for a broken one, and an invalid result, not an exception, for an unknown
 * survey directory.
 */
package de.garrinor.gwa.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.garrinor.gwa.InspectionResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DestatisValidatorTest {

	private static InspectionResult validate(String surveyDirectory, String message) {
		return new DestatisValidator(surveyDirectory)
				.validate(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)), "test.xml");
	}

	@Test
	public void validMessageIsValid() throws Exception {
		InspectionResult result = validate("example", Files.readString(Paths.get("example/meldung.xml")));
		assertTrue(result.isValid());
		assertTrue(result.getProblemKeyList().isEmpty());
	}

	@Test
	public void everySchemaErrorIsReported() {
		// Each schema error becomes its own key because schema errors do not end the parse, so
		// more than one key comes back and 'morgen' appears in the messages.
		InspectionResult result = validate("example", "<gewerbemeldung><plz>123</plz><beginn>morgen</beginn></gewerbemeldung>");
		assertFalse(result.isValid());
		assertTrue(result.getProblemKeyList().size() > 1);
		assertEquals(Set.of("SCHEMA_INVALID"), Set.copyOf(result.getProblemKeyList()));
		assertTrue(result.getValidationResults().toString().contains("'morgen'"));
	}

	@Test
	public void malformedMessageIsNotValid() {
		InspectionResult result = validate("example", "<gewerbemeldung><betrieb>x</betrieb>");
		assertFalse(result.isValid());
		assertEquals(List.of("NOT_WELL_FORMED"), result.getProblemKeyList());
		assertTrue(result.getValidationResults().get(0).contains("line 1"));
	}

	@Test
	public void missingSurveyDirectoryGivesAnInvalidResult() {
		assertFalse(validate("no-such-directory", "<gewerbemeldung/>").isValid());
	}
}
