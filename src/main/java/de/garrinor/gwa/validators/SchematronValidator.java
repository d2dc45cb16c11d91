/*
 * Checks a message in two stages: XML Schema validation, then a compiled XSLT stylesheet whose
 * SVRL output is searched for failed-assert elements. The constructor loads the schema and
 * compiles the stylesheet once with a Saxon Processor. validate runs both stages on the same
 * InputStream, so the stream must support reset() to be read again after the first stage. The
 * second stage runs only when the first succeeds. Both stages parse through newXmlReader, which is
 * namespace aware and loads no external entities or DTDs.
 */
package de.garrinor.gwa.validators;

import de.garrinor.gwa.InspectionResult;
import de.garrinor.gwa.XGewerbeMessageValidator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import net.sf.saxon.s9api.Axis;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.TeeDestination;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmSequenceIterator;
import net.sf.saxon.s9api.XsltCompiler;
import net.sf.saxon.s9api.XsltExecutable;
import net.sf.saxon.s9api.XsltTransformer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SchematronValidator implements XGewerbeMessageValidator {

	private static Log log = LogFactory.getLog(SchematronValidator.class);
	
	private SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
	private Schema schema;
	private Validator validator;
	private Processor processor;
	private XsltCompiler xsltCompiler;
	private XsltExecutable xsltValidator;
	private DocumentBuilder documentBuilder;
	
	public SchematronValidator(String xStatistikSchemaFile, String gwaXsltFile) throws SaxonApiException, SAXException {
		this.schema = schemaFactory.newSchema(new StreamSource(xStatistikSchemaFile));
		// The false argument requests Saxon's unlicensed feature set.
		this.processor = new Processor(false);
		this.xsltCompiler = processor.newXsltCompiler();
		this.xsltValidator = xsltCompiler.compile(new StreamSource(gwaXsltFile));
		this.documentBuilder = processor.newDocumentBuilder();
	}

	/* (non-Javadoc)
	 * @see de.garrinor.gwa.XGewerbeMessageValidator#validate(java.io.InputStream, java.lang.String)
	 */
	@Override
	public InspectionResult validate(InputStream data, String documentName) {
		InspectionResult res = new InspectionResult();
		// validateDocumentSchema resets the stream in its finally block, which lets the second
		// stage read the document from the start.
		if (validateDocumentSchema(data)) {
			res = validateDocumentLiefervereinbarung(data);
		}else{
			// Only a short failure line is recorded here; the exception details of the XSD stage
			// go to the log.
			res.getValidationResults().add("XSD Validation of document "+documentName+ " failed");
		}
		return res;
	}
	
	protected boolean validateDocumentSchema(InputStream input) {
		try {
			log.debug("Starting XSD validation.");
			// A fresh Validator is created on each call from the shared compiled Schema.
			this.validator = this.schema.newValidator();
			SAXSource xmlFile = new SAXSource(newXmlReader(), new InputSource(input));
			// Any schema violation or parse error surfaces as an exception and makes the method
			// return false.
			this.validator.validate(xmlFile);
			return true;
		} catch (Exception e) {
			log.error("XSD Validation failed", e);
			return false;
		} finally {
			try {
				// Reset runs on success and failure alike; if it fails, the error is only logged.
				input.reset();
			} catch (IOException e) {
				log.error("Cannot reset Stream", e);
			}
		}
	}
	
	protected InspectionResult validateDocumentLiefervereinbarung(
			InputStream input) {
		InspectionResult result = new InspectionResult();
		try {
			log.debug("Starting Schematron validation.");
			// The document is built into an XDM tree so the stylesheet can use it as its initial
			// context node.
			XdmNode xdmSource = this.documentBuilder.build(new SAXSource(newXmlReader(), new InputSource(input)));
			XsltTransformer transformer = this.xsltValidator.load();
			transformer.setInitialContextNode(xdmSource);
			
			// Temporary destination in Memory
			XdmDestination resultAsTree = new XdmDestination();
			
			// Byte stream holding the serialized result
			ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
			
			// serializer to create transform result
			Serializer transformResult = this.processor.newSerializer(resultStream);
			transformResult.setOutputProperty(Serializer.Property.INDENT, "yes");
			
			// output directed to both the in-memory tree and the serializer
			transformer.setDestination(new TeeDestination(resultAsTree, transformResult));	
			transformer.transform();
			
			// check the results
			XdmSequenceIterator failedAsserts = resultAsTree.getXdmNode().axisIterator(Axis.DESCENDANT, new QName("http://purl.oclc.org/dsdl/svrl", "failed-assert"));
			
			// store as string
			result.setSchematronOutput(new String(resultStream.toByteArray(), "UTF-8"));
			
			// For example, two failed-assert elements give valid false and two messages, each the
			// element's concatenated text; none gives valid true.
			if(failedAsserts.hasNext()){
				result.setValid(false);
				while(failedAsserts.hasNext()){
					XdmItem item = failedAsserts.next();
					result.getValidationResults().add(item.getStringValue());
				}
			}else{
				result.setValid(true);
			}

			log.debug("Schematron validation finished.");
		} catch (SaxonApiException | UnsupportedEncodingException | SAXException | ParserConfigurationException e) {
			// A parse or transform error adds the exception's message to the results.
			log.error("Schematron Validation failed", e);
			result.getValidationResults().add(e.getMessage());
		}
		return result;
	}

	/**
	 * A new factory is built on each call. Namespace awareness is needed to match the SVRL
	 * elements by their namespace, and the three features stop the parser from resolving external
	 * general entities, external parameter entities and external DTDs.
	 */
	private static XMLReader newXmlReader() throws SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setXIncludeAware(false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser().getXMLReader();
	}
	
}
