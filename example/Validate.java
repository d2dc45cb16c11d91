import de.garrinor.gwa.InspectionResult;
import de.garrinor.gwa.validators.DestatisValidator;
import de.garrinor.gwa.validators.SchematronValidator;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Validates the message file named on the command line with both validators, set up with the
 * schema, the compiled Schematron stylesheet and the survey directory in example/.
 */
public class Validate {

	public static void main(String[] args) throws Exception {
		// Read whole into memory: a ByteArrayInputStream supports the reset the validators need.
		byte[] message = Files.readAllBytes(Paths.get(args[0]));

		InspectionResult schematron = new SchematronValidator("example/meldung.xsd", "example/meldung.xsl")
				.validate(new ByteArrayInputStream(message), args[0]);
		print("SchematronValidator", schematron);
		if (schematron.getSchematronOutput() != null) {
			System.out.println(schematron.getSchematronOutput());
		}

		InspectionResult destatis = new DestatisValidator("example").validate(new ByteArrayInputStream(message), args[0]);
		print("DestatisValidator", destatis);
		System.out.println("Problem keys: " + destatis.getProblemKeyList());
	}

	private static void print(String validatorName, InspectionResult result) {
		System.out.println(validatorName + ": " + (result.isValid() ? "valid" : "NOT valid"));
		result.getValidationResults().forEach(System.out::println);
	}
}
