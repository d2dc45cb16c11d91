/*
 * Runs SchematronValidator, set up with the example schema and compiled stylesheet, on UTF-8
 * strings named test.xml. The XSD check comes first: a message it rejects gets one fixed message
 * and no Schematron report, while a schema-valid message goes on to the Schematron pass, whose
 * SVRL report is kept and whose failed assert texts become the validation results.
 */
package de.garrinor.gwa.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.garrinor.gwa.InspectionResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class SchematronValidatorTest {

	private static InspectionResult validate(String message) throws Exception {
		return new SchematronValidator("example/meldung.xsd", "example/meldung.xsl")
				.validate(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)), "test.xml");
	}

	@Test
	public void validMessageIsValidAndKeepsTheSvrlOutput() throws Exception {
		InspectionResult result = validate(Files.readString(Paths.get("example/meldung.xml")));
		assertTrue(result.isValid());
		assertTrue(result.getSchematronOutput().contains("svrl:fired-rule"));
	}

	@Test
	public void messageBreakingARuleCarriesTheAssertText() throws Exception {
		// With betrieb and a dated beginn the message passes the schema, so only the plz rule of
		// the Schematron pass fails.
		InspectionResult result = validate("<gewerbemeldung><betrieb>x</betrieb><plz>123</plz><beginn>2026-01-02</beginn></gewerbemeldung>");
		assertFalse(result.isValid());
		assertEquals(List.of("Die Postleitzahl (plz) muss aus 5 Ziffern bestehen."), result.getValidationResults());
	}

	@Test
	public void messageBreakingTheSchemaSkipsTheSchematronPass() throws Exception {
		InspectionResult result = validate("<gewerbemeldung><plz>123</plz></gewerbemeldung>");
		assertFalse(result.isValid());
		assertEquals(List.of("XSD Validation of document test.xml failed"), result.getValidationResults());
		assertNull(result.getSchematronOutput());
	}
}
