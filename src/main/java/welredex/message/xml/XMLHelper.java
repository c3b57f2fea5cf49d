package welredex.message.xml;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A class with static functions to help with generating xml sax trees
 * 
 */
public class XMLHelper {

	private static final String WEBLOGIC_JAR = "weblogic.jar"; 
	private static final String WL_PROP_NAME = "javax.xml.transform.TransformerFactory"; 
	private static final String WL_PROP_VALUE = "weblogic.apache.xalan.processor.TransformerFactoryImpl";
	private static final String CLASS_PATH = "java.class.path";
	
	/**
	 * Builds a SAX handler that writes indented XML to the writer. A configuration failure is
	 * rethrown as an IOException that carries only the original message, so the cause is dropped.
	 */
	public static TransformerHandler createTransformerHandler(Writer writer) throws IOException {

		TransformerHandler hd = null;
		try {
			// Use the WebLogic transformer factory when weblogic.jar is on the class path
			if (System.getProperty(CLASS_PATH, ".").indexOf(WEBLOGIC_JAR) != -1) {
				// This sets a JVM-wide system property, so it also governs every later
				// TransformerFactory lookup in the process. It must come before newInstance below
				// to take effect.
				System.getProperties().setProperty(WL_PROP_NAME, WL_PROP_VALUE);
			}
			StreamResult streamResult = new StreamResult(writer);
			SAXTransformerFactory tf = (SAXTransformerFactory) SAXTransformerFactory.newInstance(); 
			hd= tf.newTransformerHandler();
			Transformer serializer= hd.getTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT,"yes");
			hd.setResult(streamResult);
		}catch (TransformerConfigurationException e) {
			throw new IOException(e.getMessage());
		}
		return hd;
	}

	/**
	 * Add the data for an xml tag
	 * 
	 * @param hd		the handler receiving the element
	 * @param tagName	the name of the element
	 * @param attribs	the attributes of the element
	 * @param TagData	the character content of the element
	 * @throws SAXException if the handler fails to process the element
	 */
	public static void tagData(TransformerHandler hd,  String tagName, AttributesImpl attribs, String TagData) throws SAXException {

		hd.startElement("", "", tagName, attribs);
    // A null TagData throws here, after startElement has already been sent to the handler.
    char [] data= TagData.toCharArray();
		hd.characters( data, 0, data.length );
		hd.endElement("", "", tagName) ;
	}
}
