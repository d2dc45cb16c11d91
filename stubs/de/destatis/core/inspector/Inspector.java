/*
 * Stand-in for Destatis' CORE.inspect Inspector, with only the members DestatisValidator calls.
 * The real library from Destatis replaces it.
 */
package de.destatis.core.inspector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.ValidatorHandler;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Inspector {

	private static final String NOT_WELL_FORMED = "NOT_WELL_FORMED";
	private static final String SCHEMA_INVALID = "SCHEMA_INVALID";

	private int inspectionLevel;
	private String surveyDir;
	/**
	 * The survey directory's schemas, compiled on the first inspection and reused after it.
	 */
	private Schema schema;

	public String getVersion() {
		return "stand-in";
	}

	public void setInspectionLevel(int inspectionLevel) {
		this.inspectionLevel = inspectionLevel;
	}

	public void setSurveyDir(String surveyDir) {
		this.surveyDir = surveyDir;
		this.schema = null;
	}

	/**
	 * Parses the document and, from level 2 up, checks it against the XML schemas (*.xsd) of the
	 * survey directory. Each error found becomes one problem of the report.
	 */
	public InspectionReport inspect(InputSource input) throws IOException {
		if (schema == null) {
			schema = loadSchemas();
		}
		List<InspectionProblem> problems = new ArrayList<>();
		// Schema errors are recoverable, so every one is collected; a fatal error ends the parse.
		DefaultHandler errorHandler = new DefaultHandler() {
			@Override
			public void error(SAXParseException e) {
				problems.add(new InspectionProblem(SCHEMA_INVALID, e));
			}
		};
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setErrorHandler(errorHandler);
			if (inspectionLevel >= 2) {
				ValidatorHandler validatorHandler = schema.newValidatorHandler();
				validatorHandler.setErrorHandler(errorHandler);
				reader.setContentHandler(validatorHandler);
			}
			reader.parse(input);
		} catch (SAXParseException e) {
			problems.add(new InspectionProblem(NOT_WELL_FORMED, e));
		} catch (SAXException | ParserConfigurationException e) {
			throw new IOException(e);
		}
		return new InspectionReport(problems);
	}

	private Schema loadSchemas() throws IOException {
		File[] schemaFiles = new File(surveyDir).listFiles((dir, name) -> name.endsWith(".xsd"));
		if (schemaFiles == null) {
			throw new IOException("Survey directory not found: " + surveyDir);
		}
		Source[] sources = new Source[schemaFiles.length];
		for (int i = 0; i < schemaFiles.length; i++) {
			sources[i] = new StreamSource(schemaFiles[i]);
		}
		try {
			return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources);
		} catch (SAXException e) {
			throw new IOException("Cannot load the schemas of the survey directory", e);
		}
	}
}
