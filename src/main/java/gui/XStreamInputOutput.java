package gui;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class XStreamInputOutput extends XStream {

	public <ObjectType> XStreamInputOutput(Class<ObjectType> objectType) {
		super(new DomDriver());
		setMode(XStream.ID_REFERENCES);
		processAnnotations(objectType);
		// XStream reads only the types it is allowed to, so the type this reader is made for is.
		allowTypes(new Class[] { objectType });
	}

	/**
	 * @throws FileNotFoundException
	 * 
	 */
	public Object read(ClassLoader classLoader, String fileName) throws FileNotFoundException {
		// falls back to a class path resource when the file does not exist
		File file = new File(fileName);
		try {
			if (file.exists())
				return fromXML(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			else
				return fromXML(new InputStreamReader(classLoader.getResourceAsStream(fileName), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void write(Object object, File file) throws FileNotFoundException {
		try {
			toXML(object, new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
