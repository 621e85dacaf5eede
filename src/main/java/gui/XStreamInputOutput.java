package gui;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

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
		InputStream stream;
		if (file.exists())
			stream = new FileInputStream(file);
		else
			stream = classLoader.getResourceAsStream(fileName);
		if (stream == null)
			throw new FileNotFoundException(fileName);
		try (InputStreamReader reader = new InputStreamReader(stream, "UTF-8")) {
			return fromXML(reader);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void write(Object object, File file) throws FileNotFoundException {
		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file),"UTF-8")) {
			toXML(object, writer);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
